/*
 * Holds a fixed array of Scene slots and switches between them. It routes key, pause and resume
 * calls to the current scene and drives its drawing from paint. A switch is only recorded on
 * request and is carried out on the next paint, which hides and may destroy the old scene before
 * showing the new one. While a switch is pending, key, pause and resume calls are ignored. Each
 * scene's timing decides whether it is activated, notified, destroyed on leave and redrawn on a
 * timer whose deadline paint checks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SceneManager {
    private Scene[] objects;
    private int currentIndex; // index of the active scene
    private int pendingIndex; // scene to switch to, or -1
    private boolean pendingDraw;
    private boolean firstFrame;
    private long timerDeadline; // time of the next scheduled repaint, or -1
    public int lastKey = -1;

    public SceneManager() {
        this.objects = null;
        this.currentIndex = -1;
        this.pendingIndex = -1;
        this.pendingDraw = false;
        this.firstFrame = false;
        this.timerDeadline = -1L;
    }

    /**
     * Only the first call allocates the slots and sets the shared Scene.director and userData;
     * later calls change nothing, even with another count. Until this runs, most other methods do
     * nothing or return -1.
     */
    public void init(int count, Object userData) {
        if (this.objects == null) {
            Scene.director = this;
            Scene.userData = userData;
            this.objects = new Scene[count];
        }
    }

    /**
     * Ignores calls before init, a null scene, an index outside the slots, and a scene equal to
     * the current occupant. Otherwise it destroys any previous occupant before storing the new
     * scene, and copies newTiming into the scene's timing when one is given.
     */
    public void setObject(int state, Scene scene, FrameTiming newTiming) {
        if (this.objects == null || scene == null || state < 0 || state >= objects.length || scene.equals(objects[state])) {
            return;
        }
        scene.index = state;
        if (this.objects[state] != null) {
            this.objects[state].destroy();
            this.objects[state] = null;
        }
        this.objects[state] = scene;
        if (newTiming != null) {
            scene.timing.copyFrom(newTiming);
        }
    }

    /**
     * Only records the target; paint performs the switch, and forceDraw makes it draw the new
     * scene at once and start its timer.
     */
    public void requestSwitch(int nextIndex, boolean forceDraw) {
        this.pendingIndex = nextIndex;
        this.pendingDraw = forceDraw;
    }

    public int getPlayMode() {
        return getCurrentIndex();
    }

    public int getCurrentIndex() {
        if (this.objects != null && this.currentIndex >= 0) {
            return this.currentIndex;
        }
        return -1;
    }

    public void requestSwitchNow(int nextIndex, boolean forceDraw) {
        this.pendingIndex = nextIndex;
        this.pendingDraw = forceDraw;
    }

    public void pressKey(int key) {
        if (this.objects == null || this.pendingIndex >= 0 || this.currentIndex < 0 || this.objects[this.currentIndex] == null) {
            return;
        }
        this.lastKey = key;
        // Held keys are bits offset by 16: key 20 sets bit 4 (value 16). Subtraction binds tighter
        // than the shift, so this is 1 << (key - 16).
        this.objects[this.currentIndex].heldKeys |= 1 << key - 16;
        this.objects[this.currentIndex].keyPressed(key);
    }

    public void releaseKey(int key) {
        if (this.objects != null && this.pendingIndex < 0 && this.currentIndex >= 0 && this.objects[this.currentIndex] != null) {
            this.objects[this.currentIndex].heldKeys &= ~(1 << key - 16);
            this.objects[this.currentIndex].keyReleased(key);
        }
    }

    public void pauseCurrent() {
        if (this.objects != null && this.pendingIndex < 0 && this.currentIndex >= 0 && this.objects[this.currentIndex] != null) {
            this.cancelTimer();
            this.objects[this.currentIndex].onHide(true);
        }
    }

    public void resume() {
        if (this.objects == null || this.pendingIndex >= 0 || this.currentIndex < 0 || this.objects[this.currentIndex] == null) {
            return;
        }
        this.objects[this.currentIndex].onShow(true);
        if (this.objects[this.currentIndex].timing.enabled) {
            // An enabled scene restarts with no held keys and is marked active, so the timer
            // branch of paint will call its update.
            this.objects[this.currentIndex].heldKeys = 0;
            this.objects[this.currentIndex].active = true;
        }
        if (this.objects[this.currentIndex].timing.autoRepaint) {
            this.startTimer();
        }
    }

    public void paint(javax.microedition.lcdui.Graphics graphics) {
        if (this.objects == null) {
            return;
        }
        if (this.firstFrame) {
            if (this.pendingIndex < 0 && this.currentIndex >= 0 && this.objects[this.currentIndex] != null) {
                this.objects[this.currentIndex].onShow(true);
                if (this.objects[this.currentIndex].timing.enabled) {
                    this.objects[this.currentIndex].heldKeys = 0;
                    this.objects[this.currentIndex].active = true;
                }
                if (this.objects[this.currentIndex].timing.autoRepaint) {
                    this.objects[this.currentIndex].paintLayer(graphics);
                    this.startTimer();
                }
            }
            this.firstFrame = false;
        } else if (this.pendingIndex >= 0) {
            // Cancelling first stops a deadline set for the old scene from firing for the new one.
            this.cancelTimer();
            if (this.currentIndex >= 0 && this.objects[this.currentIndex] != null) {
                if (this.objects[this.currentIndex].timing.notifyOnSwitch) {
                    this.objects[this.currentIndex].onHide(false);
                }
                if (this.objects[this.currentIndex].timing.destroyOnLeave) {
                    this.objects[this.currentIndex].destroy();
                    this.objects[this.currentIndex] = null;
                }
            }
            // If the target is out of range or empty, currentIndex stays as it was but
            // pendingIndex is still cleared below, so the request is dropped after the old scene
            // may already have been destroyed.
            if (this.pendingIndex < this.objects.length && this.objects[this.pendingIndex] != null) {
                this.objects[this.pendingIndex].previousIndex = this.currentIndex;
                this.currentIndex = this.pendingIndex;
                if (this.objects[this.pendingIndex].timing.enabled) {
                    this.objects[this.pendingIndex].heldKeys = 0;
                    this.objects[this.pendingIndex].active = true;
                }
                if (this.objects[this.pendingIndex].timing.notifyOnSwitch) {
                    this.objects[this.pendingIndex].onShow(false);
                }
                if (this.pendingDraw) {
                    this.objects[this.pendingIndex].paintLayer(graphics);
                    this.startTimer();
                }
            }
            this.pendingIndex = -1;
        } else if (this.currentIndex >= 0 && this.timerDeadline >= 0L) {
            long currentTimeMillis = System.currentTimeMillis();
            // The difference is compared with zero, so this fires once the deadline has passed. A
            // 50 ms frameInterval started at 1000 fires on the first paint at 1051 or later.
            if (this.timerDeadline - currentTimeMillis < 0L) {
                this.objects[this.currentIndex].paintOverlay(graphics);
                // With fixedStep the scene is redrawn and the timer rearmed, repeating every
                // frameInterval. Without it the timer stops until a switch, resume or first frame
                // restarts it. update runs after the draws, and only for an active scene.
                if (this.objects[this.currentIndex].timing.fixedStep) {
                    this.objects[this.currentIndex].paintLayer(graphics);
                    this.startTimer();
                } else {
                    this.cancelTimer();
                }
                if (this.objects[this.currentIndex].active) {
                    this.objects[this.currentIndex].update();
                }
            }
        }
    }

    private void startTimer() {
        this.timerDeadline = System.currentTimeMillis() + this.objects[this.currentIndex].timing.frameInterval;
    }

    private void cancelTimer() {
        this.timerDeadline = -1L;
    }
}
