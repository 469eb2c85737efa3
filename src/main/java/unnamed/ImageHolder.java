/*
 * Holds one loaded Image with its size. load clears the holder first, so on failure it stays empty
 * and returns false.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageHolder
{
	public Image image;

	public short width, height;

	public ImageHolder() { destroy(); }

	public void destroy() { image = null; width = 0; height = 0; }

	public boolean load(final int id, final Object ctx)
	{
		destroy();
		byte[] data = FrameLoader.loadBytes(id);
		BaseCanvas.unpack(data);
		image = FrameLoader.getImageFrom(id, data);
		if (image != null) { width = (short) image.getWidth(); height = (short) image.getHeight(); return true; }
		return false;
	}
}
