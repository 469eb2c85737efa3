package unnamed;

import javax.microedition.lcdui.Graphics;

public class SpriteMap 
{
	public ImageHolder[] sheets; 	
	public FrameRect[][] frameRects;
	public AnimationSet[] sprites;
	public DataReader input = new DataReader();
	public byte groupCount;
	public int spriteCount; 
	public Rect bounds = new Rect();
	public Rect clipBounds = new Rect();
	
	/**
	 * Always replaces the sheets with a single new holder at slot 0.
	 */
	public void loadSheet(int i) {
		sheets = new ImageHolder[1];
		for (int j = 0 ; j < sheets.length; j++) {
			sheets[j] = new ImageHolder();
		}
		sheets[0].load(i, null);
	}

	public void releaseSheets() {
		if (sheets != null) {
			for (byte j = 0; j < sheets.length; j++) {
				if (sheets[j] != null) {
					sheets[j].destroy();
					sheets[j] = null;
				}
			}
		}
		if (sheets != null) {
			sheets = null;
		}
		return;
	}

	public void release() {
		clearSprites();
		releaseSheets();
	}
	
	/**
	 * Walks spriteCount entries rather than the array length. The count is then reset, so the size
	 * getters return 0 afterwards.
	 */
	public void clearSprites() {
		int spriteCount = this.spriteCount;
		if (sprites != null) {
			for (int i = 0; i < spriteCount; i++) {
				int frameCount = sprites[i].frameCount;
				for (int j = 0; j < frameCount; j++) {
					if (sprites[i].frames[j].boxes != null) {
						sprites[i].frames[j].boxes = null;
					}
				}
				sprites[i].frameCount = 0;
				if (sprites[i].frames != null) {
					sprites[i].frames = null;
				}
			}
			sprites = null;
		}
		if (frameRects != null) {
			for (int i = 0; i < frameRects.length; i++) {
				if (frameRects[i] != null) {
					frameRects[i] = null;
				}
			}
			frameRects = null;		
		}
		this.spriteCount=0;
	}

	/**
	 * Width and height come from the sprite, not from any single frame.
	 */
	public int getFrameWidth(int i) { return getOffsetX(i); }

	public int getFrameHeight(int i) { return getOffsetY(i); }

	public int getItemHeight(int i) { return getOffsetY(i); }

	public int getOffsetY(int i) {
		return (i < spriteCount && i >= 0) ? sprites[i].height : 0;
	}

	public int getOffsetX(int i) {
		// The index is truncated to a byte first, so 300 reads sprite 44, unlike getOffsetY.
		byte b = (byte) i;
		return (b < spriteCount && b >= 0) ? sprites[b].width : 0;
	}
	
	public void readData(int index) {
		FrameLoader.getIndex(index);
		
		// Reads must follow the data order. First comes a byte group count. Each group then has a
		// short frame count and frameCount >> 3 rects of four shorts. A count of 16 reads 2 rects
		// into a 16-slot array, leaving 14 null.
		groupCount = input.readByte();
		this.frameRects = new FrameRect[(int)groupCount][];
		for (int byteCount = 0; byteCount < groupCount; byteCount++) {
			short frameCount = input.readShort();
			this.frameRects[byteCount] = new FrameRect[(int)frameCount];
			short[] data = new short[4];
			for (int q = 0; q < (int)frameCount>>3; q++) {
				for (int s = 0; s < 4; s++) {
					data[s] = input.readShort();
				}
				this.frameRects[byteCount][q] = new FrameRect(data[0],data[1],data[2],data[3]);
			}	
		}
        short 	totalSprites = input.readShort();
        
        this.spriteCount = totalSprites;
        this.sprites = new AnimationSet[totalSprites];
        
        // Per sprite there are three shorts: frame count, width, height. Each frame then has five
        // shorts, and each box three shorts, a boolean and a byte.
        for (int i = 0; i < totalSprites; i++) {
        	short 	totalframes = input.readShort();
			short 	spritewidth = input.readShort();
			short 	spriteheight = input.readShort();
			this.sprites[i] = new AnimationSet();
            this.sprites[i].frameCount = totalframes;
            this.sprites[i].width = spritewidth;
            this.sprites[i].height = spriteheight;
            Frame[] framearray = new Frame[totalframes];
            this.sprites[i].frames = framearray;
        	for (int j = 0; j < totalframes; j++)
        	{      		
	            short totalspritehitareas = input.readShort();
	            short spriteframedelay = input.readShort();
	            short framEttexOffset = input.readShort();
	            short frameEttexOffsetY = input.readShort();
	            short currentStatus = input.readShort();
        		
	            this.sprites[i].frames[j] = new Frame();
	            // Frame fields take the five shorts in read order: boxCount, width, height,
	            // offsetX, offsetY.
	            this.sprites[i].frames[j].boxCount = totalspritehitareas;
	            this.sprites[i].frames[j].width = spriteframedelay;
	            this.sprites[i].frames[j].height = framEttexOffset;
	            this.sprites[i].frames[j].offsetX = frameEttexOffsetY;
	            this.sprites[i].frames[j].offsetY = currentStatus;
	            
        		HitBox[] hitBoxes = new HitBox[(int)totalspritehitareas];
        		this.sprites[i].frames[j].boxes = hitBoxes;
        		for (int k = 0; k < totalspritehitareas; k++) {
        			
            		Frame frame = this.sprites[i].frames[j];
	        		HitBox boxes = new HitBox();
		    		short hitareaID = input.readShort();
		    		short hitareaStartX = input.readShort();
		    		short hitareaStartY = input.readShort();
		    		boolean xDirection = input.readBoolean();
		    		byte byType = (byte)input.readByte();
		    		// Box fields in read order: left, top, rectIndex, flipped, rectGroup.
		    		boxes.left = hitareaID;
		    		boxes.top = hitareaStartX; 
		    		boxes.rectIndex = hitareaStartY;
		    		boxes.flipped = xDirection;
		    		boxes.rectGroup = byType;
		    		frame.boxes[k] = boxes;  	
        		} 
        	}
        }
	}
	
	 public void drawSprite(Graphics g,ClipDrawer dd, boolean xDirection, int id, int frameid, int X, int Y, int loadingbar) {
		 if (this.sprites == null) return;
		 if (id >= 0 && frameid <= this.sprites[id].frameCount) {
			 int boxCount = this.sprites[id].frames[frameid].boxCount;
			 for (int h = 0; h < boxCount; h++) {
				 Frame frame = this.sprites[id].frames[frameid];
				 int left = frame.boxes[h].left;
				 int top = frame.boxes[h].top;
				 int HitareaID = frame.boxes[h].rectIndex;
				 byte index = frame.boxes[h].rectGroup;
				 int frameWidth = frame.width;
				 int tilewidth = frameRects[index][HitareaID].width;
				 int tileheight = frameRects[index][HitareaID].height;
				 int offsize1 = frameRects[index][HitareaID].top;
				 int Ypos = top + Y + frame.offsetY;
				 // each box may flip itself relative to the sprite's direction
				 boolean flipped = xDirection;
				 int Xpos;
				 int spritetex;
				 if (xDirection) {
					 // Mirrored boxes are placed from the frame's right edge: width 40, left 5 and
					 // tile 10 give X + 25 + offsetX.
					 Xpos = X + (frameWidth - left - tilewidth) + frame.offsetX;
					 spritetex = frameRects[index][HitareaID].left;
				 } else {
					 Xpos = left + X + frame.offsetX;
					 spritetex = frameRects[index][HitareaID].left;
				 }
				 if (frame.boxes[h].flipped) flipped = !xDirection;
				 // rectGroup selects both the rect table and the sheet.
				 drawFrame(g, dd, this.sheets[0 + index], flipped, Xpos, Ypos, spritetex, offsize1, tilewidth, tileheight, loadingbar);
			 }
			 return;
		 }
	}
		
	public void drawFrame(Graphics g,ClipDrawer dd,ImageHolder sx, boolean xDirection, int Xpos, int Ypos, int spritetex, int offsize1, int tilewidth, int tileheight,int loadingbar) {
		if (!xDirection) {
	         dd.drawClipped(g,sx, Xpos, Ypos, spritetex, offsize1, tilewidth, tileheight, 0,loadingbar);
		} else if (xDirection) {
	         dd.drawClipped(g,sx, Xpos, Ypos, spritetex, offsize1, tilewidth, tileheight, 2,loadingbar);
	}
}

}
