/*
 * Drives the game canvas. While loading, each paintFrame call runs one step of initialize,
 * advances Game.loadStep and draws a progress bar; step 20 ends loading. Steps 4 to 10 build the
 * world, the SceneManager director, the fonts, the sounds and the scenes, and each step relies on
 * objects made by earlier ones. After loading, paintFrame hands drawing to the director and sleeps
 * to pace frames, while checkOrientation polls keys and forwards presses and releases to the
 * director. Static fields share fonts, strings, the current Graphics and the interrupted and
 * orientation flags with other classes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import main.GameMIDlet;

public class GameScreen extends BaseCanvas 
{
	public 	LayerSet sounds;
	public static TextRenderer font;
	public SceneManager director;
	public Game world;
	public boolean started;
	private boolean paused;
	/**
	 * Set at load step 4; together with Game.interruptOnPause it decides whether losing focus
	 * raises the interrupted screen.
	 */
	private boolean waiting;
	
	/**
	 * While true, paintFrame shows a message screen instead of the scenes and pressKeys skips
	 * forwarding; the next pressKeys call clears it and resumes the director.
	 */
	public static boolean interrupted;
	public static boolean pauseRequested;
	
	public static FrameData[] largeFont;
	public static FrameData[] smallFont;
	
	public static ArchiveEntry strings;
	public static TextBlock wrappedText;
	public int loadPercent;
	public boolean loading;
	public static GameScreen instance;
	public static boolean soundOn;
	public ScrollText scrollText;
	/**
	 * True while the width is not 320; paintFrame then draws only the rotate prompt, and onShow
	 * skips music.
	 */
	public static boolean wrongScreen;
	public static boolean orientationChanged;
	public SplashScreen 		splashScene;
	public FrameTiming timing;
	public static byte stage;
    public static int INTERVAL=0;
    public int frameCost;
	public static Graphics currentGraphics;
	public static javax.microedition.lcdui.Image logoImage;
	
	public int tickCount=0;
	public long lastTime=0;
	public long startTime=0;
	public int waitLimit = 5;
	
	public int lastSound;

	public GameScreen(MIDlet owner) {
		super(owner);
		instance = this;
		this.loading = true;
		pauseRequested = false;
		Game.loadStep = 0;
		stage = 1;
		
	}

	
	/**
	 * Handles lifecycle reasons 1, 2 and 5 and then always passes the reason on to the base class.
	 */
	public void onStateChange(int reason) {
		switch (reason)
		{
			case 0:
				break;
			case 1: //loseFocus
	        // On focus loss, sound is stopped and deactivated first, even while loading.
	        if (sounds != null) {
	            sounds.stop(-1);
	            sounds.setActive(false);            
	        }
	        // Once loaded, the current scene is paused here only when Game.interruptOnPause is
	        // off; when it is on, the interrupted screen below is used instead.
	        if (!this.loading) {
	            if (!Game.interruptOnPause)
	                this.director.pauseCurrent();
	        }
	        if (this.waiting && !this.loading && Game.interruptOnPause) {
	            GameScreen.interrupted = true;
	            // Scene index 2 is exempt, so losing focus there does not raise the interrupted
	            // screen.
	            if (this.director.getCurrentIndex() == 2) GameScreen.interrupted = false;
	        }
	        if (this.loading) GameScreen.pauseRequested = true;
	       
			    break;
			case 2: //onRestore
				this.refreshScreen();
				// The director resumes only if no interrupted screen is waiting, loading is over
				// and Game.tickMode is not 10; an interrupted game resumes from pressKeys instead.
				if (!GameScreen.interrupted && !this.loading) {
	            	if (Game.tickMode!=10)
	            	this.director.resume();
				}
				break;
			case 5: //onShow
        	if (this.sounds != null) this.sounds.setActive(true);
        	if (!wrongScreen)
        		playSceneMusic();
			break;

		}
		super.onStateChange(reason);
	}
	
	
	/**
	 * Called on each poll. App event 1 is sent only on the change into a width other than 320.
	 * Event 2 and a key flush happen only on the change back, so events do not repeat on every
	 * poll.
	 */
	public void checkOrientation() {
		int currentWidth = getWidth();
		if(320!=currentWidth) { //wrong orientation - need to rotate screen
			if(!wrongScreen)
			{
				orientationChanged = true;
				sendAppEvent(1);
			}
			wrongScreen = true;
			orientationChanged = true;
		} else {
			if(wrongScreen)	
			{
				sendAppEvent(2);
				flushKeys();
			}
			wrongScreen = false;
			orientationChanged = false;
		}
		// Keys are handled only once the game has started and the width is right; pollKeys runs
		// before presses and releases are forwarded, and in tickMode 10 input is flushed.
		if(this.started&&320==currentWidth)
		{
		if (Game.tickMode!=10) {
			pollKeys();
			pressKeys();
			releaseKeys();
	    } else {
				this.flushKeys();
	        }
		}
	}

	/**
	 * Runs the single load step named by Game.loadStep. It is called once per loading paint, so
	 * steps 0 to 19 each run once, and only 4 to 10 do work. Screen size and centre are refreshed
	 * on every call. Order matters: step 6 uses the frames from 5, step 7 uses the world from 4,
	 * and step 9 uses the director from 4 and the timing from 8.
	 */
	public void initialize() {
	Game.screenWidth = (short)canvasWidth();
    Game.screenHeight = (short)canvasHeight();
	Game.centerX = (short)(Game.screenWidth >> 1);
    Game.centerY = (short)(Game.screenHeight >> 1);
       if (Game.loadStep == 4) {
    	   waiting=true;
    	   GameScreen.interrupted=false;
    	   this.world = new Game();
       	   this.director = new SceneManager();
       	this.director.init(6, this.world);
    	   Game.startMode = 11;
       }
	   
       if (Game.loadStep == 5) {
    	   GameScreen.smallFont = FrameLoader.loadFrames(61440);
          GameScreen.largeFont = FrameLoader.loadFrames(21504);
       }	
       if (Game.loadStep == 6) {
           GameScreen.font = new TextRenderer();
           // Each font height is measured by switching frames, which leaves the renderer set to
           // the large font.
           GameScreen.font.setFrames(GameScreen.smallFont);
           Game.fontHeight = (byte)GameScreen.font.getHeight();
           GameScreen.font.setFrames(GameScreen.largeFont);
           Game.largeFontHeight = (byte)GameScreen.font.getHeight();
	   }	
		
       if (Game.loadStep == 7) {
           GameScreen.wrappedText = new TextBlock(this);
           this.world.init();
           this.scrollText = new ScrollText(this);
           Game.highScores.loadSettings();
           // With startAtLastLevel set, play starts at level 12 and freshStart is cleared;
           // otherwise it starts at the current Game.level.
           if (!Game.startAtLastLevel) {
               Game.startLevel = Game.level;
           } else {
               Game.startLevel = 12;
               Game.freshStart = false;
           }
       }
       if (Game.loadStep == 8) {
       	initSounds();
           this.timing = new FrameTiming();
           this.timing.fixedStep = true;
           this.timing.destroyOnLeave = true;
           this.timing.frameInterval = 70L;
       }
       if (Game.loadStep == 9) {
    	   this.splashScene = new SplashScreen();
    	   // Only scene slot 0 gets the custom timing; slots 1 and 3 are given null.
    	   this.director.setObject(0, this.splashScene, this.timing);
    	   this.director.setObject(1, new GameScreen3(), null);
    	   this.director.setObject(3, new GameScreen2(), null);
       }
       if (Game.loadStep == 10) {	
           Game.menuState = 0;
           // The final step switches to scene 0 and sets started, which enables key handling in
           // checkOrientation and scene drawing in paintFrame.
           this.director.requestSwitch(0, true);           
           this.paused = false;
           this.started = true;
       }
	}

	
	/**
	 * Stores g in currentGraphics for other classes, then takes one of three paths: the rotate
	 * prompt, the running game, or one loading step.
	 */
	public void paintFrame(Graphics g) {
		currentGraphics = g;
		if(wrongScreen || 320!=getWidth())
		{
			int currentWidth = getWidth();
			int currentHeight = getHeight();

			g.setClip(0, 0, currentWidth, currentHeight);
			g.setColor(0x00000000);
			g.fillRect(0, 0, currentWidth, currentHeight);
			g.setColor(0x00FFFFFF);

			g.setColor(0xFFFFFF);
			g.drawString("Please rotate the screen",currentWidth>>1 , (currentHeight>>1) - 10, Graphics.HCENTER | Graphics.TOP);
			g.drawString("to view this application",currentWidth>>1 , (currentHeight>>1) + 15, Graphics.HCENTER | Graphics.TOP);
			return;
		}
		if(!this.loading)
			{
			// The interrupted screen is a white fill with text 51 from the strings archive, drawn
			// in the small font.
			if (GameScreen.interrupted) {	
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
			    GameScreen.font.setFrames(GameScreen.smallFont);
			    GameScreen.font.drawStringAligned(g, GameScreen.strings.getText(51), Game.screenWidth >> 1, Game.screenHeight - Game.largeFontHeight >> 1, 17);	
			}
			else if (this.started && !this.paused) {
				this.director.paint(g);
				
				// Frame pacing: a cost of 30 gives INTERVAL 50, so the sleep brings the frame up
				// to 80 milliseconds; a cost of 0, or of 80 and above, sleeps nothing.
				frameCost = Game.timer.getDelta();
				
				if (frameCost > 0 && frameCost < 80 ) {
					INTERVAL = 80- frameCost;
		            try {
		                Thread.sleep(INTERVAL);
		            } catch (final Exception ex) {}
				}
			}
		} else {
		    g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight()); 
			this.initialize();
			g.setColor(0);            
	        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);            
	        if (Game.loadStep < 100) {
	        	Game.loadStep++;
	        }
			// Each step adds 5 percent, so step 20 gives 100, which ends loading and resets
			// loadStep to 0 below.
			loadPercent = Game.loadStep * 100 / 20;
			if (loadPercent >= 100) {
				loadPercent = 100;
			}
	        g.setColor(0xFFFFFF);
			// The bar is the screen width rounded down to a hundred, plus 4. At 320 it is 304
			// wide, starts at x 8 and sits 40 pixels above the bottom. The fill is loadPercent
			// times 3, so it reaches 300 at 100 percent, matching the inner width less its border.
			int barWidth = (Game.screenWidth / 100) * 100 + 4;
	        int barHeight = 15;
	        int Y = Game.screenHeight - 2 * barHeight - 10;
	        int barX = Game.screenWidth - barWidth >> 1;
	       
	        g.setColor(0x414141);
	        fillRoundedRect(g, barX, Y, barWidth, barHeight, barHeight, barHeight);
	        g.setColor(0xFFFFFF);
	        fillRoundedRect(g, barX + 1, Y + 1, barWidth - 2, barHeight - 2, barHeight - 2, barHeight - 2);
	        g.setColor(0xC2E66D);
	        fillRoundedRect(g, barX + 2, Y + 2, loadPercent * (barWidth / 100), barHeight - 4, barHeight - 4, barHeight - 4);
	        if (loadPercent >= 100) {
	        	loading = false;
				Game.loadStep = 0;
	        }
		}
	}
	
	/**
	 * Forwards each pressed code to the director while loaded and not interrupted; 27 and 29 are
	 * exchanged when GameMIDlet.swapDirections is set, 8 is sent as 21, and 26 also raises app
	 * event 3.
	 */
	public void pressKeys() {
		int key = 0;
		if(!this.loading && !GameScreen.interrupted)
		{
			if(this.isKeyPressed((byte) 27))
			{
				key = 27;
				if (GameMIDlet.swapDirections) key = 29;
				this.director.pressKey(key);
			}
			if(this.isKeyPressed((byte) 29))
			{
				key = 29;
				if (GameMIDlet.swapDirections) key = 27;
				this.director.pressKey(key);
			}
			if(this.isKeyPressed((byte) 1))
				this.director.pressKey(1);
			if(this.isKeyPressed((byte) 6))
				this.director.pressKey(6);
			if(this.isKeyPressed((byte) 2))
				this.director.pressKey(2);
			if(this.isKeyPressed((byte) 5))
				this.director.pressKey(5);
			if (this.isKeyPressed((byte) 16))
				this.director.pressKey(16);
			if (this.isKeyPressed((byte) 17))
				this.director.pressKey(17);
			if (this.isKeyPressed((byte) 18))
				this.director.pressKey(18);
			if (this.isKeyPressed((byte) 19))
				this.director.pressKey(19);
			if (this.isKeyPressed((byte) 20))
				this.director.pressKey(20);
			if (this.isKeyPressed((byte) 21) || this.isKeyPressed((byte) 8))
				this.director.pressKey(21);
			if (this.isKeyPressed((byte) 22))
				this.director.pressKey(22);
			if (this.isKeyPressed((byte) 23))
				this.director.pressKey(23);
			if (this.isKeyPressed((byte) 24))
				this.director.pressKey(24);
			if (this.isKeyPressed((byte) 25))
				this.director.pressKey(25);
			if(this.isKeyPressed((byte) 3))
				this.director.pressKey(3);
			if(this.isKeyPressed((byte) 10))
				this.director.pressKey(10);
			if(this.isKeyPressed((byte) 4))
				this.director.pressKey(4);
			if (this.isKeyPressed((byte) 26)) {
				this.director.pressKey(26);
				sendAppEvent(3);
			}
		}
		// Any call made while interrupted clears the flag and resumes the director, so the
		// interrupted screen lasts only until the next key poll, whatever key is pressed.
		if(GameScreen.interrupted)
		{
			GameScreen.interrupted = false;
			this.director.resume();
			if (!wrongScreen) playSceneMusic();		
		}
	}
	
	/**
	 * Mirrors pressKeys for releases, with the same 27/29 swap and the same 8-to-21 mapping, but
	 * without the loading or interrupted check.
	 */
	public void releaseKeys() {
		int key = 0;
		if(this.isKeyReleased((byte) 27))
		{
			key = 27;
			if (GameMIDlet.swapDirections) key = 29;
			this.director.releaseKey(key);
		}
		if(this.isKeyReleased((byte) 29))
		{
			key = 29;
			if (GameMIDlet.swapDirections) key = 27;
			this.director.releaseKey(key);
		}
		if(this.isKeyReleased((byte) 1))
			this.director.releaseKey(1);
		if(this.isKeyReleased((byte) 6))
			this.director.releaseKey(6);
		if(this.isKeyReleased((byte) 2))
			this.director.releaseKey(2);
		if(this.isKeyReleased((byte) 5))
			this.director.releaseKey(5);
		if (this.isKeyReleased((byte) 16))
			this.director.releaseKey(16);
		if (this.isKeyReleased((byte) 17))
			this.director.releaseKey(17);
		if (this.isKeyReleased((byte) 18))
			this.director.releaseKey(18);
		if (this.isKeyReleased((byte) 19))
			this.director.releaseKey(19);

		if (this.isKeyReleased((byte) 20))
			this.director.releaseKey(20);
		if (this.isKeyReleased((byte) 21) || this.isKeyReleased((byte) 8))
			this.director.releaseKey(21);
		if (this.isKeyReleased((byte) 22))
			this.director.releaseKey(22);
		if (this.isKeyReleased((byte) 23))
			this.director.releaseKey(23);
		if (this.isKeyReleased((byte) 24))
			this.director.releaseKey(24);
		if (this.isKeyReleased((byte) 25))
			this.director.releaseKey(25);
	}
	
	public static void destroy()
	{
		GameMIDlet.getInstance().destroyApp(false);		
	}
		
    /**
     * Creates the sound layers on first use, then loads slots 0, 7, 1, 2 and 3 only where they are
     * not yet loaded, so repeated calls do not reload them; it ends by releasing FrameLoader
     * resources.
     */
    public void initSounds() {
	if (this.sounds == null)
	{
    	this.sounds = new GameLayers(this, 8);	
	}
    if (!this.sounds.isLoaded(0)) {
        this.sounds.load(0, 47104, -1, 1);
    }
    if (!this.sounds.isLoaded(7)) {
        this.sounds.load(7, 46080, -1, 1);
    }
    if (!this.sounds.isLoaded(1)) {
        this.sounds.load(1, 43008, 1, 1);
    }
    if (!this.sounds.isLoaded(2)) {
        this.sounds.load(2, 44032, 1, 1);
    }
    if (!this.sounds.isLoaded(3)) {
        this.sounds.load(3, 49152, 1, 1);
    }
    FrameLoader.releaseResources();
}
    /**
     * Plays id only when sound is on and slot 0 is idle, so a request made during playback is
     * dropped rather than queued; lastSound records only ids that actually started.
     */
    public void playSound(byte id) {
        if (soundOn) {
            if (this.sounds == null) {
                this.initSounds();
            }
            if (!this.sounds.isPlaying(0)) {
                this.sounds.setActive(true);
                this.sounds.play(0, id);
                lastSound = id;
            }
        }
    }
    
    public void stopSound() {
        if (this.sounds != null) {
            this.sounds.stop(-1);
            this.sounds.setActive(false);
        }
    }

    /**
     * Restarts sound 0 only for scene 0 in SplashScreen mode 3, or for scene 1 while
     * GameScreen3.currentScreen is 0.
     */
    private  void playSceneMusic() {
        if (soundOn && !GameScreen.interrupted) {
            if (this.director.getCurrentIndex() == 0 && SplashScreen.mode == 3) {
                playSound((byte)0);
            }
            if (this.director.getCurrentIndex() == 1 && GameScreen3.currentScreen == 0) {
                playSound((byte)0);
            }
        }
    }
	
}
