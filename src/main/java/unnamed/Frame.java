/*
 * Plain data for one animation frame: size, offset, hit boxes and two flags.
 */
package unnamed;

public class Frame {
    public int boxCount;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public HitBox[] boxes;
    public boolean firesEvent;
    public boolean skipped;
}
