/*
 * Runs one round for two players, a Hazard and an EventSprite. init resets both players and sets
 * the hit and time limits. The layout methods place and activate each player, the paint methods
 * draw them, and checkHits tests each one against a box. In two-player mode a hit selects that
 * player and shows a PageNavigator selector over it until onAnimationEnd clears activePlayer;
 * otherwise a hit costs a life. Game statics for mode, pause, freeze, level, camera and lives are
 * read and written throughout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DuelScene implements Drawable
{
	public Hazard playerOne;
	public EventSprite playerTwo;
	public int startState;

	public int maxHits;
	public int timeLimit;

	public int hitResult;
	public PageNavigator selector;
	/**
	 * -1 means no player is selected; checkHits sets it, and init and onAnimationEnd clear it.
	 */
	public int activePlayer; //0: player one, 1: player two

	public DuelScene()
	{
		this.playerOne = new Hazard();
		this.playerTwo = new EventSprite();
	}

	public void createSelector()
	{
		this.selector = new PageNavigator();
		this.selector.setup(0xE000, 0xE001);
		this.selector.setListener(this);
	}

	public void releaseSelector()
	{
		if (this.selector != null)
		{
			this.selector = null;
		}
	}

	public void init()
	{
		this.startState = 1;

		this.maxHits = 10;
		this.timeLimit = 400;

		//r: player one
		{
			this.playerOne.init();
		}

		//r: player two
		{
			this.playerTwo.init();
		}

		this.activePlayer = -1;
	}

	public void update()
	{
		//r: player one
		{
			this.playerOne.clearImages();
		}

		//r: player two
		{
			this.playerTwo.clearImages();
		}
	}

	/**
	 * Draws player one while not paused. In two-player mode it also draws the selector at
	 * whichever player activePlayer names, advances it and clears that player's active flag, so
	 * that player is no longer drawn or hit-tested.
	 */
	public void paintPlayerOne(Graphics g)
	{
		//v: paint player one and the selector of the chosen player
		if (!Game.paused)
		{
			{
				if (this.playerOne.active)
				{
					this.playerOne.drawState(g);
				}

				if (Game.playerMode == 2)
				{
					if (this.activePlayer == 0)
					{
						if (this.selector != null)
						{
							// y is the bottom edge of the sprite bounds (posY plus height) minus
							// the first item's height; subtracting cameraX turns x into screen
							// space.
							this.selector.paint(g, this.playerOne.sprite.posX - Game.cameraX, this.playerOne.sprite.posY + this.playerOne.sprite.bounds.height - this.selector.getItemHeight(0));
						}
						this.advanceSelector(this.activePlayer);
						this.playerOne.active = false;
					}
					else if (this.activePlayer == 1)
					{
						if (this.selector != null)
						{
							// Player two anchors on its body bounds y plus its image height
							// instead of sprite bounds.
							this.selector.paint(g, this.playerTwo.body.posX - Game.cameraX, this.playerTwo.body.bounds.y + this.playerTwo.image.getHeight() - this.selector.getItemHeight(0));
						}
						this.advanceSelector(this.activePlayer);
						this.playerTwo.active = false;
					}
				}
			}
		}
	}

	public void paintPlayerTwo(Graphics g)
	{
		//v: paint player two
		if (!Game.paused)
		{
			{
				if (this.playerTwo.active)
				{
					this.playerTwo.drawState(g);
				}
			}
		}
	}

	/**
	 * Chooses by level: levels 1 to 6 draw the secondary layer only when variant is 1, levels 7 to
	 * 12 always draw it, and any other level never does. For example, level 4 with variant 0 draws
	 * nothing.
	 */
	public void paintSkills(Graphics g)
	{
		if (this.playerTwo.active)
		{
			switch (Game.level)
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				{
					if (this.playerTwo.variant == 1)
					{
						this.playerTwo.drawSecondary(g);
					}
				}
				break;

				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				{
					this.playerTwo.drawSecondary(g);
				}
				break;

				default:
				break;
			}
		}
	}

	public void advanceSelector(int index)
	{
		if (this.selector != null)
		{
			this.selector.advance(2);
		}
	}

	/**
	 * Animation ids 0 and 1 both end the selection; any other id leaves activePlayer unchanged.
	 */
	public void onAnimationEnd(int animation)
	{
		switch (animation)
		{
			case 0:
			{
				this.activePlayer = -1;
			}
			break;
			case 1:
			{
				this.activePlayer = -1;
			}
			break;
		}
	}

	public void onFrameEvent(int animation, int frame)
	{
		switch (animation)
		{
		}
	}

	public void resetPlayers(int r, int e)
	{
		int value = 0;
		if (this.playerOne.active)
		{
			this.playerOne.update(value);
		}

		if (this.playerTwo.active)
		{
			this.playerTwo.update(value);
		}
	}

	/**
	 * Tests each player that is active and in state 3 against box and returns 0, 1 or 2. Player
	 * two is checked last, so if both overlap the result is 2. In one-player mode with neither
	 * player finished, both overlapping costs two lives and returns 2.
	 */
	public int checkHits(Rect box)
	{
		if (Game.playerMode == 2)
		{
			this.hitResult = 0;

			//r: player one
			if (this.playerOne.state == 3 && this.playerOne.active)
			{
				if (this.playerOne.overlaps(box))
				{
					this.hitResult = 1;
					this.playerOne.finished = true;
					this.activePlayer = 0;

					if (this.selector != null)
					{
						this.selector.itemIndex = 0;
						this.selector.setReturnTarget(0, 0, 4);
					}
				}
			}

			//r: player two
			{
				if (this.playerTwo.state == 3 && this.playerTwo.active)
				{
					if (this.playerTwo.overlaps(box))
					{
						this.hitResult = 2;
						this.playerTwo.finished = true;
						this.activePlayer = 1;

						if (this.selector != null)
						{
							this.selector.itemIndex = 0;
							this.selector.setReturnTarget(0, 0, 4);
						}
					}
				}
			}
		}
		else
		{
			this.hitResult = 0;

			//r: player one
			if (this.playerOne.state == 3 && this.playerOne.active)
			{
				if (this.playerOne.overlaps(box))
				{
					this.hitResult = 1;
					// Because of the finished check, only an overlap while finished is false takes
					// a life and starts the blink; later overlaps still return 1.
					if (!this.playerOne.finished && !Game.invincible && !Game.paused)
					{
						Game.lives--;
						Game.blinkTimer = Game.blinkDuration;
					}
					this.playerOne.finished = true;
				}
			}

			//r: player two
			{
				if (this.playerTwo.state == 3 && this.playerTwo.active)
				{
					if (this.playerTwo.overlaps(box))
					{
						this.hitResult = 2;
						if (!this.playerTwo.finished && !Game.invincible && !Game.paused)
						{
							Game.lives--;
							Game.blinkTimer = Game.blinkDuration;
						}
						this.playerTwo.finished = true;
					}
				}
			}
		}
		return this.hitResult;
	}

	/**
	 * Does nothing while the game is frozen or paused. Otherwise it loads images for the facing
	 * and raises y by the image height minus 2, so the given y sits near the image's bottom. For
	 * example, y 100 with a 30-pixel image activates at 72.
	 */
	public void layoutPlayerOne(int x, int y, int facing)
	{
		//v: layout player one
		if (!Game.frozen && !Game.paused)
		{
			this.playerOne.loadImages(facing);
			if (this.playerOne.image != null)
			{
				y -= this.playerOne.image.getHeight() - 2;
			}
			this.playerOne.activate(x, y);
		}
	}

	public void layoutPlayerTwo(int x, int y, int s)
	{
		//v: layout player two
		if (!Game.frozen && !Game.paused)
		{
			this.playerTwo.loadImages(s);
			if (this.playerTwo.image != null)
			{
				y -= this.playerTwo.image.getHeight() - 2;
			}
			this.playerTwo.activate(x, y);
		}
	}
}
