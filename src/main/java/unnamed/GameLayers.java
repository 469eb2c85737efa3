/*
 * Keeps one realized WAV player per slot and records which slot each of the two channels is
 * playing. Playing a slot on a channel first stops whatever that channel had. stop(-1) or
 * deactivation stops every channel. Exceptions from the media API are caught and ignored.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// MMAPI players made from the packs' sounds; a player the device cannot make or start is skipped
public class GameLayers implements LayerSet
{
	private final Player[] players;

	private final int[] playing = new int[] { -1, -1 };

	private boolean active = true;

	public GameLayers(final GameScreen owner, final int slots)
	{
		players = new Player[slots];
	}

	public void load(final int slot, final int id, final int loops, final int n)
	{
		try
		{
			final Player player = Manager.createPlayer(new ByteArrayInputStream(FrameLoader.getBytes(id)), "audio/x-wav");
			player.realize();
			player.setLoopCount(loops);
			players[slot] = player;
		} catch (Throwable e) {}
	}

	public boolean isLoaded(final int slot) { return players[slot] != null; }

	public void play(final int channel, final int slot)
	{
		// Nothing starts while the set is inactive or sound is off, and a slot whose load failed
		// is left alone.
		if (!active || !GameScreen.soundOn || players[slot] == null) return;
		stop(channel);
		try
		{
			players[slot].setMediaTime(0);
			players[slot].start();
			playing[channel] = slot;
		} catch (Throwable e) {}
	}

	public boolean isPlaying(final int channel)
	{
		// -1 marks a channel on which nothing has been started.
		return playing[channel] >= 0 && players[playing[channel]].getState() == Player.STARTED;
	}

	public void stop(final int channel)
	{
		for (int c = 0; c < playing.length; c++)
		{
			if ((channel == -1 || channel == c) && playing[c] >= 0)
			{
				try { players[playing[c]].stop(); } catch (Throwable e) {}
				playing[c] = -1;
			}
		}
	}

	public void setActive(final boolean active)
	{
		this.active = active;
		if (!active) stop(-1);
	}
}
