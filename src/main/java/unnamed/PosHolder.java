/*
 * Holds a position and a bounding Rect; setBounds writes into the existing Rect, so bounds must be
 * assigned first.
 */
package unnamed;

public class PosHolder {
    public Rect bounds;
    public int posX;   // position X
    public int posY;   // position Y

    public void setBounds(int x, int y, int width, int height) {
        bounds.x = x;
        bounds.y = y;
        bounds.width = width;
        bounds.height = height;
    }
}
