/*
 * Mutable holder of a frame interval and five boolean flags shared by scenes and the scene
 * manager; copyFrom overwrites all six fields from another instance.
 */
package unnamed;

public class FrameTiming {

	public long frameInterval = 10;
	public boolean fixedStep = false;
	public boolean notifyOnSwitch = true;
	public boolean autoRepaint = true;
	public boolean destroyOnLeave = false;
	public boolean enabled = true;

	public void copyFrom(FrameTiming timing) {
		this.frameInterval = timing.frameInterval;
		this.fixedStep = timing.fixedStep;
		this.notifyOnSwitch = timing.notifyOnSwitch;
		this.autoRepaint = timing.autoRepaint;
		this.destroyOnLeave = timing.destroyOnLeave;
		this.enabled = timing.enabled;
	}
}
