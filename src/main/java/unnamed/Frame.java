package unnamed;

public class Frame {
    public int x;
    public int y;
    public int duration;
    public int flags;
    public int boxCount;
    public HitBox[] boxes;
    public boolean mirrored;
    public boolean looping;
}
