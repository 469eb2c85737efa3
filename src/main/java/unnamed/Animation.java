/*
 * Gives a frame's draw offset under a flip and flips whole pixel or mask buffers in place by
 * swapping cells. copyTo writes every field of this frame into another instance.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// A frame of an image: its region, and where it stands from its anchor point.
// A transform is a set of flips: 1 mirrors left to right, 2 top to bottom.
public class Animation
{
	public Image image;

	public int frameX, frameY, width, height, pivotX, pivotY;

	public void copyTo(final Animation other)
	{
		other.image = image;
		other.frameX = frameX;
		other.frameY = frameY;
		other.width = width;
		other.height = height;
		other.pivotX = pivotX;
		other.pivotY = pivotY;
	}

	/**
	 * Under a left-right flip the pivot is mirrored about the frame's far edge: pivotX 3 with
	 * width 10 gives -13.
	 */
	public int anchorX(final int transform) { return (transform & 1) == 0 ? pivotX : -pivotX - width; }

	public int anchorY(final int transform) { return (transform & 2) == 0 ? pivotY : -pivotY - height; }

	public static void transformPixels(final int[] pixels, final int width, final int height, final int transform)
	{
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
			{
				final int tx = (transform & 1) != 0 ? width - 1 - x : x, ty = (transform & 2) != 0 ? height - 1 - y : y;
				final int a = y * width + x, b = ty * width + tx;
				// Each pair of cells the flip exchanges is swapped once, from its lower index, so
				// no pair is swapped back; on a 2x1 buffer with flip 3, cell 0 swaps with 1 at x
				// 0, and at x 1 the test fails.
				if (a < b) { final int t = pixels[a]; pixels[a] = pixels[b]; pixels[b] = t; }
			}
	}

	public static void transformMask(final byte[] mask, final int width, final int height, final int transform)
	{
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
			{
				final int tx = (transform & 1) != 0 ? width - 1 - x : x, ty = (transform & 2) != 0 ? height - 1 - y : y;
				final int a = y * width + x, b = ty * width + tx;
				// Same single-swap rule as transformPixels, one byte per cell.
				if (a < b) { final byte t = mask[a]; mask[a] = mask[b]; mask[b] = t; }
			}
	}
}
