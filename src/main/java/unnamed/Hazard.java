/*
 * An obstacle that scrolls left, first shown as an edge warning and then as its image. init must
 * run first because it creates the sprite. loadImages then picks the image and box size, and
 * activate places it. Each frame, update moves it and advances state, and drawState paints
 * according to state (0 warning, 3 image). The starting state of -1 is handled by neither method.
 * finished is set once the obstacle leaves the left edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hazard
{
	public DefaultScreen sprite;

	public boolean active, finished, armed;

	public byte state;

	/**
	 * Pixels trimmed from each side of the collision box.
	 */
	public int timer, margin;

	public Image image;

	public int animFrame, kind;

	public boolean needsUpdate;

	public Hazard()
	{
		margin = 2;
		animFrame = kind = 0;
	}

	public void init()
	{
		sprite = new DefaultScreen();
		sprite.bounds = new Rect();
		state = -1;
		timer = 0;
		active = false;
		finished = false;
	}

	public void activate(final int x, final int y)
	{
		timer    = 0;
		sprite.posX = x;
		sprite.posY = y;
		// With margin 2 and a 40-pixel image, the box starts 2 pixels right of posX and is 36
		// wide.
		sprite.bounds.set(sprite.posX + margin, sprite.posY, image.getWidth() - (margin << 1), image.getHeight());
		active   = true;
		finished = false;
		Game.tipIndex = 2;
		needsUpdate = true;
	}

	public void loadImages(final int type)
	{
		image = null;
		kind = type;
		// Each band of three levels uses its own image set; levels outside 1 to 12 leave image
		// null.
		if (Game.level >= 1 && Game.level <= 3)
		{
			if (image == null)
			{
				switch (kind)
				{
					case 1: image = FrameLoader.getImage(36864); break;
					case 2: image = FrameLoader.getImage(36865); break;
					case 3: image = FrameLoader.getImage(36867); break;
				}
				sprite.bounds.width = image.getWidth();
				sprite.bounds.height= image.getHeight();
			}
		}
		else if (Game.level >= 4 && Game.level <= 6)
		{
			if (image == null)
			{
				switch (kind)
				{
					case 1: image = FrameLoader.getImage(37888); break;
					case 2: image = FrameLoader.getImage(37889); break;
					case 3: image = FrameLoader.getImage(37891); break;
				}
				sprite.bounds.width = image.getWidth();
				sprite.bounds.height= image.getHeight();
			}
		}
		else if (Game.level >= 7 && Game.level <= 9)
		{
			if (image == null)
			{
				switch (kind)
				{
					case 1: image = FrameLoader.getImage(38914); break;
					case 2: image = FrameLoader.getImage(38915);  break;
					case 3: image = FrameLoader.getImage(38918);  break;
				}
				sprite.bounds.width = image.getWidth();
				sprite.bounds.height= image.getHeight();
			}
		}
		else if (Game.level >= 10 && Game.level <= 12)
		{
			if (image == null)
			{
				switch (kind)
				{
					case 1: image = FrameLoader.getImage(39936); break;
					case 2: image = FrameLoader.getImage(39942); break;
					case 3: image = FrameLoader.getImage(39939); break;
				}
				sprite.bounds.width = image.getWidth();
				sprite.bounds.height= image.getHeight();
			}
		}
	}

	public void clearImages() { image = null; }

	public void draw(final Graphics g, final int x, final int y)
	{
		if (image == null) image = FrameLoader.getImage(36864);
		// 0x14 is TOP|LEFT, and subtracting the height puts the image's bottom edge at y.
		if (image != null) g.drawImage(image, x, y - image.getHeight(), 0x14);
	}

	public void drawState(final Graphics g)
	{
		// warn while the hazard is still up to half a screen beyond the right edge
		if (sprite.posX - Game.cameraX >= Game.screenWidth && sprite.posX - Game.cameraX <= Game.screenWidth + (Game.screenWidth >> 1))
		{
			// With screenWidth 240, the warning shows while posX - cameraX is between 240 and 360.
			state = 0;
		}
		switch (state)
		{
			case 0:
				g.drawImage(Game.warningIcon, Game.screenWidth - (Game.warningIcon.getWidth() + 1), sprite.posY, 0x14);
				if (Game.playerMode == 1)
				{
					g.drawImage(Game.hintArrow, Game.screenWidth - (Game.hintIcon.getWidth() + 1), sprite.posY + Game.hintIcon.getHeight(), 0x14);
				}
				// animFrame cycles from 0 to 20 while the warning is drawn.
				if(animFrame >= 20) animFrame = 0;
				else animFrame++;
				break;
			case 3:
				g.drawImage(image, sprite.posX - Game.cameraX, sprite.posY, 0x14);
				break;
		}
	}

	public void update(final int vx)
	{
		// timer is bumped before the switch, so it can only be 0 below right after the warning
		// ends in this same call.
		++timer;
		switch (state)
		{
			case 0:
				// The warning ends after 60 frames, or as soon as the left edge reaches the
				// screen.
				if (timer > 60 || sprite.posX - Game.cameraX <= Game.screenWidth) {
					state = 3;
					timer=0;
				}
				break;
			case 3:
				// Finished once the right edge of the box has passed the camera's left side.
				if (sprite.posX + sprite.bounds.width < Game.cameraX) { active = false; finished = true; } break;
		}
		if (active)
		{
			sprite.posX -= vx;
			// Refreshes the box once, on the first visible frame, from the moved position.
			if (needsUpdate && timer == 0)
			{
				sprite.setBounds(sprite.posX + margin, sprite.posY, sprite.bounds.width, sprite.bounds.height);
				needsUpdate = false;
			}
		}
	}

	public boolean overlaps(final Rect other) { return sprite.bounds.intersects(other); }
}
