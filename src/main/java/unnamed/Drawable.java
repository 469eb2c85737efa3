package unnamed;

public interface Drawable
{
	public void onAnimationEnd(int index);

	public void onFrameEvent(int vx, int vy);
}
