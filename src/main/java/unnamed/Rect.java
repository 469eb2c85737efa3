/*
 * Axis-aligned rectangle with in-place setters, an outline draw and overlap tests that use strict
 * inequalities on x..x+width and y..y+height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }

    public Rect(int ax, int ay, int awidth, int aheight) {
        x = ax;
        y = ay;
        width = awidth;
        height = aheight;
    }

    public void set(int ax, int ay, int awidth, int aheight) {
        x = ax;
        y = ay;
        width = awidth;
        height = aheight;
    }

    public void reset() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }

    public void drawFrame(Graphics g, int col) {
        g.setColor(col);
        // Graphics.drawRect outlines a box one pixel wider and taller than width and height.
        g.drawRect(x, y, width, height);
    }

    public boolean intersects(Rect r) {
        // Edges that only touch do not count: a rect at x 0 with width 10 and one at x 10 do not
        // intersect, since 0 + 10 > 10 is false.
        if (x + width > r.x && x < r.x + r.width && y + height > r.y
                && y < r.y + r.height) {
            return true;
        }
        return false;
    }

    // checks if this rect intersects with r shifted down by 10px
    public boolean overlapsOffset10Below(Rect r) {
        int offset = 10;
        // Only r's vertical span moves: with r.y 20 and height 5, the test runs against 30..35.
        if (x + width > r.x && x < r.x + r.width && y + height > r.y + offset
                && y < r.y + offset + r.height) {
            return true;
        }
        return false;
    }

    public boolean overlapsOffset10Above(Rect r) {
        int offset = 10;

        // Same test as overlapsOffset10Below, again against r moved 10 down through r.y + offset.
        if (x + width > r.x && x < r.x + r.width && y + height > r.y + offset && y < r.y + offset + r.height) {
            return true;
        }

        return false;
    }

    public boolean overlapsRect(int rx, int ry, int rwidth, int rheight) {
        if (x + width > rx && x < rx + rwidth && y + height > ry && y < ry + rheight) {
            return true;
        }

        return false;
    }
}
