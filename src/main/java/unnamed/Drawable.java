package unnamed;

public interface Drawable
{
	public void onSelected(int index);

	public void onDragged(int vx, int vy);
}
