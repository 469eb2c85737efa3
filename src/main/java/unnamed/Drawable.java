/*
 * Declares two callbacks keyed by an animation number, one also receiving a frame number.
 */
package unnamed;

public interface Drawable
{
	public void onAnimationEnd(int animation);

	public void onFrameEvent(int animation, int frame);
}
