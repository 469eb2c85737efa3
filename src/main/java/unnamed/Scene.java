/*
 * Base scene whose hooks do nothing until overridden; each instance gets its own FrameTiming,
 * while userData and director are static and shared by all scenes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Scene {

	public static Object userData;
	public static SceneManager director;
	public int index = 0x00;
	public int previousIndex = 0xFFFFFFFF;
	public boolean active = true;
	public FrameTiming timing;
	public int heldKeys = 0;

	
	public Scene() {
		this.timing = new FrameTiming();

	}
	

	public void update() {
	}

	public void paintLayer(Graphics g) {
	}

	public void paintOverlay(Graphics g) {
    }

	public void keyPressed(int k) {
	}

	public void keyReleased(int k) {

	}

	public void onShow(boolean resumed) {
	}

	public void onHide(boolean paused) {
	}

	public void destroy() {
	}

    /**
     * Ignored when no director is set; otherwise asks the director for an immediate switch.
     */
    public void switchTo(final int index, final boolean draw) {
        if (Scene.director != null) {
            Scene.director.requestSwitchNow(index, draw);
        }
    }

	public Object getUserData() {
		return Scene.userData;
	}

}
