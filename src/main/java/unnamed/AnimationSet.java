package unnamed;

public class AnimationSet {
    public int id;
    public int width;
    public int height;
    public Frame[] frames;
}
