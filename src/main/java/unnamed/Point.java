package unnamed;

// The x, y that the physics moves the runner by
public class Point
{
	public int x, y;
}
