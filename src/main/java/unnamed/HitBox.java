/*
 * Plain data for one hit box: position, rectangle index, group and flip flag.
 */
package unnamed;

public class HitBox {
    public int left;
    public int top;
    public int rectIndex;
    public boolean flipped;
    public byte rectGroup;
}
