/*
 * Holds a private ARGB copy of one animation frame and draws it through BaseCanvas.drawRgb with
 * alpha processing on, so the sprite can be faded and reoriented in place. drawAt brings the array
 * to the requested orientation, then to the requested alpha. Each is compared with what was last
 * applied, so repeated paints redo nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AlphaSprite extends Animation
{
	private int pixels[];

	/**
	 * alpha is the requested level, read as 0..255, where -1 means 255 (opaque). appliedAlpha is
	 * what the pixels hold, and stays 0 until alpha is first prepared.
	 */
	private byte alpha = -1, appliedAlpha;

	private byte orientation;

	private byte alphaMask[];

	public AlphaSprite(final Animation other)
	{
		other.copyTo(this);
		load(other);
	}

	private AlphaSprite(){}

	private void load(final Animation other)
	{
		FrameLoader.touch();
		pixels = new int[width * height];
		BaseCanvas.readPixels(other.image, pixels, 0, width, other.frameX, other.frameY, width, height);
	}

	private void applyAlpha()
	{
		if (alpha == 0) return;
		if (appliedAlpha == 0)
		{
			// Opaque before any preparation, so the source pixels are drawn as read.
			if ((alpha & 0xff) == 0xff) return;
			prepareAlpha();
			appliedAlpha = (byte) 0xff;
		}
		if (alphaMask != null)
		{
			// Each pixel's alpha becomes mask*(alpha+1)/256 in the top byte; for example, mask 255
			// at alpha 127 gives 255*128>>8 = 127.
			final int scale = ((alpha & 0xff) + 1) << 16;
			for (int i = pixels.length - 1; i >= 0; --i)
				pixels[i] = ((alphaMask[i] & 0xff) * scale) & 0xff000000 | pixels[i] & 0xffffff;
		}
		else
		{
			// Opaque pixels hold appliedAlpha, so XOR with old^new leaves the new alpha; the
			// magenta key keeps alpha 0 and stays transparent.
			final int toggle = (alpha ^ appliedAlpha) << 24;
			for (int i = pixels.length - 1; i >= 0; --i)
				if (pixels[i] != 0xff00ff) pixels[i] ^= toggle;
		}
		appliedAlpha = alpha;
	}

	// translucent pixels keep their own alpha mask; otherwise fully transparent pixels are marked with a magenta key
	private void prepareAlpha()
	{
		boolean is_scale = false;
		for (int i = pixels.length - 1; i >= 0; --i)
		{
			final int a = pixels[i] >>> 24;
			if (a != 0 && a != 0xff)
			{
				is_scale = true;
				break;
			}
		}
		if (is_scale)
		{
			alphaMask = new byte[pixels.length];
			for (int i = pixels.length - 1; i >= 0; --i) alphaMask[i] = (byte) (pixels[i] >>> 24);
		}
		else
		{
			for (int i = pixels.length - 1; i >= 0; --i)
			{
				final int argb = pixels[i];
				if ((argb & 0xff000000) != 0) pixels[i] = 0xff000000 | (argb & 0xffffff);
				else pixels[i] = 0xff00ff;
			}
		}
	}

	public void paint(final Graphics g, final int x, final int y, final int end_angle)
	{
		if (alpha == 0) return;
		drawAt(g, x + anchorX(end_angle), y + anchorY(end_angle), end_angle);
	}

	private void drawAt(final Graphics g, final int x, final int y, final int f)
	{
		if (orientation != f) applyTint(f);
		if (alpha != appliedAlpha) applyAlpha();
		BaseCanvas.drawRgb(g, pixels, 0, width, x, y, width, height, true);
	}

	public void setAlpha(final int alpha) { this.alpha = (byte) alpha; }

	public Animation getSelf() { return this; }

	private void applyTint(final int f)
	{
		// XOR of the old and new orientation turns the current pixels into the target, so the
		// frame is never reread; the mask turns with them to stay aligned.
		Animation.transformPixels(pixels, width, height, orientation ^ f);
		if (alphaMask != null) Animation.transformMask(alphaMask, width, height, orientation ^ f);
		orientation = (byte) f;
	}

	public final boolean isOpaque() { return true; }
}
