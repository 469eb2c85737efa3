/*
 * Plays one frame sequence from the loaded sprite data: pageIndex picks a sprite and itemIndex
 * picks one of its frames. Two rectangles follow the drawn frame. The flag bits are used as
 * follows: 1 draws mirrored, 2 returns to a saved position at the end, 4 makes setReturnTarget
 * jump at once, 8 loops, and 16 freezes advance. A Drawable listener gets onAnimationEnd and
 * onFrameEvent calls, so it must be set before advance reaches one of those.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PageNavigator extends SpriteMap {

    public int returnPage;
    public int itemIndex;
    public int frameCounter;
    public int returnItem;
    public int pageIndex;
    public Rect cursorRect;
    public Rect highlightRect;
    public Drawable listener;
    public int flags = 0;
    public int animating;

    public PageNavigator() {
    }

    public void setup(int dataResource, int sheetResource) {
        readData(dataResource);
        loadSheet(sheetResource);

        int i = 0;
        // Every sprite has its per-frame event and skip marks cleared after loading, so no frame
        // fires or is skipped until other code marks it.
        while (i < spriteCount) {
            int index1 = i;
            clearVisitedFlags(index1);
            int index2 = i;
            clearSkipFlags(index2);
            i++;
        }
        // The rectangles can only be sized after readData, because the size comes from the current
        // frame; the page and item indices are still 0 here unless they were set beforehand.
        cursorRect = new Rect(0, 0, sprites[pageIndex].frames[itemIndex].width,
                sprites[pageIndex].frames[itemIndex].height);

        highlightRect = new Rect(0, 0, sprites[pageIndex].frames[itemIndex].width,
                sprites[pageIndex].frames[itemIndex].height);

    }

    public void restart() {
        release();
    }

    public void setListener(Drawable listener) {
        this.listener = listener;
    }

    public void setPosition(int newPage, int newItem, int newFlags) {
        // Out-of-range values fall back to 0, and the item is checked against the new page's
        // frameCount. For example, page 5 with 3 sprites becomes page 0, item 0. The flags are
        // replaced as a whole.
        if (newPage >= spriteCount || newPage < 0) {
            newPage = 0;
        }
        if (newItem >= sprites[newPage].frameCount || newItem < 0) {
            newItem = 0;
        }
        pageIndex = newPage;
        itemIndex = newItem;
        flags = newFlags;
    }

    public void advance(int v) {
        if ((flags & 16) == 16) {
            return;
        }

        // With v > 1, the frame moves only when frameCounter % v == 1. The counter runs 1..100 and
        // then wraps to 0, so v = 3 advances at counts 1, 4, ..., 100 and then again at 1, only
        // two calls later. With v of 1 or less, every call advances.
        if (v > 1) {
            frameCounter++;
            if (frameCounter > 100) {
                frameCounter = 0;
            }
            if (frameCounter % v != 1) {
                return;
            }
        }
        if (itemIndex < sprites[pageIndex].frameCount - 1) {
            itemIndex++;
            // A frame marked skipped is passed over by stepping one further; only a single step is
            // taken.
            if (sprites[pageIndex].frames[itemIndex].skipped) {
                itemIndex++;
            }
        } else if (itemIndex >= sprites[pageIndex].frameCount - 1) {
            // At the last frame, bit 2 takes priority: it is cleared (-3 masks it out) before the
            // jump, so the return happens only once. Bit 8 loops back to frame 0. Otherwise the
            // index stays on the last frame and the listener is told.
            if ((flags & 2) == 2) {
                flags &= -3;
                setPosition(returnPage, returnItem, flags);
            } else if ((flags & 8) == 8) {
                itemIndex = 0;
            } else {
                listener.onAnimationEnd(pageIndex);
            }
        }
        // Checked after any move, including a jump or a loop, so landing on a marked frame always
        // notifies the listener.
        if (sprites[pageIndex].frames[itemIndex].firesEvent) {
            listener.onFrameEvent(pageIndex, itemIndex);
        }
    }

    public void paint(Graphics g, int x, int y) {
        boolean flipped = (flags & 1) == 1;
        drawSprite(g, Game.levelMap, flipped,
                pageIndex, itemIndex, x,
                y, 0);
        placeCursor((x + sprites[pageIndex].frames[itemIndex].offsetX),
                y + sprites[pageIndex].frames[itemIndex].offsetY);

        // These styles override the frame-offset placement done just above with rectangles sized
        // to the whole sprite. With style 1 and a 40x30 sprite, highlightRect becomes 30x26 at
        // (x+5, y+2). Any other style keeps the offset position and the previous sizes.
        if (Game.layoutStyle == 1) {
            setCursorRect(x, y,
                    sprites[pageIndex].width,
                    sprites[pageIndex].height);

            setHighlightRect(x + 5, y + 2,
                    sprites[pageIndex].width - 10,
                    sprites[pageIndex].height - 4);
        } else if (Game.layoutStyle == 2) {
            setCursorRect(x, y,
                    sprites[pageIndex].width,
                    sprites[pageIndex].height);

            setHighlightRect(x + 12, y + 2,
                    sprites[pageIndex].width - 24,
                    sprites[pageIndex].height - 4);
        }
    }

    public void setCursorRect(int x, int y, int width, int height) {
        cursorRect.x = x;
        cursorRect.y = y;
        cursorRect.width = width;
        cursorRect.height = height;
    }

    public void setHighlightRect(int x, int y, int width, int height) {
        highlightRect.x = x;
        highlightRect.y = y;
        highlightRect.width = width;
        highlightRect.height = height;
    }

    /**
     * Same drawing as paint, but the rectangles are only moved, never resized.
     */
    public void paintItem(Graphics g, int x, int y) {
        boolean flipped = (flags & 1) == 1;
        drawSprite(g, Game.levelMap, flipped, pageIndex, itemIndex, x, y, 0);
        placeCursor(x + sprites[pageIndex].frames[itemIndex].offsetX,
                y + sprites[pageIndex].frames[itemIndex].offsetY);

    }

    public void setReturnTarget(int returnPage, int returnItem, int flags) {
        // Asking to return to the page already shown does nothing and keeps the current flags.
        if (pageIndex == returnPage) {
            return;
        }
        this.flags = 0;
        this.flags = flags;
        this.returnPage = returnPage;
        this.returnItem = returnItem;

        // With bit 4 the jump happens now, and the bit (masked by -5) is dropped. Otherwise the
        // target is only stored, for advance to use when bit 2 is set.
        if ((this.flags & 4) == 4) {
            this.flags = this.flags & -5;
            setPosition(returnPage, returnItem, this.flags);
        }
    }

    public void clearVisitedFlags(int page) {
        int i = 0;
        while (i < sprites[page].frameCount) {
            int index = i++;
            sprites[page].frames[index].firesEvent = false;
        }
    }

    public void clearSkipFlags(int page) {
        int i = 0;
        while (i < sprites[page].frameCount) {
            int index = i++;
            sprites[page].frames[index].skipped = false;
        }
    }

    public void placeCursor(int fx, int fy) {
        cursorRect.x = fx;
        cursorRect.y = fy;
        // Only the positions change; the highlight sits 3 right and 2 down from the cursor corner,
        // and both sizes stay as they were.
        highlightRect.x = fx + 3;
        highlightRect.y = fy + 2;
    }

    public Rect getCursorRect() {
        return cursorRect;
    }
}
