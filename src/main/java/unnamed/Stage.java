/*
 * Loads tile boards from a data stream and shows at most one at a time, scrolling in from the
 * right edge. For each board, load reads the tile size, gap, rows, cols and then the frame numbers
 * row by row. spawnBoard places a board, scroll moves it left and retires it, paint draws unhit
 * tiles, and collide marks tiles as hit. hitState goes from -1 at spawn to 1 on the first hit,
 * then to 0 when an animation ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Stage implements Drawable
{
	public static int NONE = 999;
	public int cursor = 0;
	public BoardState[] boards;
	public int boardCount;
	public ImageHolder tileSheet;
	public DataReader input = new DataReader();
	public int hitState = -1;
	public int drawing = 0;
	
	public void load(int index, int pad) {
		this.tileSheet = new ImageHolder();
		this.tileSheet.load(index, null);	
		FrameLoader.getIndex(56321);
		this.boardCount = input.readInt();	
		boards = new BoardState[boardCount];
		for (int i = 0; i < boardCount; i++)
		{
			boards[i] = new BoardState(this);
			boards[i].tileSize = input.readInt();
			boards[i].gap = input.readInt();
			boards[i].rows = input.readInt();
			boards[i].cols = input.readInt();
			boards[i].grid = new int[boards[i].rows][boards[i].cols];
			boards[i].hits = new boolean[boards[i].rows][boards[i].cols];
			boards[i].revealed = new boolean[boards[i].rows][boards[i].cols];
			for(int v = 0; v < boards[i].rows; v++) {
				for( int d = 0; d < boards[i].cols; d++) {
					boards[i].grid[v][d] = input.readInt();
				}
			}
			boards[i].originY = boards[i].originX = 0;
			boards[i].active = false;	
			// Each pixel size is cells times (tileSize + gap): 5 cols of size 20 with a gap of 4
			// give 120.
			boards[i].pixelHeight = boards[i].rows*(boards[i].tileSize+boards[i].gap);	
			boards[i].pixelWidth = boards[i].cols*(boards[i].tileSize+boards[i].gap);	
		}
	}
	public void init() {
	}
	public void paint(Graphics g) {
		for (int i = 0; i < boardCount; i++)
		{
			if(!boards[i].active) continue;
			if(boards[i].originX - Game.cameraX > Game.screenWidth) continue;		
			for ( int u = 0; u < boards[i].rows; u++) {
				for ( int r = 0; r < boards[i].cols; r++) {
					int tileframe = boards[i].grid[u][r];
					if(tileframe==NONE) continue;				
					if(boards[i].hits[u][r]) continue; 
					if(tileSheet==null) continue;
					// Cells sit tileSize + gap apart with half the gap as margin, so tileSize 20,
					// gap 4 and column 2 give originX + 50; frames lie side by side in the sheet,
					// so frame 3 starts at source x 60.
					int xpos = boards[i].originX + r *(boards[i].tileSize+boards[i].gap) + boards[i].gap/2;
					int ypos = boards[i].originY + u *(boards[i].tileSize+boards[i].gap) + boards[i].gap/2;
					int gap = 0*(u*boards[i].rows+r)+0;
					int offx = (boards[i].tileSize)*tileframe+gap;
					int offy = 0*(u*boards[i].cols+r)+0;
					this.drawing=1;
					Game.levelMap.drawClipped(g, tileSheet, xpos - Game.cameraX, ypos, offx, offy+gap, boards[i].tileSize, boards[i].tileSize , 0, 0);
				}
			}
		}		
	}
	
	/**
	 * Board with placement, pixel size, an active flag and per-cell hit and revealed flags, all
	 * sized by load.
	 */
	class BoardState extends Board
	{
		public int originX;
		public int originY;
		public int pixelHeight;
		public int pixelWidth;
		public boolean active;
		public boolean[][] hits;
		public boolean[][] revealed;
		
		BoardState(final Stage stage) {
            super(stage);
        }
	}
	/**
	 * Afterwards boards is null, so load must run again before paint, scroll or collide are used.
	 */
	public void release() {
		if(tileSheet != null) tileSheet.destroy();
		if(boards != null) {
			for(int i = 0; i < boardCount; i++) {
				boards[i].grid = null;
				boards[i] = null;
			}
		}
		if(boards != null)
			boards = null;
	}
	/**
	 * A board is deactivated once originX minus cameraX plus its pixel width drops below 0; with a
	 * width of 120 that happens at a relative x of -121.
	 */
	public void scroll(int delta) {
		for (int i = 0; i < boardCount; i++)
		{
			if(!boards[i].active)
				continue;
			boards[i].originX -= delta;
			int viewPortWidth = boards[i].cols*(boards[i].tileSize +boards[i].gap);
			if(boards[i].originX - Game.cameraX + viewPortWidth < 0)
			{
				boards[i].active = false;
			}
		}
	}
	/**
	 * Makes this board the only active one, clears its flags and places it just past the right
	 * screen edge, at height y.
	 */
	public void spawnBoard(int index, int y) {
		Game.tipIndex = 4;
		resetBoard(index);
		boards[index].active = true;
		boards[index].originX = Game.cameraX + Game.screenWidth;
		boards[index].originY = y;
		hitState = -1;
	}
	public void resetBoard(int index) {
		for (int i = 0; i < boardCount; i++)
		{
			boards[i].active = false;
		}

		for ( int u = 0; u < boards[index].rows; u++)
			for ( int r = 0; r < boards[index].cols; r++)
			{
				boards[index].hits[u][r] = false;
				boards[index].revealed[u][r] = false;
			}
	}
	public void onFrameEvent(int animation, int frame) {
	}
	
	/**
	 * Tests area against the box of each unhit tile, inset 4 pixels on every side, so a tile of 20
	 * gives a 12 by 12 box; every tile it overlaps is marked hit and revealed, and the result is
	 * true if any tile overlapped.
	 */
	public boolean collide(Rect area) {
		boolean intersects = false;
		for (int i = 0; i < boardCount; i++) {
			if(!boards[i].active) 
				continue;
			
			if(boards[i].originX - Game.cameraX > Game.screenWidth) 
				continue;		
			
			for ( int u = 0; u < boards[i].rows; u++) {
				for ( int r = 0; r < boards[i].cols; r++) {
					int tileFrame = boards[i].grid[u][r];
					if(tileFrame==Stage.NONE) continue;				
					if(boards[i].hits[u][r]) continue; 
					if(tileSheet==null) continue;
					int xpos = boards[i].originX + r *(boards[i].tileSize+boards[i].gap) + boards[i].gap/2;
					int ypos = boards[i].originY + u *(boards[i].tileSize+boards[i].gap) + boards[i].gap/2;
					int t = boards[i].tileSize;
					Rect blank = new Rect(xpos+4, ypos+4 , boards[i].tileSize-8 , boards[i].tileSize -8 );
					Rect layout = null;
					if(area.overlapsRect(blank.x , blank.y , blank.width , blank.height)) {
						boards[i].hits[u][r] = true;
							intersects = true;
							boards[i].revealed[u][r] = true;
							if (hitState == -1) hitState = 1;
							// Board 10 raises Game.powerUpPending. The first hit on board 11 sets
							// Game.hitDelay by level: 6 for levels 1 to 3, 4 for 4 to 6, 2 for 7
							// to 9 and 1 for 10 to 12.
							if (i == 10 && !Game.powerUpPending) Game.powerUpPending = true;
							if (i == 11 && !Game.boardElevenHit) {
								Game.boardElevenHit = true;
								switch (Game.level) {
	                            case 1:
	                            case 2:
	                            case 3: { Game.hitDelay = 6; break; }
	                            case 4:
									case 5:
	                            case 6: { Game.hitDelay = 4; break; }
	                            case 7:
	                            case 8:
	                            case 9: { Game.hitDelay = 2; break; }
	                            case 10:
	                            case 11:
	                            case 12: { Game.hitDelay = 1; break; }
	                            default: break;
	                            }
							}
					}
	        		blank.drawFrame(GameScreen.currentGraphics, 0x00FF0000);
				}
			}
		}
        return intersects;
	}

	public void onAnimationEnd(int animation) {
	if (hitState == 1) hitState = 0;
	}
}
