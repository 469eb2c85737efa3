/*
 * Wraps a string to a width with a TextBlock and shows a window of visibleLines lines, scrolling
 * by moving a pixel offset that runs from 0 down into negative values. Each setText variant turns
 * "<br>" into a newline, lays the text out again and recomputes whether it can scroll. scroll
 * moves the offset one line at a time and updates the two arrow flags, which the paint methods
 * read to draw up and down arrows cut from halves of Game.borderImage. The paint methods leave the
 * Graphics clip narrowed, so callers reset it for later drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollText {
    public Rect textRect;
    public int margin;
    private GameScreen context;
    public Rect clipRect;
    public boolean canScrollUp;
    public int scrollOffset;
    public int totalLines;
    public boolean atBottom;
    private int visibleLines;
    public int lineHeight;
    public boolean canScrollDown;
    private TextBlock layout;
    public boolean scrollable;

    public ScrollText(GameScreen context) {
        visibleLines = 8;

        lineHeight = 0;
        scrollOffset = 0;
        scrollable = false;

        this.context = context;
        textRect = new Rect();
        clipRect = new Rect();

        // Screen width sets the side margins: 240 wide gives 240 - 50 = 190, and 176 wide gives
        // 176 - 20 = 156.
        if (Game.screenWidth >= 240) {
            margin = 25;
        } else {
            margin = 10;
        }
        textRect.width = Game.screenWidth - 2 * margin;

        resetScroll();
        atBottom = false;
    }

    public void resetScroll() {
        scrollOffset = 0;
        scrollable = false;
        atBottom = false;
    }

    public void paintAt(Graphics g, int y, boolean drawArrows) {
        int totalHeight = Game.fontHeight * visibleLines;
        // The subtraction binds before the shift, so this centres the text: (240 - 190) >> 1 = 25.
        int textX = Game.screenWidth - textRect.width >> 1;
        int textY = y;
        GameScreen.font.setCharTable(GameScreen.smallFont);
        // The window is visibleLines font rows tall, and the negative scrollOffset moves the
        // laid-out text up through it. The arrow placement uses Game.fontHeight instead of the
        // font's own height.
        g.setClip(textX, textY, textRect.width + 5,
                GameScreen.font.getHeight() * visibleLines);

        layout.draw(g, textX + 5, textY + scrollOffset, 4);

        int index = 0;

        if (drawArrows) {
            // Both arrows are horizontally centred on the screen, using half the border image
            // width. The up arrow sits two image heights above the text, and the down arrow sits
            // just below the window.
            if (canScrollUp) {
                paintArrow(g,
                        Game.screenWidth - (Game.borderImage.getWidth() >> 1) >> 1,
                        (textY - (Game.borderImage.getHeight() << 1)) + index, true);
            }

            if (canScrollDown) {
                paintArrow(g, Game.screenWidth - (Game.borderImage.getWidth() >> 1) >> 1,
                        textY + totalHeight, false);
            }

        }

    }

    public void drawText(Graphics g, int x, int inset, int y, boolean drawArrows) {
        paintInRect(g, x, inset, y, drawArrows);
    }

    public void paintInRect(Graphics g, int x, int inset, int y, boolean drawArrows) {
        int totalHeight = Game.fontHeight * visibleLines;

        int textX = x;
        int textY = y;
        GameScreen.font.setCharTable(GameScreen.smallFont);
        // Unlike paintAt, the text is not centred: it starts at x, and the clip runs to inset
        // pixels short of the screen width. The arrows are centred on textRect.width from x.
        g.setClip(textX, textY,
                Game.screenWidth - inset,
                GameScreen.font.getHeight() * visibleLines);

        layout.draw(g, textX, textY + scrollOffset, 1);

        if (drawArrows) {
            if (canScrollUp) {
                paintArrow(g, textX + (textRect.width >> 1),
                        textY - (Game.borderImage.getHeight() << 1), true);
            }
            if (canScrollDown) {
                paintArrow(g, textX + (textRect.width >> 1),
                        textY + totalHeight + Game.borderImage.getHeight(),
                        false);
            }
        }
    }

    public void setText(String text, int lines, boolean wide) {
        // Wide layout uses five margins instead of two: a 240-wide screen gives 240 - 125 = 115.
        if (wide) {
            textRect.width = Game.screenWidth - 5 * margin;
        } else {
            textRect.width = Game.screenWidth - 2 * margin;
        }

        visibleLines = lines;

        // The first call creates the layout; later calls clear the old layout and the scroll
        // position before the new text goes in.
        if (layout == null) {
            layout = new TextBlock(context);
        } else {
            resetScroll();
            layout.reset();
        }

        GameScreen.font.setCharTable(GameScreen.smallFont);
        lineHeight = GameScreen.font.getHeight();
        StringBuffer strbuf = new StringBuffer(text);
        Strings.replaceAll(strbuf, "<br>", "\n");
        layout.layout(GameScreen.font, strbuf.toString(), textRect.width);
        totalLines = layout.getLineCount();

        // Both sides use the same row height, so this is true exactly when lineCount >
        // visibleLines. For example, 12 lines in an 8-line window starts at the top, with only
        // downward scrolling allowed.
        if (GameScreen.font.getHeight() * layout.getLineCount()
                > GameScreen.font.getHeight() * visibleLines) {
            scrollable = true;
            canScrollUp = false;
            canScrollDown = true;
        } else {
            scrollable = false;
            canScrollUp = false;
            canScrollDown = false;
        }

    }

    public void setTextById(int textId, int width, int lines) {
        visibleLines = lines;

        if (layout == null) {
            layout = new TextBlock(context);
        } else {
            resetScroll();
            layout.reset();
        }

        GameScreen.font.setCharTable(GameScreen.smallFont);
        lineHeight = GameScreen.font.getHeight();

        StringBuffer strbuf
                = new StringBuffer(GameScreen.strings.getText(textId));
        Strings.replaceAll(strbuf, "<br>", "\n");
        // The width is taken from the argument, and textRect.width is left untouched, so paintAt
        // still centres on the old width.
        layout.layout(GameScreen.font, strbuf.toString(), width);
        totalLines = layout.getLineCount();

        if (GameScreen.font.getHeight() * layout.getLineCount()
                > GameScreen.font.getHeight() * visibleLines) {
            scrollable = true;
            canScrollUp = false;
            canScrollDown = true;
        } else {
            scrollable = false;
            canScrollUp = false;
            canScrollDown = false;
        }

    }

    public void setTextIdWithLines(int textId, int lines) {
        visibleLines = lines;

        if (layout == null) {
            layout = new TextBlock(context);
        } else {
            resetScroll();
            layout.reset();
        }

        GameScreen.font.setCharTable(GameScreen.smallFont);
        lineHeight = GameScreen.font.getHeight();

        StringBuffer str = new StringBuffer(GameScreen.strings.getText(textId));
        Strings.replaceAll(str, "<br>", "\n");
        // Wraps to the current textRect.width, as set by the constructor or by the last setText
        // call.
        layout.layout(GameScreen.font, str.toString(), textRect.width);

        totalLines = layout.getLineCount();

        if (GameScreen.font.getHeight() * layout.getLineCount()
                > GameScreen.font.getHeight() * visibleLines) {
            scrollable = true;
            canScrollUp = false;
            canScrollDown = true;
        } else {
            scrollable = false;
            canScrollUp = false;
            canScrollDown = false;
        }

    }

    public void scroll(boolean up) {
        if (!scrollable) {
            return;
        }
        if (up) {
            if (canScrollUp) {
                scrollOffset += lineHeight;
                // Scrolling up clamps at 0, the top, and then allows only downward scrolling.
                if (scrollOffset >= 0) {
                    scrollOffset = 0;
                    canScrollDown = true;
                    canScrollUp = false;
                } else {
                    canScrollUp = true;
                    canScrollDown = true;
                }
            }
        } else {
            // scroll down
            int i = 0;

            // The step in the end test is the font's current height when atBottom is set, and
            // lineHeight otherwise.
            i = atBottom ? GameScreen.font.getHeight() : lineHeight;
            if (canScrollDown) {
                scrollOffset -= lineHeight;
                // Down movement stops once the offset reaches step * (lines - visible). With
                // lineHeight 12, 12 lines and 8 visible, the limit is -48, reached after four
                // presses. The offset itself is not clamped; only canScrollDown is cleared.
                if (scrollOffset <= -(i * (layout.getLineCount() - visibleLines))) {
                    canScrollDown = false;
                    canScrollUp = true;
                } else {
                    canScrollUp = true;
                    canScrollDown = true;
                }
            }
        }
    }

    public void paintArrow(Graphics g, int x, int y, boolean left) {
        // The image holds two arrows side by side. A half-width clip shows the left one in place,
        // or the right one by drawing the image shifted left by half its width.
        g.setClip(x, y, Game.borderImage.getWidth() >> 1, Game.borderImage.getHeight());
        if (left) {
            g.drawImage(Game.borderImage, x, y, 20);
        } else {
            g.drawImage(Game.borderImage,
                    x - (Game.borderImage.getWidth() >> 1),
                    y, 20);
        }

    }
} // end ScrollText
