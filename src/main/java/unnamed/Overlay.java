/*
 * Wraps a Stage of boards and, every period calls, spawns a random board at a height chosen by its
 * index. period starts at 100 and is then redrawn between 200 and 300.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Overlay
{
	public Stage list;

	public int tick, period;

	public Overlay()
	{
		list = new Stage();
	}

	public void init()
	{
		list.init();
		tick   = 1;
		period = 100;
	}

	public void loadAssets() { list.load(56320, 56321); }

	public void release()
	{
		list.release();
	}

	public void paint(final Graphics g)
	{
		list.paint(g);
	}

	public void scroll(final int speed) { list.scroll(0); }

	public boolean collide(final Rect box) { return list.collide(box); }

	public void update()
	{
		if (shouldRefresh())
		{
			// Board 10 is swapped for 11 in player mode 2 or when spawns are restricted.
			int option = Game.randomRange(0, list.boardCount - 1), hintIndex = 0;
			if ((Game.playerMode == 2 && option == 10) || (Game.restrictSpawns && option == 10)) option = 11;
			int posY;
			// Boards 10 and 11 get a fixed height. Any other board gets a random top, so its
			// bottom lies from jumpHeightA above the ground down to 2 pixels above it.
			if (option == 10 || option == 11) posY = Game.screenHeight - Game.groundHeight - GameScreen2.jumpHeightA - (list.boards[option].pixelHeight << 1);
			else posY = Game.randomRange(Game.screenHeight - Game.groundHeight - list.boards[option].pixelHeight - GameScreen2.jumpHeightA, Game.screenHeight - Game.groundHeight - list.boards[option].pixelHeight - 2);
			list.spawnBoard(option, posY);
		}
	}

	private boolean shouldRefresh()
	{
		// tick runs from 1 up to period, so the first spawn comes on the 100th call and tick then
		// restarts at 1.
		if (tick % period == 0) { tick = 1; period = Game.randomRange(200, 300); return true; }
		++tick;
		return false;
	}
}
