/*
 * Keeps two ground segments, "middle" and "bottom", placed end to end along a horizontal world and
 * moves whichever one has fallen behind Game.cameraX to the far side of the other, asking the
 * screen to spawn objects each time. It also draws the scrolling ground strip and the segment
 * tiles, and it exposes rectangles for collision tests. The constructor fills a width table chosen
 * by Game.screenWidth. loadTileImages, and if needed loadImages, fetch images for the current
 * level group. init must then run before recycleSegments, chooseMiddleWidth or the collision
 * methods, because it builds the two rectangles that they use. setSpeed stores a value that
 * recycleSegments later turns into speed and scrollStep.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Scroller
{
	// ============================================================
	//  FIELDS
	// ============================================================

	private static int layerCount = 2;

	/**
	 * One-element arrays. Every loop over them in this class covers only index 0.
	 */
	private int[] flags = new int[1];
	private int[] positions = new int[1];
	private int[] counts = new int[1];
	private int[] offsets = new int[1];
	/**
	 * rawValues[0] holds the last value passed to setSpeed, and recycleSegments derives speed and
	 * scrollStep from it.
	 */
	private int[] rawValues = new int[1];

	// === Image resources ===
	public Image groundTile;
	public Image bottomTile;
	public Image middleTile;
	public Image markerImage;

	private int pendingCount = 0;

	// === Segment positions ===
	public int middleX;
	public int bottomX;
	public int speed = 0;
	public int groundX;
	public int groundWidth;
	/**
	 * Set to rawValues[0] >> 2 and used as the pixels the ground strip moves per counted tick.
	 */
	public int scrollStep = 0;
	/**
	 * Created in init. Recycling keeps its x equal to middleX, and chooseMiddleWidth keeps its
	 * width equal to middleWidth.
	 */
	public Rect middleRect;
	public Rect bottomRect;

	public int extraX = 0;
	public int extraY = 0;
	public int goalX = 0;
	public int goalOffset = 0;
	public int extraWidth = 0;

	// === Segment widths ===
	public int bottomWidth = 0;
	public int middleWidth = 0;
	public int middleWidthLong = 0;
	public int middleWidthMid = 0;
	public int middleWidthShort = 0;

	// === Width table, three values per group of levels ===
	public int stage1Long = 0;
	public int stage1Mid = 0;
	public int stage1Short = 0;
	public int stage2Long = 0;
	public int stage2Mid = 0;
	public int stage2Short = 0;
	public int stage3Long = 0;
	public int stage3Mid = 0;
	public int stage3Short = 0;
	public int stage4Long = 0;
	public int stage4Mid = 0;
	public int stage4Short = 0;

	public int widthChoice = 0;
	public int startValue = 0;

	// === Tile sizes ===
	public int middleTileWidth = 0;
	public int middleTileHeight = 0;
	public int bottomTileWidth = 0;
	public int bottomTileHeight = 0;

	/**
	 * Both are reset to zero by collidesMiddle and collidesBottom before each test.
	 */
	public int middleHit;
	public int bottomHit;
	public GameScreen2 screen;
	public int spawnKind = 0;
	public int segmentStart = 0;
	public int segmentEnd = 0;
	public int extraHeight = 0;
	public int extraCount = 0;
	public int extraIndex = 0;
	public int extraLimit = 10;
	public int extraOffset = 0;

	// === Scroll / spawn state ===
	public int scrollTicks = 0;
	public int middleSpawnKind = 0;
	public int bottomSpawnKind = 0;

	/**
	 * The bands are half-open, so a 200-wide screen uses the second band and 800 is the widest
	 * width covered. For example, a 240-wide screen gives stage1 widths of 810, 780 and 750.
	 */
	public void setWidthTable()
	{
		if (Game.screenWidth >= 128 && Game.screenWidth < 200)
		{
			stage1Long = 600;
			stage1Mid = 570;
			stage1Short = 540;
			stage2Long = 510;
			stage2Mid = 480;
			stage2Short = 450;
			stage3Long = 450;
			stage3Mid = 420;
			stage3Short = 390;
			stage4Long = 450;
			stage4Mid = 420;
			stage4Short = 390;
		}
		else if (Game.screenWidth >= 200 && Game.screenWidth < 250)
		{
			stage1Long = 810;
			stage1Mid = 780;
			stage1Short = 750;
			stage2Long = 750;
			stage2Mid = 720;
			stage2Short = 690;
			stage3Long = 690;
			stage3Mid = 660;
			stage3Short = 630;
			stage4Long = 630;
			stage4Mid = 600;
			stage4Short = 570;
		}
		else if (Game.screenWidth >= 250 && Game.screenWidth < 481)
		{
			stage1Long = 800;
			stage1Mid = 750;
			stage1Short = 700;
			stage2Long = 700;
			stage2Mid = 650;
			stage2Short = 600;
			stage3Long = 650;
			stage3Mid = 600;
			stage3Short = 550;
			stage4Long = 600;
			stage4Mid = 550;
			stage4Short = 500;
		}
		else if (Game.screenWidth >= 481 && Game.screenWidth < 601)
		{
			stage1Long = 1050;
			stage1Mid = 1000;
			stage1Short = 950;
			stage2Long = 900;
			stage2Mid = 850;
			stage2Short = 800;
			stage3Long = 700;
			stage3Mid = 650;
			stage3Short = 600;
			stage4Long = 700;
			stage4Mid = 650;
			stage4Short = 600;
		}
		else if (Game.screenWidth >= 601 && Game.screenWidth < 801)
		{
			stage1Long = 1050;
			stage1Mid = 1000;
			stage1Short = 950;
			stage2Long = 900;
			stage2Mid = 850;
			stage2Short = 800;
			stage3Long = 900;
			stage3Mid = 850;
			stage3Short = 800;
			stage4Long = 900;
			stage4Mid = 850;
			stage4Short = 800;
		}
	}

	/**
	 * Fills the table so that values exist before any level is applied.
	 */
	public Scroller(GameScreen2 player)
	{
		this.screen = player;
		setWidthTable();
	}

	public boolean collidesMiddle(Rect rect)
	{
		middleHit = 0;
		return checkMiddle(rect);
	}

	public boolean collidesBottom(Rect rect)
	{
		bottomHit = 0;
		return checkBottom(rect);
	}

	public boolean checkMiddle(Rect rect)
	{
		return middleRect.overlapsOffset10Below(rect);
	}

	public boolean checkBottom(Rect rect)
	{
		return bottomRect.overlapsOffset10Above(rect);
	}

	/**
	 * Each three levels share one stage. The bottom segment takes the Long width and the middle
	 * one starts at Short: for level 5 on a 176-wide screen that gives 510 and 450. Levels outside
	 * 1..12 keep the previous widths.
	 */
	public void applyLevelWidths()
	{
		setWidthTable();
		switch (Game.level)
		{
		case 1:
		case 2:
		case 3:
			bottomWidth = stage1Long;
			middleWidth = stage1Short;
			middleWidthLong = stage1Long;
			middleWidthMid = stage1Mid;
			middleWidthShort = stage1Short;
			break;
		case 4:
		case 5:
		case 6:
			bottomWidth = stage2Long;
			middleWidth = stage2Short;
			middleWidthLong = stage2Long;
			middleWidthMid = stage2Mid;
			middleWidthShort = stage2Short;
			break;
		case 7:
		case 8:
		case 9:
			bottomWidth = stage3Long;
			middleWidth = stage3Short;
			middleWidthLong = stage3Long;
			middleWidthMid = stage3Mid;
			middleWidthShort = stage3Short;
			break;
		case 10:
		case 11:
		case 12:
			bottomWidth = stage4Long;
			middleWidth = stage4Short;
			middleWidthLong = stage4Long;
			middleWidthMid = stage4Mid;
			middleWidthShort = stage4Short;
			break;
		default:
			break;
		}
	}

	/**
	 * applyLevelWidths must come first because bottomX is set from bottomWidth, which places the
	 * bottom segment right after the middle one at x 0. Tile sizes are read only when images are
	 * loaded. Otherwise they stay at their previous values, zero on the first run, and the
	 * rectangles get zero height.
	 */
	public void init()
	{
		applyLevelWidths();
		startValue = 5;
		int i = 0;
		while (i < 1)
		{
			this.offsets[i] = 0;
			this.positions[i] = 0;
			this.counts[i] = 1;
			this.flags[i] = 0;
			++i;
		}
		this.middleX = 0;
		this.bottomX = this.bottomWidth;
		this.widthChoice = 0;
		if (this.middleTile != null)
		{
			this.middleTileWidth = this.middleTile.getWidth();
			this.middleTileHeight = this.middleTile.getHeight();
		}
		if (this.bottomTile != null)
		{
			this.bottomTileWidth = this.bottomTile.getWidth();
			this.bottomTileHeight = this.bottomTile.getHeight();
		}
		// The bottom rectangle is 4 px narrower than its segment, and both rectangles have their
		// bottom edge on the screen's bottom edge.
		this.bottomRect = new Rect(this.bottomX, Game.screenHeight - this.bottomTileHeight, this.bottomWidth - 4, this.bottomTileHeight);
		this.middleRect = new Rect(this.middleX, Game.screenHeight - this.middleTileHeight, this.middleWidth, this.middleTileHeight);
		this.groundX = 0;
		if (this.groundTile != null)
		{
			this.groundWidth = (short)this.groundTile.getWidth();
		}
		// Publishes the bottom tile's height as the game-wide ground height.
		Game.groundHeight = this.bottomTileHeight;
	}

	/**
	 * Clearing the references makes the null checks in loadTileImages fetch fresh images.
	 */
	public void unloadGroundImages()
	{
		this.groundTile = null;
		this.bottomTile = null;
		this.middleTile = null;
	}

	/**
	 * Because unloadBgAndTiles clears the marker and banner first, the null checks that follow
	 * always fetch. The banner id is the same for every level. For levels outside 1..12
	 * markerImage stays null.
	 */
	public void loadImages()
	{
		this.unloadBgAndTiles();
		if (this.screen.bannerImage == null)
		{
			this.screen.bannerImage = FrameLoader.getImage(10240);
		}
		if (Game.level >= 1 && Game.level <= 3)
		{
			if (this.markerImage == null)
			{
				this.markerImage = FrameLoader.getImage(31745);
			}
		}
		else if (Game.level >= 4 && Game.level <= 6)
		{
			if (this.markerImage == null)
			{
				this.markerImage = FrameLoader.getImage(32769);
			}
		}
		else if (Game.level >= 7 && Game.level <= 9)
		{
			if (this.markerImage == null)
			{
				this.markerImage = FrameLoader.getImage(33793);
			}
		}
		else if (Game.level >= 10 && Game.level <= 12)
		{
			if (this.markerImage == null)
			{
				this.markerImage = FrameLoader.getImage(34817);
			}
		}
	}

	public void unloadBgAndTiles()
	{
		this.markerImage = null;
		this.screen.bannerImage = null;
	}

	/**
	 * Each level group has its own ground, bottom and middle image ids. Outside 1..12 all three
	 * stay null after the unload.
	 */
	public void loadTileImages()
	{
		this.unloadGroundImages();
		if (Game.level >= 1 && Game.level <= 3)
		{
			if (this.groundTile == null)
			{
				this.groundTile = FrameLoader.getImage(31748);
			}
			if (this.bottomTile == null)
			{
				this.bottomTile = FrameLoader.getImage(31747);
			}
			if (this.middleTile == null)
			{
				this.middleTile = FrameLoader.getImage(31746);
			}
		}
		else if (Game.level >= 4 && Game.level <= 6)
		{
			if (this.groundTile == null)
			{
				this.groundTile = FrameLoader.getImage(32772);
			}
			if (this.bottomTile == null)
			{
				this.bottomTile = FrameLoader.getImage(32771);
			}
			if (this.middleTile == null)
			{
				this.middleTile = FrameLoader.getImage(32770);
			}
		}
		else if (Game.level >= 7 && Game.level <= 9)
		{
			if (this.groundTile == null)
			{
				this.groundTile = FrameLoader.getImage(33796);
			}
			if (this.bottomTile == null)
			{
				this.bottomTile = FrameLoader.getImage(33795);
			}
			if (this.middleTile == null)
			{
				this.middleTile = FrameLoader.getImage(33794);
			}
		}
		else if (Game.level >= 10 && Game.level <= 12)
		{
			if (this.groundTile == null)
			{
				this.groundTile = FrameLoader.getImage(34820);
			}
			if (this.bottomTile == null)
			{
				this.bottomTile = FrameLoader.getImage(34819);
			}
			if (this.middleTile == null)
			{
				this.middleTile = FrameLoader.getImage(34818);
			}
		}
	}

	/**
	 * Drops the tiles and marker but leaves the screen's banner image.
	 */
	public void releaseImages()
	{
		this.groundTile = null;
		this.bottomTile = null;
		this.middleTile = null;
		this.markerImage = null;
	}

	/**
	 * Draws the screen background, two ground tiles side by side from x 0, then bottom tiles
	 * across bottomWidth, or across the whole screen when Game.fillScreenWidth is set.
	 */
	public void drawBackdrop(Graphics graphics)
	{
		this.screen.drawBackground(graphics);
		// Anchor 20 is Graphics.TOP | LEFT, so subtracting the image height puts the image's
		// bottom on the screen's bottom edge.
		graphics.drawImage(this.groundTile, 0, Game.screenHeight - this.groundTile.getHeight(), 20);
		graphics.drawImage(this.groundTile, this.groundTile.getWidth(), Game.screenHeight - this.groundTile.getHeight(), 20);
		if (!Game.fillScreenWidth)
		{
			int i = 0;
			// Each tile loop needs a tile width above zero, or i never advances.
			while (i < this.bottomWidth)
			{
				graphics.drawImage(this.bottomTile, i, Game.screenHeight - this.bottomTile.getHeight(), 20);
				i += this.bottomTile.getWidth();
			}
			i = 0;
			while (i < this.bottomWidth)
			{
				graphics.drawImage(this.bottomTile, 0 + i, Game.screenHeight - this.bottomTile.getHeight(), 20);
				i += this.bottomTile.getWidth();
			}
		}
		else
		{
			int i = 0;
			while (i < Game.screenWidth)
			{
				graphics.drawImage(this.bottomTile, i, Game.screenHeight - this.bottomTile.getHeight(), 20);
				i += this.bottomTile.getWidth();
			}
			i = 0;
			while (i < Game.screenWidth)
			{
				graphics.drawImage(this.bottomTile, 0 + i, Game.screenHeight - this.bottomTile.getHeight(), 20);
				i += this.bottomTile.getWidth();
			}
		}
	}

	/**
	 * x puts the marker 2 px past the right edge: on a 240-wide screen with a 30-wide marker x is
	 * 212, so columns 240 and 241 are clipped. y sinks the marker 2 px into the top of the bottom
	 * strip.
	 */
	public void drawMarker(Graphics graphics)
	{
		graphics.drawImage(this.markerImage, Game.screenWidth - (this.markerImage.getWidth() - 2), Game.screenHeight - this.bottomTile.getHeight() - this.markerImage.getHeight() + 2, 20);
	}

	/**
	 * The ground strip starts at -(ticks * step mod width) so that it wraps. With width 64, step 3
	 * and 30 ticks, 90 mod 64 is 26, so tiles are drawn at -26, 38, 102 and so on until x reaches
	 * the screen width. A zero-width ground tile makes the modulo throw ArithmeticException.
	 */
	public void drawGround(Graphics graphics)
	{
		if (GameScreen2.gameState == GameScreen2.PLAYING && Game.speed != 0)
		{
			++this.scrollTicks;
		}
		int width = this.groundTile.getWidth();
		int x = -(this.scrollTicks * this.scrollStep % width);
		int y = Game.screenHeight - this.groundTile.getHeight();
		int count = 0;
		while (x < Game.screenWidth)
		{
			graphics.drawImage(this.groundTile, x, y, 20);
			x += width;
			++count;
		}
		// segmentStart takes offsets[0], which setSpeed sets. segmentEnd adds flags[0] and
		// bottomWidth to it.
		int i = 0;
		while (i < 1)
		{
			this.segmentStart = this.offsets[i];
			this.segmentEnd = this.flags[i] + this.offsets[i] + this.bottomWidth;
			++i;
		}
		// With the goal visible, drawing uses screen coordinates only: one bottom tile at x 0 and
		// the marker against the right edge, and neither segment is drawn.
		if (Game.goalVisible)
		{
			int n = 0;
			while (n < this.bottomWidth)
			{
				// only steps through the tiles; nothing is drawn here
				n += this.bottomTile.getWidth();
			}
			graphics.drawImage(this.bottomTile, 0, Game.screenHeight - this.bottomTile.getHeight(), 20);
			this.markerImage.getWidth();
			graphics.drawImage(this.markerImage, Game.screenWidth - this.markerImage.getWidth(), Game.screenHeight - this.bottomTile.getHeight() - this.markerImage.getHeight() + 2, 20);
		}
		else
		{
			// Each loop tests only where a tile starts, so the last tile can run past the
			// segment's end. With bottomWidth 600 and 64-wide tiles, tiles start at 0 through 576
			// and cover up to 640.
			int n = 0;
			while (n < this.bottomWidth)
			{
				graphics.drawImage(this.bottomTile, this.bottomX + n - Game.cameraX, Game.screenHeight - this.bottomTile.getHeight(), 20);
				n += this.bottomTile.getWidth();
			}
			n = 0;
			while (n < this.middleWidth)
			{
				graphics.drawImage(this.middleTile, this.middleX + n - Game.cameraX, Game.screenHeight - this.middleTile.getHeight(), 20);
				n += this.middleTile.getWidth();
			}
		}
	}

	public void animate()
	{
		this.recycleSegments();
	}

	/**
	 * Cases 1 to 3 pick the Long, Mid and Short widths, and any other value keeps the current
	 * width. Both middleWidth and middleRect.width are set so that collision matches what is
	 * drawn.
	 */
	public void chooseMiddleWidth()
	{
		this.widthChoice = Game.random(2, 3);
		switch (this.widthChoice)
		{
		case 1:
			this.middleWidth = this.middleWidthLong;
			this.middleRect.width = this.middleWidthLong;
			break;
		case 2:
			this.middleWidth = this.middleWidthMid;
			this.middleRect.width = this.middleWidthMid;
			break;
		case 3:
			this.middleWidth = this.middleWidthShort;
			this.middleRect.width = this.middleWidthShort;
			break;
		default:
			break;
		}
	}

	/**
	 * The shift is arithmetic: a value of 12 gives a step of 3, and -5 gives -2.
	 */
	public void recycleSegments()
	{
		this.speed = this.rawValues[0];
		this.scrollStep = this.rawValues[0] >> 2;
		// a segment that scrolled out on the left is moved behind the other one
		if (this.middleX + this.bottomWidth < Game.cameraX)
		{
			// The middle test uses bottomWidth as its length. With bottomX 600 and bottomWidth 600
			// the middle segment moves to 1200.
			this.middleX = this.bottomX + this.bottomWidth;
			this.middleRect.x = this.middleX;
			this.chooseMiddleWidth();
			// At most one spawn happens per move. If the chosen kind is over its count limit, the
			// other kind is recorded in middleSpawnKind but nothing is spawned.
			this.middleSpawnKind = Game.random(0, 1);
			if (this.middleSpawnKind == 1)
			{
				if (this.screen.secondaryCount <= this.screen.secondaryLimit)
				{
					this.spawnKind = Game.random(1, 2);
					this.screen.spawnRightShot(this.spawnKind);
				}
				else
				{
					this.middleSpawnKind = 0;
				}
			}
			else if (this.screen.primaryCount <= this.screen.primaryLimit)
			{
				this.spawnKind = Game.random(1, 3);
				this.screen.spawnRightBomb(this.spawnKind);
			}
			else
			{
				this.middleSpawnKind = 1;
			}
		}
		// This check runs after the middle update, so it reads the new middleX, and both segments
		// can move in the same call.
		if (this.bottomX + this.bottomWidth < Game.cameraX)
		{
			this.bottomX = this.middleX + this.bottomWidth;
			this.bottomRect.x = this.bottomX;
			this.bottomSpawnKind = Game.random(0, 1);
			if (this.bottomSpawnKind == 1)
			{
				if (this.screen.secondaryCount <= this.screen.secondaryLimit)
				{
					this.spawnKind = Game.random(1, 2);
					this.screen.spawnLeftShot(this.spawnKind);
				}
				else
				{
					this.bottomSpawnKind = 0;
				}
			}
			else if (this.screen.primaryCount <= this.screen.primaryLimit)
			{
				this.spawnKind = Game.random(1, 3);
				this.screen.spawnLeftBomb(this.spawnKind);
			}
			else
			{
				this.bottomSpawnKind = 1;
			}
		}
	}

	/**
	 * The value affects speed and scrollStep only when recycleSegments next runs. offsets[0] takes
	 * it at once, and drawGround reads it into segmentStart.
	 */
	public void setSpeed(int value)
	{
		this.rawValues[0] = value;
		int i = 0;
		while (i < 1)
		{
			this.offsets[i] = this.rawValues[0];
			i++;
		}
	}
}
