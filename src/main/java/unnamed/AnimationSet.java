/*
 * Plain data for one animation: its frame count, size and frames.
 */
package unnamed;

public class AnimationSet {
    public int frameCount;
    public int width;
    public int height;
    public Frame[] frames;
}
