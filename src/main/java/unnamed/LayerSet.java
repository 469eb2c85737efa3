package unnamed;

// The game's sound slots: load(slot, id, loops, n) a sound of the packs into a slot, then play it on a channel
public interface LayerSet
{
	public void load(int slot, int id, int loops, int n);

	public boolean isLoaded(int slot);

	public void play(int channel, int slot);

	public boolean isPlaying(int channel);

	public void stop(int channel);

	public void setActive(boolean active);
}
