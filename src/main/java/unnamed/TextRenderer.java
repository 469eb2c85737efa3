/*
 * Measures and draws text with a bitmap glyph table or, when no table is set, with a MIDP Font.
 * The table is an array of FrameData sorted by char code, and some of its entries also carry
 * font-wide metrics in their metric fields: [0] line height, [1] baseline, [2] advance for chars
 * without a glyph, [3] a marker for tables not yet converted, and [6] a value that, when nonzero,
 * switches alignment to advance-based width. String methods copy into one static char buffer and
 * then go through the char-array methods, so width, height and drawing all share findChar's
 * lookup.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextRenderer {
    /**
     * Shared by every instance and only ever grown; growing discards the old contents, so it is
     * filled right before each use.
     */
    private static char[] charBuffer;
    /**
     * Face, style and size constants of 0 select the system face, plain style and medium size.
     */
    private Font font = Font.getFont(0, 0, 0);
    private int spacing = 1;
    private boolean colorOverride;
    private int overrideColor;
    private boolean kerningPending;
    private FrameData[] charTable;
    private IntHashTable charCache;

    public boolean hasCharTable() {
        if (charTable != null) {
            return true;
        }
        return false;
    }

    public FrameData[] getCharTable() {
        return charTable;
    }

    public void setFrames(FrameData[] table) {
        setCharTable(table);
    }

    public void setPalette(FrameData[] table) {
        setCharTable(table);
    }

    public void setStyle(FrameData[] table) {
        setCharTable(table);
    }

    /**
     * table needs at least four entries, because table[3] is read.
     */
    public void setCharTable(FrameData[] table) {
        this.charTable = table;
        // one-time conversion of stored code deltas into absolute char codes
        if (this.charTable != null && table[3].metric == 255) {
            table[3].metric = 0;
            short s = 0;
            for (int i = 0; i < table.length; i++) {
                FrameData glyph = table[i];
                // Each glyph's offsetX (high byte) and offsetY (low byte) hold the gap to the
                // previous glyph's code; for example, gaps of 32 and then 1 give codes 32 and 33.
                // The running sum is a short, so it wraps at 16 bits, and offsetX and offsetY are
                // then refilled from code and rawOffsetY.
                s += (glyph.offsetX << 8) + (glyph.offsetY & 0xff);
                glyph.offsetX = glyph.code;
                glyph.offsetY = glyph.rawOffsetY;
                glyph.code = s;
            }

        }
    }

    /**
     * Checks the cache first and then binary-searches the table by code, so the codes must be in
     * ascending order; returns null when the char has no glyph.
     */
    public FrameData findChar(char c) {
        FrameData glyph = null;
        if (charTable != null) {
            if (charCache != null) {
                glyph = (FrameData) charCache.get(c);
            }
            if (glyph == null) {
                int low = 0;
                int high = charTable.length - 1;
                while (low <= high) {
                    // Addition binds before the shift, so this is the midpoint (low + high) / 2.
                    int mid = low + high >> 1;
                    char code = (char) charTable[mid].code;
                    if (code < c) {
                        low = mid + 1;
                    } else {
                        if (code <= c) {
                            return charTable[mid];
                        }
                        high = mid - 1;
                    }
                }
                return glyph;
            }
        }
        return glyph;
    }

    public int getBaselinePosition() {
        int baseline = 0;
        if (charTable != null) {
            baseline = charTable[1].metric;
        } else if (font != null) {
            baseline = font.getBaselinePosition();
        }
        return baseline;
    }

    /**
     * True when table entry 6 has a nonzero metric; drawChars then aligns by summed advances
     * instead of by ink extent.
     */
    public boolean hasKerning() {
        if (getKerningValue() != 0) {
            return true;
        }
        return false;
    }

    private int getKerningValue() {
        short value = 0;
        if (charTable != null) {
            value = charTable[6].metric;
        }
        return value;
    }

    public int getHeight() {
        int height = 0;
        if (charTable != null) {
            height = charTable[0].metric;
        } else if (font != null) {
            height = font.getHeight();
        }
        return height;
    }

    public int charWidth(char c) {
        ensureCharBuffer(1);
        charBuffer[0] = c;
        return measureChars(charBuffer, 0, 1);
    }

    public int stringWidth(String s) {
        return measureString(s, 0, s.length());
    }

    public int measureString(String s, int offset, int length) {
        copyToCharBuffer(s, offset, length);
        return measureChars(charBuffer, 0, length);
    }

    /**
     * Sums glyph advances, using the table's default advance for missing chars. Without a table it
     * asks the Font, and an empty run gives 0.
     */
    public int measureChars(char[] chars, int offset, int length) {
        int width = 0;
        if (charTable != null) {
            int end = length + offset;
            for (; offset < end; offset++) {
                FrameData glyph = findChar(chars[offset]);
                width += glyph != null ? glyph.advance : charTable[2].metric;
            }
            return width;
        }
        if (length != 0 && font != null) {
            width = font.charsWidth(chars, offset, length);
        }
        return width;
    }

    /**
     * Returns the offsetX of the glyph at index, or 0 when there is no table, no glyph, or the
     * index is past the end of the array.
     */
    private int getKerning(char[] chars, int index) {
        short value = 0;
        if (charTable != null && index < chars.length) {
            FrameData glyph = findChar(chars[index]);
            if (glyph != null) {
                value = glyph.offsetX;
            }
        }
        return value;
    }

    /**
     * Measures ink width rather than pen advance: the result ends at the right edge of the last
     * glyph found, so trailing missing chars add nothing. For example, glyph A (advance 6, offsetX
     * 0, width 5) followed by B (advance 7, offsetX 1, width 5) gives 6+1+5 = 12, where
     * measureChars gives 13. A negative kerning widens the result by its magnitude.
     */
    private int measureAdvance(char[] chars, int offset, int length, int kerning) {
        if (charTable != null) {
            int end = length + offset;
            int width = 0;
            int advance = 0;
            for (; offset < end; offset++) {
                FrameData glyph = findChar(chars[offset]);
                if (glyph != null) {
                    width = advance + (glyph.offsetX + glyph.width);
                    advance += glyph.advance;
                } else {
                    advance += charTable[2].metric;
                }
            }
            if (kerning < 0) {
                width -= kerning;
            }
            return width;
        }
        return measureChars(chars, offset, length);
    }

    public int stringHeight(String s) {
        return measureHeight(s);
    }

    public int measureHeight(String s) {
        return measureStringHeight(s, 0, s.length());
    }

    public int measureStringHeight(String s, int offset, int length) {
        copyToCharBuffer(s, offset, length);
        return measureCharsHeight(charBuffer, 0, length);
    }

    /**
     * kerningPending is a one-shot flag: the first measurement after it is set measures from the
     * topmost glyph instead of the line top, and then the flag clears.
     */
    public int measureCharsHeight(char[] chars, int offset, int length) {
        int bearing = 0;
        if (kerningPending) {
            kerningPending = false;
            bearing = getMinBearing(chars, offset, length);
        }
        return getMaxHeight(chars, offset, length, bearing);
    }

    /**
     * Returns the smallest offsetY among the glyphs found, or 0 when there is no table or no glyph
     * is found.
     */
    private int getMinBearing(char[] chars, int offset, int length) {
        int minimum = 0;
        if (charTable != null) {
            minimum = Integer.MAX_VALUE;
            int end = length + offset;
            for (int i = offset; i < end; i++) {
                FrameData glyph = findChar(chars[i]);
                if (glyph != null && minimum > glyph.offsetY) {
                    minimum = glyph.offsetY;
                }
            }
            if (minimum == Integer.MAX_VALUE) {
                minimum = 0;
            }
            return minimum;
        }
        return minimum;
    }

    /**
     * Returns the lowest glyph bottom (offsetY + height), floored at 0, minus the bearing; without
     * a table it returns the Font's full height whatever the text.
     */
    private int getMaxHeight(char[] chars, int offset, int length, int bearing) {
        int height = 0;
        if (charTable != null) {
            int maxBottom = 0;
            int end = length + offset;
            for (int index = offset; index < end; index++) {
                FrameData glyph = findChar(chars[index]);
                if (glyph != null) {
                    int bottom = glyph.offsetY + glyph.height;
                    if (maxBottom < bottom) {
                        maxBottom = bottom;
                    }
                }
            }
            return maxBottom - bearing;
        }
        if (font != null) {
            height = font.getHeight();
        }
        return height;
    }

    public void drawStringAligned(Graphics graphics, String s, int x, int y, int alignment) {
        int length = s.length();
        copyToCharBuffer(s, 0, length);
        drawChars(graphics, charBuffer, 0, length, x, y, alignment);
    }

    public void drawString(Graphics graphics, String s, int x, int y, int alignment) {
        drawStringAligned(graphics, s, x, y, alignment);
    }

    public void drawString(Graphics graphics, String s, int offset, int length, int x, int y, int alignment) {
        copyToCharBuffer(s, offset, length);
        drawChars(graphics, charBuffer, 0, length, x, y, alignment);
    }

    /**
     * Anchor bits follow Graphics: 64 (baseline) and 32 (bottom) move y up, while 1 (HCENTER) and
     * 8 (RIGHT) move x left. The width is shifted right by (alignment & 1), so HCENTER subtracts
     * half of it and RIGHT the whole; for example, a width of 40 with HCENTER moves x by 20.
     */
    public void drawChars(Graphics graphics, char[] chars, int offset, int length, int x, int y, int alignment) {
        if ((alignment & 64) != 0) {
            y -= getBaselinePosition();
        } else if ((alignment & 32) != 0) {
            y -= getHeight();
        }
        if ((alignment & 9) != 0) {
            int kerning = getKerning(chars, offset);
            x -= (hasKerning() ? measureChars(chars, offset, length) : measureAdvance(chars, offset, length, kerning)) >> (alignment & 1);
        }
        if (charTable != null) {
            int end = length + offset;
            for (; offset < end; offset++) {
                FrameData glyph = findChar(chars[offset]);
                if (glyph != null) {
                    // Each glyph is drawn at the pen position, and the pen then moves by the
                    // glyph's advance, or by the default advance for a missing char.
                    glyph.draw(graphics, x, y, 0);
                    x += glyph.advance;
                } else {
                    x += charTable[2].metric;
                }
            }
            return;
        }
        if (length != 0 && font != null) {
            if (graphics.getFont() != font) {
                graphics.setFont(font);
            }
            int previousColor = 0;
            if (colorOverride) {
                // Colors are compared as RGB without alpha, and the previous color is restored
                // after drawing only if it was changed.
                previousColor = graphics.getColor() & 0xffffff;
                if (previousColor != overrideColor) {
                    graphics.setColor(overrideColor);
                }
            }
            // x and y already include the anchor adjustment, so the Font path draws with anchor
            // 20, which is top-left.
            graphics.drawChars(chars, offset, length, x, y, 20);
            if (colorOverride && previousColor != overrideColor) {
                graphics.setColor(previousColor);
            }
        }
    }

    private void ensureCharBuffer(int size) {
        if (charBuffer == null || charBuffer.length < size) {
            charBuffer = new char[size];
        }
    }

    private void copyToCharBuffer(String s, int offset, int length) {
        ensureCharBuffer(length);
        s.getChars(offset, offset + length, charBuffer, 0);
    }
}
