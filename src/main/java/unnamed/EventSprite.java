/*
 * Drives a scrolling level object: it moves left by a given speed each update, shows a warning
 * icon at the right screen edge while still off-screen, then draws its main and secondary images
 * once it arrives, and flags itself finished after passing the left edge. init must run first
 * because it creates body and its bounds, which every other method reads. activate sets the
 * position and then loadImages picks the images by level group and variant. update and the two
 * draw methods share state, timer and the camera values in Game.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EventSprite
{

	/**
	 * Holds the position (posX, posY) and the collision rectangle that overlaps tests.
	 */
	public DefaultMenu body;
	/**
	 * Set to -1 by init; 0 means the warning is showing and 3 means the object itself is drawn.
	 */
	public byte state;
	/**
	 * Counts update calls since activate or the last state change.
	 */
	public int timer;
	public int frameIndex = 0;
	public int variant = 0;
	public boolean active;
	public boolean finished;
	public Image image;
	public Image secondImage;
	/**
	 * Set by activate; update clears it only after it recomputes the bounds once.
	 */
	public boolean dirty;

	public void init()
	{
		body = new DefaultMenu();
		body.bounds = new Rect();
		state = -1;
		timer = 0;
		active = false;
		finished = false;
	}

	public void activate(int x, int y)
	{
		timer = 0;
		body.posX = x;
		body.posY = y;
		active = true;
		finished = false;
		dirty = true;
	}

	public void drawBadge(Graphics g, int x, int y)
	{
		// Loads the image on first use and then reuses the cached one.
		if (image == null)
			image = FrameLoader.getImage(36869);

		if (image != null)
			g.drawImage(image, x, y - image.getHeight(), Graphics.LEFT | Graphics.TOP);
	}

	public void loadImages(int variant)
	{
		// Clearing both images first means a level outside 1–12, or a variant other than 1 or 2,
		// leaves them null.
		image = null;
		secondImage = null;
		this.variant = variant;

		if (Game.level >= 1 && Game.level <= 3)
		{
			if (image == null)
			{
				switch (this.variant)
				{
				case 1:
				{
					image = FrameLoader.getImage(36868);
					secondImage = FrameLoader.getImage(36866);
					// The height is 0 here; update sets the real height later. The width is
					// trimmed by 10 pixels, so a 50-pixel image gets a 40-pixel box.
					body.bounds.set(body.posX,
									body.posY,
									image.getWidth() - 10, 0);
					break;
				}
				case 2:
				{
					image = FrameLoader.getImage(36869);
					body.bounds.set(body.posX, body.posY, image.getWidth(), 0);
					break;
				}
				default:
					break;
				}
			}
		}

		else if (Game.level >= 4 && Game.level <= 6)
		{
			if (image == null)
			{
				switch (this.variant)
				{
				case 1:
				{
					image = FrameLoader.getImage(37892);
					secondImage = FrameLoader.getImage(37890);
					body.bounds.set(body.posX, body.posY, image.getWidth(), 0);
					break;
				}
				case 2:
				{
					image = FrameLoader.getImage(37893);
					body.bounds.set(body.posX, body.posY, image.getWidth(), 0);
					break;
				}
				}
			}
		}
		else if (Game.level >= 7 && Game.level <= 9)
		{
			if (image == null)
			{
				switch (this.variant)
				{
				case 1:
				{
					image = FrameLoader.getImage(38916);
					secondImage = FrameLoader.getImage(38912);
					// For this level group the box starts 10 pixels to the right and is 10 pixels
					// narrower, which keeps its right edge level with the image.
					body.bounds.set(body.posX + 10, body.posY, image.getWidth() - 10, 0);
					break;
				}
				case 2:
				{
					image = FrameLoader.getImage(38917);
					secondImage = FrameLoader.getImage(38913);
					body.bounds.set(body.posX + 10, body.posY, image.getWidth() - 10, 0);
					break;
				}
				}
			}
		}
		else if (Game.level >= 10 && Game.level <= 12)
		{
			if (image == null)
			{
				switch (this.variant)
				{
				case 1:
				{
					image = FrameLoader.getImage(39940);
					secondImage = FrameLoader.getImage(39937);
					// The box sits entirely to the left of posX.
					body.bounds.set(body.posX - image.getWidth(), body.posY, image.getWidth(), 0);
					break;
				}
				case 2:
				{
					image = FrameLoader.getImage(39941);
					secondImage = FrameLoader.getImage(39938);
					// Doubled width: a 40-pixel image gives an 80-pixel box.
					body.bounds.set(body.posX, body.posY, image.getWidth() << 1, 0);
					break;
				}
				default:
					break;
				}
			}
		}
	}

	public void clearImages()
	{
		image = null;
		secondImage = null;
	}

	public void drawState(Graphics g)
	{
		// Forces the warning state, whatever the current state, while the object is one to one and
		// a half screen widths right of the camera. With a 240-pixel screen that is a screen
		// offset of 240 to 360.
		if ((body.posX - Game.cameraX) >= Game.screenWidth && (body.posX - Game.cameraX) <= Game.screenWidth + (Game.screenWidth >> 1))
		{
			state = 0;
			state = 0;
		}

		switch (state)
		{
		case 0:
		{
			// Keeps a 1-pixel margin from the right screen edge, at the object's height.
			g.drawImage(Game.warningIcon,
						Game.screenWidth - (Game.warningIcon.getWidth() + 1),
						body.posY, Graphics.LEFT | Graphics.TOP);

			if (Game.playerMode == 1)
			{
				g.drawImage(Game.hintArrow,
							Game.screenWidth - (Game.hintArrow.getWidth() + 1),
							body.posY + Game.hintArrow.getHeight(),
							Graphics.LEFT | Graphics.TOP);
			}

			// Cycles through 21 values, 0 to 20, once per draw while warning.
			if (frameIndex >= 20)
			{
				frameIndex = 0;
			}
			else
			{
				frameIndex++;
			}

			break;
		}
		case 3:
		{
			// Converts the world position to screen space by subtracting the camera offset.
			g.drawImage(image,
						body.posX - Game.cameraX,
						body.posY, Graphics.LEFT | Graphics.TOP);
			break;
		}
		}
	}

	public void drawSecondary(Graphics g)
	{
		switch (state)
		{
		case 3:
		{
			if (secondImage != null)
			{
				switch (Game.level)
				{
				case 1:
				case 2:
				case 3:
				{
					// By default the second image sits directly left of the main image, so image
					// must be loaded as well.
					g.drawImage(secondImage,
								body.posX - image.getWidth() - Game.cameraX,
								body.posY, Graphics.LEFT | Graphics.TOP);
					break;
				}
				case 4:
				case 5:
				case 6:
				{
					g.drawImage(secondImage,
								body.posX - image.getWidth() - Game.cameraX,
								body.posY, Graphics.LEFT | Graphics.TOP);
					break;
				}
				case 7:
				case 8:
				case 9:
				{
					if (variant == 1)
					{
						g.drawImage(secondImage,
									body.posX - image.getWidth() - Game.cameraX,
									body.posY, Graphics.LEFT | Graphics.TOP);
					}
					else
					{
						// Only variant 2 of levels 7–9 places it to the right.
						g.drawImage(secondImage,
									body.posX + image.getWidth() - Game.cameraX,
									body.posY, Graphics.LEFT | Graphics.TOP);
					}
					break;
				}
				case 10:
				case 11:
				case 12:
				{
					if (variant == 1)
					{
						// Variant 1 of levels 10–12 draws it at posX, 26 pixels lower.
						g.drawImage(secondImage,
									body.posX - Game.cameraX,
									body.posY + 26, Graphics.LEFT | Graphics.TOP);
					}
					else
					{
						g.drawImage(secondImage,
									body.posX - image.getWidth() - Game.cameraX,
									body.posY, Graphics.LEFT | Graphics.TOP);
					}
					break;
				}
				}
			}
			break;
		}
		}
	}

	public void update(int speed)
	{
		// Counts up before the state check, so the dirty block below can only see 0 on the tick
		// when the warning ends and resets it.
		timer++;
		switch (state)
		{
		case 0:
		{
			// Leave the warning state after 60 ticks or once the object is close to the screen
			if ((timer > 60) || body.posX - Game.cameraX <= Game.screenWidth + image.getWidth())
			{
				state = 3;
				timer = 0;
			}
			break;
		}
		case 3:
		{
			// The object finishes once it is two box widths past the camera. With width 50 and
			// posX 100, a cameraX of 201 gives 200 < 201.
			if (body.posX + (body.bounds.width << 1) < Game.cameraX)
			{
				active = false;
				finished = true;
			}
			break;
		}
		}
		if (active)
		{
			// The object keeps moving while in state -1, before any warning has shown.
			body.posX -= speed;

			if (dirty)
			{
				if (timer == 0)
				{
					switch (Game.level)
					{
					case 1:
					case 2:
					case 3:
					{
						if (variant == 1)
						{
							// The height becomes the image height minus the player height plus 5,
							// so a 60-pixel image and a 30-pixel player give 35.
							body.setBounds(body.posX - this.image.getWidth(), body.posY,
										   body.bounds.width, this.image.getHeight() - Game.playerBounds.height + 5);
						}
						else
						{
							body.setBounds(body.posX, body.posY,
										   body.bounds.width, this.image.getHeight() - Game.playerBounds.height + 5);
						}
						break;
					}
					case 4:
					case 5:
					case 6:
					{
						if (variant == 1)
						{
							body.setBounds(body.posX - this.image.getWidth(), body.posY,
										   body.bounds.width, this.image.getHeight() - Game.playerBounds.height + 5);
						}
						else
						{
							body.setBounds(body.posX, body.posY,
										   body.bounds.width, this.image.getHeight() - Game.playerBounds.height + 5);
						}
						break;
					}
					case 7:
					case 8:
					case 9:
					{
						if (variant == 1)
						{
							body.setBounds(body.posX - this.image.getWidth(), body.posY,
										   body.bounds.width, this.image.getHeight() - Game.playerBounds.height + 5);
						}
						else
						{
							body.setBounds(body.posX, body.posY,
										   body.bounds.width, this.image.getHeight() - Game.playerBounds.height + 5);
						}
						break;
					}
					case 10:
					case 11:
					case 12:
					{
						if (variant == 1)
						{
							// Levels 10–12 reverse the offset: variant 1 uses posX and variant 2
							// shifts left by the image width.
							body.setBounds(body.posX, body.posY,
										   body.bounds.width, this.image.getHeight() - Game.playerBounds.height + 5);
						}
						else
						{
							body.setBounds(body.posX - this.image.getWidth(), body.posY,
										   body.bounds.width, this.image.getHeight() - Game.playerBounds.height + 5);
						}
						break;
					}
					}
					dirty = false;
				}
			}
		}
	}

	public boolean overlaps(Rect r)
	{
		// The test uses body.bounds, which loadImages sets.
		return body.bounds.intersects(r);
	}
}
