/*
 * initFrames gives every frame of a table one shared image, and each frame then draws its own
 * region at its offset. At full alpha draw uses drawRegion with the transform. Otherwise it reads
 * the region's pixels once, scales their alpha, caches the buffer and draws it. setAlpha with a
 * new value, and clearFrames, drop that cache so the next draw rebuilds it.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// One frame of a frame table: a region of the table's image and where to draw it; a font's glyph
public class FrameData
{
	public Image image;

	public short code, advance, width, height, offsetX, offsetY, rawOffsetY, metric, srcX, srcY;

	private int alpha = 255;

	private int[] pixels;

	// every frame of a table draws from the image that the table's key names
	public static void initFrames(final FrameData[] frames, final char key, final byte[] data, final DataInputStream extraIn)
	{
		final Image image = FrameLoader.getImageFrom(key, data);
		for (int i = 0; i < frames.length; i++) frames[i].image = image;
	}

	/**
	 * values needs at least ten entries in this fixed order, which differs from the order the
	 * fields are declared in.
	 */
	public void setValues(final short[] values)
	{
		offsetX = values[0];
		offsetY = values[1];
		srcX = values[2];
		srcY = values[3];
		width = values[4];
		height = values[5];
		code = values[6];
		rawOffsetY = values[7];
		advance = values[8];
		metric = values[9];
	}

	public static void clearFrames(final FrameData[] frames)
	{
		for (int i = 0; i < frames.length; i++) frames[i].pixels = null;
	}

	public void setAlpha(final int alpha)
	{
		if (this.alpha != alpha) pixels = null;
		this.alpha = alpha;
	}

	public void draw(final Graphics g, final int x, final int y, final int transform)
	{
		if (image == null || width <= 0 || height <= 0) return;
		if (alpha == 255)
		{
			g.drawRegion(image, srcX, srcY, width, height, transform, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
			return;
		}
		if (pixels == null)
		{
			pixels = new int[width * height];
			image.getRGB(pixels, 0, width, srcX, srcY, width, height);
			// Only the top byte is scaled: alpha 128 turns an opaque 255 into 128 and leaves the
			// colour bits as they were.
			for (int i = 0; i < pixels.length; i++) pixels[i] = ((pixels[i] >>> 24) * alpha / 255) << 24 | pixels[i] & 0xffffff;
		}
		g.drawRGB(pixels, 0, width, x + offsetX, y + offsetY, width, height, true);
	}
}
