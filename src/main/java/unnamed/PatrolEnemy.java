/*
 * Moves an enemy sprite through a repeating table of movement patterns and animates it through a
 * PageNavigator. Each advance call first shifts both position and home by Game.speed. It then
 * picks the next table entry if the previous move finished, runs that pattern's step, and sets the
 * animation for the current mode. Patterns 1 to 4 move away from home by range or rangeY, pattern
 * 0 walks back to home, and pattern 5 switches to mode 1, whose animation end sets hurt. init
 * reads frame values from the navigator that loadAssets sets up.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PatrolEnemy implements Drawable
{

	public Vector2 position;
	public PageNavigator pageNavigator;
	public boolean hurt = false;
	public int offsetX = 0;
	public int offsetY = 0;
	public int count = 0;
	public int beamHeight = 7;
	public int spacingX = 6;
	public int speed = 1;
	public Rect hitbox;
	public int homeX = 0;
	public int homeY = 0;
	public int tileSize = MenuLayout.pointerSizeA;
	public Image image;
	public boolean turnPending = false;

	public int pattern = 0;
	public int patternIndex = 0;
	public int cycleLength = 10;
	public int range = 40;
	public int rangeY = 24;
	public int phase = 0;
	public byte kind;
	public Rect bounds;

	public int mode;
	/**
	 * Pattern codes are read in order by advance. The 10 entries match cycleLength.
	 */
	public int[] patternTable = {1, 0, 1, 0, 1, 0, 5, 0, 1, 0};

	public PatrolEnemy()
	{
		position = new Vector2();
		pageNavigator = new PageNavigator();
		kind = 0;
	}

	public void loadAssets()
	{
		image = FrameLoader.getImage(54274);
		pageNavigator.setup(54272, 54273);
		pageNavigator.setListener(this);
	}

	public void release()
	{
		pageNavigator.restart();
	}

	public void init()
	{
		pattern = 0;
		turnPending = false;
		patternIndex = 0;
		hurt = false;
		offsetX = 0;
		offsetY = -10;
		count = 0;
		beamHeight = 5;
		speed = 1;
		homeX = 0;
		homeY = 0;
		turnPending = false;
		phase = 0;
		// With getOffsetX(0) at 40 and getOffsetY(0) at 20, homeX is -10 and homeY is screenHeight
		// - 40.
		homeX = -(pageNavigator.getOffsetX(0) >> 2);
		homeY = Game.screenHeight - (pageNavigator.getOffsetY(0) << 1);
		position.x = homeX;
		position.y = homeY;
		hitbox = new Rect(position.x, position.y, pageNavigator.getOffsetX(0), pageNavigator.getOffsetY(0));
		bounds = new Rect(position.x, position.y, pageNavigator.getOffsetX(0), pageNavigator.getOffsetY(0));
		mode = 0;
		Game.tipIndex = 1;
	}

	public void draw(Graphics g)
	{
		pageNavigator.paint(g, position.x - Game.cameraX, position.y);

		// Draws count copies of image, each one pixel further right than the last, at the fixed
		// height offsetY.
		for (int i = 0; i < count; i++)
		{
			g.drawImage(image, offsetX + spacingX + i - Game.cameraX, offsetY, Graphics.LEFT | Graphics.TOP);
		}
	}

	public void advance(int step, boolean enabled)
	{
		// Position and home move together, so pattern limits measured from home travel with the
		// enemy.
		position.x = position.x + Game.speed;
		homeX += Game.speed;
		// hitbox now refers to the navigator's cursorRect, so setting its x and y changes that
		// rectangle too.
		hitbox = pageNavigator.cursorRect;
		hitbox.x = position.x;
		hitbox.y = position.y;

		// Move on to the next entry of the pattern table once the current move is done
		if (turnPending)
		{
			if (Game.patternReset)
			{
				// A pending Game.patternReset restarts the table at entry 0 and clears the flag,
				// so the reset acts once.
				patternIndex = 0;
				pattern = patternTable[patternIndex];
				Game.patternReset = false;

				turnPending = false;
			}

			else if (patternIndex < cycleLength - 1)
			{
				// Indexes run 0 to cycleLength - 1, that is 9, then wrap to 0.
				patternIndex++;
				pattern = patternTable[patternIndex];
				turnPending = false;
			}

			else
			{
				patternIndex = 0;
				pattern = patternTable[patternIndex];
				turnPending = false;
			}
		}

		else if (patternIndex == 0)
		{
			pattern = patternTable[patternIndex];
		}

		// updatePattern may change mode, and applyAnimation uses that mode in the same frame.
		updatePattern();
		applyAnimation();
	}

	public void updatePattern()
	{
		switch (pattern)
		{
		case 0:
		{
			if (mode != 0)
				mode = 0;

			// The walk home waits while Game.hitDelay is positive. The step is finished once x
			// equals homeX.
			if (Game.hitDelay <= 0)
			{
				if (position.x != homeX)
				{
					if (position.x > homeX)
					{
						moveLeft(speed);
					}
					else if (position.x < homeX)
					{
						moveRight(speed);
					}
				}
				else
				{
					turnPending = true;
				}
			}
			break;
		}
		case 1:
		{
			// Pattern 1 walks left until x reaches 40 pixels left of home, then flags the turn.
			if (position.x > homeX - range)
			{
				moveLeft(speed);
			}
			else
			{
				turnPending = true;
			}
			break;
		}
		case 2:
		{
			if (position.x < homeX + range)
			{
				moveRight(speed);
			}
			else
			{
				turnPending = true;
			}
			break;
		}
		case 3:
		{
			if (position.y > homeY - rangeY)
			{
				moveUp(speed);
			}
			else
			{
				turnPending = true;
			}
			break;
		}
		case 4:
		{
			if (position.y < homeY + rangeY)
			{
				moveDown(speed);
			}
			else
			{
				turnPending = true;
			}
			break;
		}
		case 5:
		{
			// phase is cleared only in init, so mode is set to 1 once per init. This pattern does
			// not set turnPending.
			if (phase == 0)
			{
				phase = 1;
				mode = 1;
			}
			break;
		}
		}
	}

	public void applyAnimation()
	{
		// The target for the current mode is re-sent every frame before the navigator is stepped
		// by 2.
		switch (mode)
		{
		case 0:
		{
			pageNavigator.setReturnTarget(mode, 0, 0xC);
			break;
		}
		case 1:
		{
			pageNavigator.setReturnTarget(mode, 0, 4);
			break;
		}
		}
		pageNavigator.advance(2);
	}

	public void moveRight(int amount)
	{
		position.x += amount;
	}

	public void moveLeft(int amount)
	{
		position.x -= amount;
	}

	public void moveUp(int amount)
	{
		position.y -= amount;
	}

	public void moveDown(int amount)
	{
		position.y += amount;
	}

	public void onFrameEvent(int animation, int frame)
	{
	}

	public int lastHit;

	public int checkHit(Rect other)
	{
		// Returns 1 when bounds overlaps other and 0 otherwise, and keeps the result in lastHit.
		lastHit = 0;

		if (bounds.intersects(other))
		{
			lastHit = 1;
		}
		else
		{
			lastHit = 0;
		}
		return lastHit;
	}

	public void onAnimationEnd(int animation)
	{
		// Only the end of a mode-1 animation marks the enemy hurt.
		switch (mode)
		{
		case 1:
			hurt = true;
			break;
		}
	}
}
