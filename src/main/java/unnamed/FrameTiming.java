package unnamed;

public class FrameTiming {

	public long frameInterval = 10;
	public boolean fixedStep = false;
	public boolean lockFps = true;
	public boolean autoRepaint = true;
	public boolean waitForInput = false;
	public boolean enabled = true;

	public void copyFrom(FrameTiming timing) {
		this.frameInterval = timing.frameInterval;
		this.fixedStep = timing.fixedStep;
		this.lockFps = timing.lockFps;
		this.autoRepaint = timing.autoRepaint;
		this.waitForInput = timing.waitForInput;
		this.enabled = timing.enabled;
	}
}
