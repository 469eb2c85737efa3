package unnamed;

public class HitBox {
    public int left;
    public int top;
    public int right;
    public boolean solid;
    public byte kind;
}
