package unnamed;

import javax.microedition.lcdui.Graphics;

public class Scene {

	public static Object userData;
	public static SceneManager director;
	public int state = 0x00;
	public int nextState = 0xFFFFFFFF;
	public boolean active = true;
	public FrameTiming timing;
	public int elapsed = 0;

	
	public Scene() {
		this.timing = new FrameTiming();

	}
	

	public void onEnter() {
	}

	public void paintLayer(Graphics g) {
	}

	public void paintOverlay(Graphics g) {
    }

	public void keyPressed(int k) {
	}

	public void keyReleased(int k) {

	}

	public void onVisibilityChanged(boolean visible) {
	}

	public void onFocusChanged(boolean focused) {
	}

	public void destroy() {
	}

    public void setInputState(final int n, final boolean b) {
        if (Scene.director != null) {
            Scene.director.requestSwitchNow(n, b);
        }
    }

	public Object getUserData() {
		return Scene.userData;
	}

}
