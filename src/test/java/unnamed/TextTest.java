/*
 * Tests line wrapping and string helpers with a font of 95 glyphs, codes 32 to 126, each 6 pixels
 * wide, so a width of 30 holds five glyphs and 60 holds ten. The lines helper turns the start and
 * length pairs that layout stores into substrings.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TextTest {
    /** A font of fixed 6-pixel glyphs, 10 high. */
    private static TextRenderer font() {
        FrameData[] glyphs = new FrameData[95];
        for (int i = 0; i < glyphs.length; i++) {
            glyphs[i] = new FrameData();
            glyphs[i].code = (short) (32 + i);
            glyphs[i].advance = 6;
        }
        // The metric is set on the first glyph alone; the doc comment reads it as a height of 10.
        glyphs[0].metric = 10;
        TextRenderer font = new TextRenderer();
        font.setCharTable(glyphs);
        return font;
    }

    private static String[] lines(String text, int width) {
        TextBlock block = new TextBlock(null);
        String[] lines = new String[block.layout(font(), text, width)];
        short[] bounds = (short[]) GameDriver.get(block, "lineBounds");
        // Entry 2i is a line's start and entry 2i + 1 its length.
        for (int i = 0; i < lines.length; i++) lines[i] = text.substring(bounds[2 * i], bounds[2 * i] + bounds[2 * i + 1]);
        return lines;
    }

    @Test
    public void wrapsAtSpacesHyphensAndNewlines() {
        // At 60, ten glyphs fit: "one two" is seven, and adding " three" would make thirteen, so
        // the line breaks at the space, which belongs to neither line.
        assertArrayEquals(new String[] { "one two", "three" }, lines("one two three", 60));
        assertArrayEquals(new String[] { "well-", "known" }, lines("well-known", 36));
        // At 30, five glyphs fit: "ab-xcd" is six, so it breaks after the hyphen, and "xcd ef" is
        // also six, so it breaks again at the space.
        assertArrayEquals(new String[] { "ab-", "xcd", "ef" }, lines("ab-xcd ef", 30));
        // With a digit after the hyphen, "ab-5cd" stays one six-glyph word and is cut after five.
        assertArrayEquals("no break at a hyphen before a digit", new String[] { "ab-5c", "d ef" }, lines("ab-5cd ef", 30));
        assertArrayEquals(new String[] { "a", "b" }, lines("a\nb", 60));
        assertArrayEquals("a word longer than the line is cut", new String[] { "abcde", "fg" }, lines("abcdefg", 30));
    }

    @Test
    public void stringHelpers() {
        StringBuffer text = new StringBuffer("a<br>b<br>");
        // The buffer is edited in place, with each match replaced.
        Strings.replaceAll(text, "<br>", "\n");
        assertEquals("a\nb\n", text.toString());
        // The range includes its start and excludes its end: in "a b c" the spaces sit at 1 and 3,
        // so [0,5) finds 3, [0,3) finds 1, and [2,3) holds only 'b' and gives -1.
        assertEquals(3, Strings.lastIndexOf("a b c", ' ', 0, 5));
        assertEquals(1, Strings.lastIndexOf("a b c", ' ', 0, 3));
        assertEquals(-1, Strings.lastIndexOf("a b c", ' ', 2, 3));
    }
}
