/*
 * Plain holder for a rectangle's position and size as four public shorts.
 */
package unnamed;

public class FrameRect
{
	public short left, top, width, height;

	public FrameRect(final short left, final short top, final short width, final short height)
	{
		this.left = left;
		this.top  = top;
		this.width= width;
		this.height = height;
	}
}
