/*
 * Wraps a string into lines no wider than a pixel width using a TextRenderer's character widths,
 * and draws only the lines inside the clip. layout stores each line as a start and length pair in
 * lineBounds, which draw reads; draw returns at once until layout has set text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextBlock
{

	private static final char SEPARATORS[] =
	{
			' ', '@', '-'
	};
	private BaseCanvas parent;
	private int extraSpacing;
	private String text;
	/**
	 * Start and length pairs per line, held as shorts.
	 */
	private short[] lineBounds;
	private char[] breakChars;
	private int wrapWidth;
	private TextRenderer font;
	private int lineHeight;
	private int alpha = 255;

	public TextBlock(BaseCanvas parent)
	{
		this.parent = parent;
		reset();
	}

	public void draw(Graphics g, int x, int y, int anchor)
	{
		if (text == null){
			return;
		}
		if (font.hasCharTable() && alpha != 255)
		{
			setAlphaAll(font.getCharTable(), alpha);
		}
		int lineY = y;
		int drawX;
		// Bit 1 (Graphics.HCENTER) centres in the wrap width, bit 8 (Graphics.RIGHT) aligns to its
		// right edge.
		if ((anchor & 1) == 1)
		{
			drawX = x + (wrapWidth >> 1);
		}
		else
		{
			if ((anchor & 8) == 8)
			{
				drawX = x + wrapWidth;
			}
			else
			{
				drawX = x;
			}
		}
		int clipY = g.getClipY();
		int clipBottom = g.getClipHeight();
		int lineHeight = getLineSpacing();
		clipBottom = clipY + clipBottom;
		int firstLine;
		if (y < clipY)
		{
			firstLine = (clipY - y) / lineHeight;
			lineY += firstLine * lineHeight;
		}
		else
		{
			firstLine = 0;
		}
		short lineBounds[] = this.lineBounds;
		int length = lineBounds.length;
		for (int index = firstLine << 1; index < length && lineY <= clipBottom; index += 2)
		{
			short start = lineBounds[index];
			short lineLength = lineBounds[index + 1];
			if (lineLength > 0){
				font.drawString(g, text, start, lineLength, drawX, lineY, anchor);
			}
			lineY += lineHeight;
		}

	}

	public int layout(TextRenderer font, String text, int width)
	{
		this.text = text;
		wrapWidth = width;
		int length = text.length();
		this.font = font;
		lineHeight = this.font.getHeight();
		short[] bounds = null;
		// first pass counts the lines, second pass fills the bounds
		for (int pass = 0; pass < 2; pass++)
		{
			int index = 0;
			for (int i = 0; i < length;)
			{
				int lineEnd = i;
				boolean flag = false;
				int skip = 1;
				int lineWidth = 0;
				while ((lineWidth <= width && lineEnd < length))
				{
					char c = text.charAt(lineEnd);
					// One space at a line start is dropped.
					if (i == lineEnd && c == 0x20)
					{
						i++;
						if (++lineEnd >= length)
						{
							break;
						}
						c = text.charAt(lineEnd);
					}
					if (c == '\n' || c == '\r')
					{
						skip = 1;
						// A CR LF pair is skipped as one break.
						if (c == '\r' && lineEnd + 1 < length && text.charAt(lineEnd + 1) == '\n')
						{
							skip = 2;
						}
						flag = true;
						break;
					}
					int cw = this.font.charWidth(c);
					if (lineWidth + cw > width)
					{
						break;
					}
					lineWidth += cw;
					lineEnd++;
				}
				// Only width-cut lines move back to a separator; a '-' before a digit is ignored,
				// so "-5" stays whole.
				if (!flag && lineEnd < length)
				{
					int breakAt = -1;
					for (int b = 0; b < breakChars.length; b++)
					{
						char c = breakChars[b];
						int pos = Strings.lastIndexOf(text, c, i + 1, lineEnd);
						if (breakAt < pos && (c != '-' || pos + 1 >= length || !Character.isDigit(text.charAt(pos + 1))))
						{
							breakAt = pos;
						}
					}
					if (breakAt != -1 && breakAt > i && breakAt < lineEnd)
					{
						lineEnd = breakAt;
						// A space is dropped at the break; '@' or '-' stays on this line.
						if (text.charAt(breakAt) == ' ')
						{
							flag = true;
						}
						else
						{
							flag = false;
							lineEnd++;
						}
					}
				}
				if (bounds != null)
				{
					bounds[index] = (short) i;
					bounds[index + 1] = (short) (lineEnd - i);
				}
				index += 2;
				i = lineEnd + (flag ? skip : 0);
			}

			if (bounds == null)
			{
				// After the counting pass, index is twice the line count.
				bounds = new short[index];
			}
		}

		lineBounds = bounds;
		return getLineCount();
	}

	public int getLineCount()
	{
		return lineBounds.length >> 1;
	}

	public int getLineSpacing()
	{
		return lineHeight + extraSpacing;
	}

	public int getWidth()
	{
		return wrapWidth;
	}

	public void reset()
	{
		text = null;
		extraSpacing = 0;
		lineHeight = 0;
		wrapWidth = 0;
		font = null;
		lineBounds = new short[0];
		breakChars = SEPARATORS;
	}


	private static void setAlphaAll(FrameData[] frames, int alpha)
	{
		FrameData.clearFrames(frames);
		for (int i = 0; i < frames.length; i++)
		{
			frames[i].setAlpha(alpha);
		}

	}
}
