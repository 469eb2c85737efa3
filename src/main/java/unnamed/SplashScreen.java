/*
 * Runs the start-up screens as a mode machine, with the mode held in a static field. Modes 2 and 1
 * are timed logo screens, with 2 leading to 1 and 1 leading to 4. Mode 4 waits for key 29 or 27 to
 * switch sound off or on and then goes to 3. Mode 3 waits for key 21 to leave for scene 1. Each
 * change of mode calls onHide(false) and then onShow(false), so the old images are dropped before
 * the new mode's images are loaded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class SplashScreen extends Scene {

    public Image logoImage;
    public int duration = 3600;
    public Image sideImage;
    public GameScreen canvas;
    public static byte mode;
    public Image footerImage;
    public int elapsed;
    public Game game;
    public static int blinkCounter = 0;
    public static int blinkPeriod = 20;
    public int frameDelay = 30;

    public SplashScreen() {
        canvas = GameScreen.instance;
        // The frame pacing set on the inherited timing is a fixed step with interval 70.
        timing.fixedStep = true;
        timing.frameInterval = 70L;
        elapsed = 0;

        // Mode 4 calls drawSoftKeys through this reference, so the user data must be the Game.
        game = (Game) getUserData();

        // extraSplash of "true" starts at mode 2, and any other value starts at mode 1. When it is
        // null the static mode keeps its current value, which is 0 at first and matches no case.
        if (GameMIDlet.extraSplash != null) {
            if (GameMIDlet.extraSplash.equals("true")) {
                mode = 2;
            } else {
                mode = 1;
            }
        }
    }

    public void keyPressed(int keyCode) {
        switch (mode) {
            case 3: {
                switch (keyCode) {
                    // Leaving the title also sets the menu state to 1 and stops the sound on the
                    // canvas. Keys in modes 1 and 2 are ignored.
                    case 21: {
                        switchTo(1, true);
                        Game.menuState = 1;
                        canvas.stopSound();
                        break;
                    }
                }
                return;
            }
            case 4: {
                switch (keyCode) {
                    // Both choices reset the timer count and record soundItem (11 for off, 10 for
                    // on). Only the "on" branch plays sound 0, after the mode 3 images have
                    // loaded.
                    case 29: {
                        GameScreen.soundOn = false;
                        Game.soundItem = 11;
                        elapsed = 0;
                        mode = 3;
                        onHide(false);
                        onShow(false);
                        break;
                    }
                    case 27: {
                        Game.soundItem = 10;
                        GameScreen.soundOn = true;
                        elapsed = 0;
                        mode = 3;
                        onHide(false);
                        onShow(false);
                        canvas.playSound((byte) 0);
                        break;
                    }
                }
                return;
            }
            default: {
                return;
            }
        }
    }

    public void onHide(boolean paused) {
        // Images are dropped only on a real hide; a pause keeps them, so resuming needs no reload.
        // The static GameScreen.logoImage is dropped too.
        if (!paused) {
            if (logoImage != null) {
                logoImage = null;
            }
            if (footerImage != null) {
                footerImage = null;
            }
            if (sideImage != null) {
                sideImage = null;
            }
            if (GameScreen.logoImage != null) {
                GameScreen.logoImage = null;
            }
        }
    }

    public void onShow(boolean resumed) {
        // The shared frame timer is reset on every show, including a resume.
        Game.timer.reset();
        if (!resumed) {
            if (mode == 1) {
                if (logoImage == null) {
                    logoImage
                            = FrameLoader.getImage(4096);
                }
                FrameLoader.releaseResources();
            } else if (mode == 2) {
                if (logoImage == null) {
                    logoImage
                            = FrameLoader.getImage(2048);
                }
                FrameLoader.releaseResources();
            } else if (mode == 4) {
                FrameLoader.releaseResources();
            } else if (mode == 3) {
                if (logoImage == null) {
                    logoImage = FrameLoader.getImage(5120);
                }
                if (sideImage == null) {
                    sideImage
                            = FrameLoader.getImage(5121);
                }
                if (footerImage == null) {
                    footerImage = FrameLoader.getImage(3072);
                }
                FrameLoader.releaseResources();
            }
        }
    }

    public void destroy() {
    }

    public void paintLayer(Graphics g) {
        // A pending pause request is consumed here and turned into the interrupted flag.
        if (GameScreen.pauseRequested) {
            GameScreen.pauseRequested = false;
            GameScreen.interrupted = true;
        }

        switch (mode) {
            case 1: {
                Game.timer.tick();
                // A frame delta above 1000 adds nothing, so one long gap does not end the screen
                // early. With steady deltas of 70, 3600 is reached on the 52nd frame (52 * 70 =
                // 3640).
                if (Game.timer.getDelta() > 1000) {
                    elapsed += 0;
                } else {
                    elapsed += Game.timer.getDelta();
                }

                // The switching frame returns without drawing, because the images it would use
                // have just been replaced.
                if (elapsed >= duration) {
                    elapsed = 0;
                    mode = 4;

                    onHide(false);
                    onShow(false);

                    return;
                }

                g.setColor(255, 255, 255);
                g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

                g.drawImage(logoImage, Game.screenWidth >> 1,
                        Game.screenHeight >> 1, 3);
                break;
            }
            case 2: {
                Game.timer.tick();
                if (Game.timer.getDelta() > 1000) {
                    elapsed += 0;
                } else {
                    elapsed += Game.timer.getDelta();
                }

                if (elapsed >= duration) {
                    elapsed = 0;
                    mode = 1;
                    onHide(false);
                    onShow(false);
                    return;
                }

                g.setColor(255, 255, 255);
                g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                g.drawImage(logoImage, Game.screenWidth >> 1,
                        Game.screenHeight >> 1, 3);
                break;
            }
            case 3: {
                GameScreen.font
                        .setCharTable(GameScreen.smallFont);

                g.setColor(0);
                g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                g.drawImage(logoImage, Game.screenWidth >> 1, Game.screenHeight >> 1, 3);
                g.setColor(0);
                // The footer band is blacked out, and the footer is drawn bottom-centred (anchor
                // 33, HCENTER|BOTTOM). The side image is top-left anchored one pixel from the top,
                // touching the right edge less one.
                g.fillRect(0, Game.screenHeight - footerImage.getHeight(),
                        Game.screenWidth, footerImage.getHeight());
                g.drawImage(footerImage, Game.screenWidth >> 1, Game.screenHeight, 33);
                g.drawImage(sideImage, Game.screenWidth - sideImage.getWidth() - 1, 1, 20);
                // The counter cycles through 21 values (1..20, then 0), and the prompt shows while
                // it is at least 10: 11 of every 21 frames. Being static, the count carries over
                // between instances.
                if (blinkCounter < blinkPeriod) {
                    blinkCounter++;
                } else {
                    blinkCounter = 0;
                }
                // x is (screenWidth - textWidth) >> 1, because the subtraction binds first. y is
                // two footer heights above the bottom, with anchor 36, the value of BOTTOM|LEFT.
                if (blinkCounter >= blinkPeriod >> 1) {
                    GameScreen.font
                            .drawStringAligned(g,
                                    GameScreen.strings.getText(8),
                                    Game.screenWidth
                                    - GameScreen.font.stringWidth(GameScreen.strings.getText(8)) >> 1,
                                    Game.screenHeight - (footerImage.getHeight() << 1), 36);
                }
                break;
            }
            case 4: {
                g.setColor(0);
                g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

                GameScreen.font
                        .setCharTable(GameScreen.smallFont);
                // The subtraction binds before the shift, so y is (screenHeight - fontHeight) >>
                // 1: 320 and 12 give 154.
                GameScreen.font.drawStringAligned(g,
                        GameScreen.strings.getText(9), Game.screenWidth >> 1,
                        Game.screenHeight - Game.fontHeight >> 1, 17);

                // String ids 2 and 3 label the left and right soft keys; the swap setting may
                // exchange them.
                game.drawSoftKeys(2, 3, g,
                        false);
                break;
            }
        }
    }
}
