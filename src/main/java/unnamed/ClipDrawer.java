/*
 * Draws a rectangular region of an image at a screen point by clipping the graphics to that region
 * and offsetting the whole image so the region lands on the point. Transform 0 draws in one call.
 * Other transforms go to drawFlipped, which redraws the image once per one-pixel column or row.
 * After each clipped draw, the clip is reset to the full screen size given at construction, so
 * later drawing is not confined to the region.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ClipDrawer
{

	/**
	 * Screen size is used only to restore the clip after a clipped draw.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	public ClipDrawer(int screenWidth, int screenHeight)
	{
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * The source region is trimmed so it stays inside the image. For example, clipX 10 with
	 * clipWidth 8 on a 16-pixel-wide image becomes width 6.
	 */
	public void drawClipped(Graphics g, Image img, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight, int transform)
	{
		if (clipX < 0)
			clipX = 0;

		if (clipY < 0)
			clipY = 0;

		if (clipX + clipWidth > img.getWidth())
			clipWidth = img.getWidth() - clipX;

		if (clipY + clipHeight > img.getHeight())
			clipHeight = img.getHeight() - clipY;

		if (transform == 0)
		{
			g.setClip(x, y, clipWidth, clipHeight);
			g.drawImage(img, x - clipX, y - clipY, Graphics.LEFT | Graphics.TOP);
		}
		else
		{
			drawFlipped(g, img, x, y, clipWidth, clipHeight, clipX, clipY, transform);
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * This works the same as the Image overload but reads the image from imgHolder.image.
	 */
	public void drawClipped(Graphics g, ImageHolder imgHolder, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight, int transform, int anchor)
	{
		if (clipX < 0)
			clipX = 0;

		if (clipY < 0)
			clipY = 0;

		if (clipX + clipWidth > imgHolder.image.getWidth())
			clipWidth = imgHolder.image.getWidth() - clipX;

		if (clipY + clipHeight > imgHolder.image.getHeight())
			clipHeight = imgHolder.image.getHeight() - clipY;

		if (transform == 0)
		{
			g.setClip(x, y, clipWidth, clipHeight);
			g.drawImage(imgHolder.image, x - clipX, y - clipY, Graphics.LEFT | Graphics.TOP);
		}
		else
		{
			drawFlipped(g, imgHolder.image, x, y, clipWidth, clipHeight, clipX, clipY, transform);
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	// Mode 2 flips the region horizontally, mode 3 vertically, one pixel line at a time.
	public void drawFlipped(Graphics g, Image img, int startX, int startY, int width, int height, int clipX, int clipY, int transform)
	{
		int stepMin = 0;
		int stepMax = 0;
		switch (transform)
		{
		case 2:
			stepMin = width - 1;
			stepMax = width;

			// stepMin counts down, so destination column col shows source column clipX + width - 1
			// - col. With width 3 and clipX 10, columns 0, 1 and 2 show source columns 12, 11 and
			// 10. Transforms other than 2 and 3 draw nothing.
			for (int col = 0; col < stepMax; col++)
			{
				g.setClip(startX + col, startY, 1, height);
				g.drawImage(img, startX + col - clipX - stepMin, startY - clipY, Graphics.LEFT | Graphics.TOP);
				stepMin--;
			}
			break;

		case 3:
			stepMin = height - 1;
			stepMax = height;
			for (int row = 0; row < stepMax; row++)
			{
				g.setClip(startX, startY + row, width, 1);
				g.drawImage(img, startX - clipX, startY + row - clipY - stepMin, Graphics.LEFT | Graphics.TOP);
				stepMin--;
			}
			break;
		}
	}
}
