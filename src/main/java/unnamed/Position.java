/*
 * Holds a mutable x and y pair that starts at zero.
 */
package unnamed;

public class Position
{

	public int x = 0;
	public int y = 0;

	public Position()
	{
		reset();
	}

	public void reset()
	{
		x = 0;
		y = 0;
	}

	public void set(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
