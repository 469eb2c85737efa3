/*
 * Drives a front-end menu scene. onShow builds a ScrollMenu, loads its arrows and the small font,
 * allocates its state, opens the screen held in the static currentScreen and restores the saved
 * selection. setScreen fills the menu group for each screen number with item tiles and ids,
 * scrolling text, or a wrapped-text banner, and paintLayer clears to black and draws either that
 * group or the high-score result. Key presses move the selection, scroll text, or go to onSelect
 * and handleCommand, which pick the next screen from the menu's action or value, start the game
 * through switchTo(3,true), toggle sound or open a link. Because currentScreen is static, the
 * screen survives the scene being hidden and the menu being rebuilt.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMIDlet;

public class GameScreen3 extends Scene{

	/**
	 * Set by every setScreen call to the screen being left.
	 */
	public int previousScreen;
	public GameScreen engine;
	public ScrollMenu menuManager; 
	public static int currentScreen;
	/**
	 * Read once when the object is built and handed to every ScrollMenu created in onShow.
	 */
	public Game game = (Game)this.getUserData();
	
	public GameScreen3(){
		timing.frameInterval=70;
		timing.fixedStep=true;
		this.engine = GameScreen.instance;
		// Clears the saved selection so the first onShow selects the first item of its group.
		Game.menuSelection = 0;
	}
	
	/**
	 * s indexes groupStates, so it must fall within what onShow allocated; -1 is accepted as
	 * screen 0 with a forced group reset.
	 */
	public void setScreen(int s,boolean change){
		if(s == -1){
			previousScreen = 0;
			s = 0;
			GameScreen3.currentScreen = 0;
			change = true;
		}
		previousScreen = GameScreen3.currentScreen;
		GameScreen3.currentScreen = s;
		// Applied before every case, so row count and layout mode from the previous screen never
		// carry over.
		menuManager.setVisibleRows(5);
		menuManager.setLayoutMode(0);
		
		//reset front end menu elements
		if(change){
			menuManager.groupStates[s].reset();
		}

		switch(s){
		case 0:
			// The extended list adds tile 19 with id 10 as a seventh item; only the shorter list
			// passes 1 as the last setGroup argument, and only when a resume exists.
			if(GameMIDlet.extendedMenu){
				int[] tiles = new int[]{13,Game.soundItem,16,17,18,19,20};
				int[] ids = new int[]{-1,0,2,3,6,10,4};
				int length = tiles.length;

				menuManager.layoutRows(length);
				menuManager.setGroup(s, tiles, ids, -1, -1, length,-1,-1,0,-1);
				menuManager.layoutItems(s, tiles, length);
				// Only the title screen starts sound 0; every other case stops sound first.
				engine.playSound((byte)0);
				break;
			}
			else{
				int[] tiles = new int[]{13,Game.soundItem,16,17,18,20};
				int[] ids = new int[]{-1,0,2,3,6,4};
				int length = tiles.length;

				menuManager.layoutRows(length);
				if(Game.hasResume){
					menuManager.setGroup(s, tiles, ids, -1, -1, length,-1,-1,0,1);
				}
				else{
					menuManager.setGroup(s, tiles, ids, -1, -1, length,-1,-1,0,-1);
				}
				menuManager.layoutItems(s, tiles, length);
				engine.playSound((byte)0);
				break;
			}
		case 2:
			//update text, no items in this group
			engine.stopSound();
			// Rows left for text after one font line and 60 pixels; with height 320 and font
			// height 20, (320-20-60)/20 gives 12 rows.
			int rows = (((Game.screenHeight-Game.fontHeight)-60)/Game.fontHeight);
			String appx = (GameMIDlet.showFullText)?GameScreen.strings.getText(28):GameScreen.strings.getText(27);
			engine.scrollText.setText(new StringBuffer(String.valueOf(GameScreen.strings.getText(26))).append("\n").append("\n").append(appx).toString(), rows,false);
			menuManager.setGroup(s, null, null, 16, -1, 0, -1, 0, -1, 1);
			break;
		case 3:
			//update text, no items in this group
			engine.stopSound();
			String ret = GameScreen.strings.getText(29);
			int rows1 = (((Game.screenHeight-Game.fontHeight)-60)/Game.fontHeight);
			engine.scrollText.setText(ret, rows1,false);			
			menuManager.setGroup(s, null, null, 17, -1, 0, -1, 0, -1, 1);
			break;
		case 4:
			engine.stopSound();
			GameScreen.wrappedText.layout(GameScreen.font, GameScreen.strings.getText(24), (Game.screenWidth-((ScrollMenu.margin)<<2)));
			GameScreen.font.setFrames(GameScreen.smallFont);
			// Banner height is twice the width of "A" times the line count plus two margins, then
			// centred; with "A" 6 wide, 3 lines and margin 4: 6*3*2+8 = 44, and a 320 screen gives
			// bannerY 138.
			ScrollMenu.bannerHeight = (((GameScreen.font.stringWidth("A")*GameScreen.wrappedText.getLineCount())<<1)+(ScrollMenu.margin<<1));
			ScrollMenu.bannerY = ((Game.screenHeight-ScrollMenu.bannerHeight)>>1);
			menuManager.setGroup(s, null, null, -1, -1, 0, -1, 0, 2, 3);
			break;		
		case 6:
			engine.stopSound();
			menuManager.setGroup(s, null, null, 18, -1, 0, -1, 0, -1, 1);
			break;
			case 8:
				engine.stopSound();
				int[] tiles2 = new int[]{44,47};
				int[] ids2 = new int[]{6,7};
				int length2 = tiles2.length;

				menuManager.layoutRows(length2);
				menuManager.setGroup(s, tiles2, ids2, 18, -1, length2,-1,0,0,1);
				menuManager.layoutItems(s, tiles2, length2);
				break;
		case 10:
			//link screen, opened through the platform on confirm
			final String urlStr = GameScreen.strings.getText(40);

			engine.stopSound();
			GameScreen.wrappedText.layout(GameScreen.font, urlStr, Game.screenWidth-((ScrollMenu.margin)<<2));
			GameScreen.font.setFrames(GameScreen.smallFont);
			ScrollMenu.bannerHeight = (((GameScreen.font.stringWidth("A")*GameScreen.wrappedText.getLineCount())<<1)+(ScrollMenu.margin<<1));
			ScrollMenu.bannerY = ((Game.screenHeight-ScrollMenu.bannerHeight)>>1);
			menuManager.setGroup(s, null, null, 19, -1, 0, 0, 0, 2, 3);
			break;
		default:
			break;
		}
	}
		    
	/**
	 * A pause keeps the menu; any other hide drops it so the next non-resumed show builds a fresh
	 * one.
	 */
	public void onHide(boolean paused) {
		if(!paused){
			menuManager = null;
		}
	}
	
	public void onShow(boolean resumed) {
		if(!resumed){
			//release the splash scene
			if(engine.splashScene!=null){
				engine.splashScene = null;
			}
			if(menuManager==null){
				menuManager = new ScrollMenu(game);
			}
			menuManager.loadArrows();
			GameScreen.smallFont = FrameLoader.loadFrames(0xf000);
			
			//initialize menu manager
			menuManager.allocate(8,12);
			// Passing false keeps the group's state, and the selection is then put back from
			// Game.menuSelection.
			setScreen(GameScreen3.currentScreen, false);
			menuManager.groupStates[GameScreen3.currentScreen].selected = Game.menuSelection;
		}
		else if(GameScreen.soundOn){
			engine.stopSound();
			engine.playSound((byte)0);
		}
	}
		
	public void paintLayer(Graphics g) {
		g.setColor(0);
		g.fillRect(0,0,Game.screenWidth,Game.screenHeight);
		
		// Screens 6 and 7 are drawn by the high-score table; every other screen goes through
		// paintGroup.
		switch(currentScreen){
		case 0:
		case 5:
			menuManager.paintGroup(g, currentScreen);
			break;
		case 6:
		case 7:
			Game.highScores.drawResult(g,currentScreen);
			break;
		default:
			menuManager.paintGroup(g, currentScreen);
		}
	}
	
    public void keyPressed(int i) {
        switch (i) {
        case 20:
        case 2:
        	menuManager.moveUp(GameScreen3.currentScreen);
        	// Up and down set a direction pair here, and keyReleased clears both to 0.
        	menuManager.overlayA=-2;
        	menuManager.overlayB=0;
        	break;
        case 22:
        case 5:
        	menuManager.moveDown(GameScreen3.currentScreen);
        	menuManager.overlayA=0;
        	menuManager.overlayB=2;
        	break;
        case 29:
        	onSelect();
        	break;
        case 1:
        case 18:
        	// Only screens 2 and 3 get scroll text from setScreen, so scrolling is limited to
        	// them.
        	if(currentScreen==2||currentScreen==3){
        		engine.scrollText.scroll(true);
        	}
        	break;
        case 6:
        case 24:
        	if(currentScreen==2||currentScreen==3){
        		engine.scrollText.scroll(false);
        	}
        	break;
        case 27:
      	  	handleCommand();
			break;
		case 21:
			// On screens 9, 4 and 10 code 21 does nothing, leaving code 27 as their only way into
			// handleCommand.
			if(GameScreen3.currentScreen==9||GameScreen3.currentScreen==4
					||GameScreen3.currentScreen==10)
				break;
      	  	handleCommand();
      	  	break;
        default:
        	break;
        }
    }
    
	public void onSelect(){
		int currentItem;
		
		// A pending new score first sends the menu back to screen 0, so the lookup below reads the
		// title group.
		if(HighScoreScreen.newScore){
			setScreen(0,false);
			HighScoreScreen.newScore = false;
		}
		
		currentItem = menuManager.itemStates[menuManager.groupStates[currentScreen].selected].stringId;
		
		// While a resume exists, any title item whose id is not -1 or -2 starts the game, with the
		// same steps as id 13 in handleCommand.
		if((currentItem!=-1&&currentItem!=-2)&&currentScreen==0&&Game.hasResume){
			Game.menuState = 3;
			if(Game.reverseTick){
				Game.tickMode=15;
				Game.tickOn=false;
			}
			else{
				Game.tickMode = 10;
				Game.tickOn = true;
			}
			menuManager.unloadArrows();
			engine.stopSound();
			switchTo(3,true);
		}
		else if(menuManager.groupStates[currentScreen].rightSoftKey!=-1&&currentScreen==0){
			setScreen(4,false);
			return;
		}
		else if(menuManager.hasAction(currentScreen)){
			setScreen(menuManager.getAction(currentScreen), false);
			return;
		}
	}
	
	/**
	 * Runs the current screen's action, then moves to the group's value if it has one, resetting
	 * the target group only when it differs from the current screen.
	 */
	public void handleCommand(){
		int result = 0;
		
		switch(GameScreen3.currentScreen){
		case 0:
			//title menu
			if(menuManager.itemStates[menuManager.groupStates[
			                          GameScreen3.currentScreen].selected].stringId!=-1
			                          &&menuManager.itemStates[menuManager.groupStates[
			                           GameScreen3.currentScreen].selected].stringId!=-2){
			
			int t = menuManager.itemStates[menuManager.groupStates[
                   GameScreen3.currentScreen].selected].stringId;
			
			switch(t){
			case 10:
				//sound off
				Game.soundItem = 11;
				GameScreen.soundOn = false;
				engine.stopSound();
				break;
			case 11:
				//sound on
				Game.soundItem = 10;
				GameScreen.soundOn = true;
				engine.stopSound();
				engine.playSound((byte)3);
				break;
			case 13:
				Game.menuState = 3;
				if(Game.reverseTick){
					Game.tickMode=15;
					Game.tickOn=false;
				}
				else{
					Game.tickMode = 10;
					Game.tickOn = true;
				}
				menuManager.unloadArrows();
				engine.stopSound();
				switchTo(3,true);
				break;
			case 18:
				HighScoreScreen.newScore = false;
				break;
			default:
				break;
			}
			}
			break;
		case 4:
			// Resets the static screen and selection before destroy, so a later show opens on the
			// first title item.
			currentScreen = 0;
			Game.menuSelection=0;
			GameScreen.destroy();
			break;
		case 10:
			//open the link through the platform
			new Thread(new Runnable() {
				public void run(){
					try{
						engine.platformRequest(GameMIDlet.platformUrl);
					}
					catch(Exception e){	
						e.printStackTrace();
					}
				}
			}).start();
			break;
		default:
			break;
		}
		
		// Checked after every case above, including after the game has been started.
		if(menuManager.hasValue(GameScreen3.currentScreen)){
			result = menuManager.getValue(GameScreen3.currentScreen);
			setScreen(result, result!=GameScreen3.currentScreen);
		}
	}

    public void keyReleased(int i) {
    	menuManager.overlayA=0;
    	menuManager.overlayB=0;
    }
}
