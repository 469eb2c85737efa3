package unnamed;

public class FrameRect
{
	public short left, top, right, bottom;

	public FrameRect(final short left, final short top, final short right, final short bottom)
	{
		this.left = left;
		this.top  = top;
		this.right= right;
		this.bottom = bottom;
	}
}
