/*
 * Runs the level-based game screen as a state machine keyed on the static gameState: a loading
 * bar, a level-select page, a four-page intro cutscene for level 1, a curtain with a hint before
 * each level, the running level, and the end, game-over and high-score screens. paintLayer is the
 * per-frame entry point. It first advances overlay, movement, timers and collisions for gameplay
 * states, then calls drawFrame to draw whatever gameState selects. keyPressed moves between states
 * and drives jumps, slides, menus and text scrolling. Level progress lives in shared Game statics
 * and in this class's timers: timeSec counting up to levelLimit brings the goal into view, and
 * reaching the goal ends the level.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class GameScreen2 extends Scene implements Drawable
{

	// game flow constants
	public static final byte MENU = 0;
	/**
	 * Values of gameState. The drawn screen does not always follow the name: drawFrame shows the
	 * game-over text for LEVELCREDIT, the level-complete text for HELP, the game-complete text for
	 * HIGHSCORES, and high-score entry for SOFTKEY.
	 */
	public static final byte PLAYING = 1;
	public static final byte DEATH = 2;
	public static final byte LEVELMENU = 3;
	public static final byte LEVELSTART = 4;
	public static final byte LEVELCREDIT = 5;
	public static final byte HELP = 6;
	public static final byte HIGHSCORES = 7;
	public static final byte SOFTKEY = 8;
	public static final byte TEXTSCREEN = 9;
	public static final byte CUTSCENE = 10;

	// core gameplay objects
	public GameScreen2 self;
	private Game game;
	private Jumper stage;
	private PatrolEnemy rival;
	public Scroller scene;
	private DuelScene duel;
	private Overlay overlay;
	private Clock clock;

	/**
	 * Static, so the current screen state is shared without a reference; keyPressed, paintLayer,
	 * updateGameplay and drawFrame all branch on it.
	 */
	public static byte gameState = GameScreen2.MENU;

	/**
	 * True while a jump is still rising. keyPressed sets it, updateJumpState clears it once the
	 * player has climbed the jump height, and updateCollisions skips the platform checks while it
	 * is set.
	 */
	public boolean touchHeld = false;

	/**
	 * Set together with touchHeld when a jump starts, but not cleared at the top of the jump, so
	 * keyPressed starts no new jump while it stays set. In this class only resetFlags, the
	 * power-up switch and the end of the bonus clear it.
	 */
	public static boolean fireLatched = false;

	/**
	 * Set when a slide starts (stage.state 5) in player mode 1. While set, jump presses start no
	 * new jump and further slide presses are ignored; in this class only resetFlags clears it.
	 */
	public static boolean slideLatched = false;

	/**
	 * Sum of Game.speed over every frame the level moved, added by addElapsed.
	 */
	private int moveAccum;

	// HUD and menu asset references
	public Image bgImage;

	public Image lifeImage;

	public int lifeX = 0;

	public int lifeY = 0;

	public int scoreA = 0;

	public int scoreB = 0;

	public int barWidth = 0;

	public int barFillA = 0;

	public Image backdropImage;

	public Image backdropImageB;

	public Image lockImage;

	public int tipCount = 6;

	public int tipHeight = 0;

	/**
	 * One flag per tutorial tip, indexed by Game.tipIndex - 1, so tipIndex must stay within
	 * 1..tipCount. onShow re-arms all six and updateGameplay clears a flag when its tip opens, so
	 * each tip interrupts play once per showing.
	 */
	public boolean[] tipPending = new boolean[tipCount];

	public int tipTextId;

	public Image hintImage1;

	public Image hintImage2;

	public Image hintImage3;

	public int hintY;

	/**
	 * Hint page shown on the LEVELSTART curtain, from 1 to hintCount. cycleHint advances it before
	 * each level starts, so successive levels rotate through the three hints.
	 */
	public int hintIndex = 1;

	public int hintCount = 3;

	public int hintId;

	/**
	 * curtainTop and curtainBottom are the current heights of the black bands that slide in during
	 * LEVELSTART. cycleHint sets both to 0 and drawCurtain grows them 5 pixels per frame up to a
	 * quarter of the screen height.
	 */
	public int curtainTop = 0;

	public int curtainBottom = 0;

	public int curtainHeight = Game.screenHeight >> 2;

	public int curtainMax;

	// timers and level state
	public FrameTimer timer;

	/**
	 * Separate timer for player mode 2, so bonus seconds are counted apart from the level clock.
	 */
	public FrameTimer bonusTimer;

	/**
	 * Sub-second remainder of the level clock, in milliseconds; updateTimer carries whole seconds
	 * into timeSec.
	 */
	public int timeMs;

	public static int timeSec;

	public static int timeMin;

	public int totalTime;

	/**
	 * Seconds a level runs before the goal appears. setLevelLimit replaces the default 60 for
	 * levels 1 to 12. It is also the divisor in drawTimeBar, so it must not be zero.
	 */
	public int levelLimit = 60;

	public int barMax = 0;

	public int barFill = 0;

	public int bonusMs;

	/**
	 * Whole seconds spent in player mode 2. When it reaches MenuLayout.gutterB, updateBonusTimer
	 * ends the bonus, and drawEnergyBar shows an empty bar.
	 */
	public static int bonusSec;

	public int bonusFill = 0;

	public int bonusMax = 0;

	/**
	 * Last result of duel.checkHits. In player mode 2 the values 12 and 6 let an armed playerOne
	 * put the stage into state 4.
	 */
	public static int hitResult;

	// jump mechanics
	public static int jumpHeightA = 26;

	/**
	 * jumpHeightA caps a first jump (jumpMode 0) and jumpHeightB a follow-up jump (jumpMode 1).
	 * Both are pixel rises above jumpStartY, and screen y falls while rising: with a start at y
	 * 200, touchHeld is released once y is 174 or less.
	 */
	public static int jumpHeightB = 26;

	/**
	 * Player y when the current jump began. keyPressed records it only while jumpPhase is 0, so a
	 * follow-up jump is still measured from the first take-off.
	 */
	public static int jumpStartY = 0;

	/**
	 * jumpMode selects the height limit updateJumpState applies. jumpPhase is 0 on the ground, 1
	 * after a first press and 2 after a follow-up press made while stage.state is 2.
	 */
	public int jumpMode = 0;

	public int jumpPhase = 0;

	public int speedA = 0;

	public int speedB = 0;

	public int menuSlot = 0;

	public int hintStep = 0;

	public int pauseStep = 0;

	public Image bannerImage;

	public int cutsceneIndex = 0;

	public Image cutsceneImageA;

	public Image cutsceneImageB;

	public int loadPercent;

	/**
	 * Set to 1 by the first resetLevel, so scene.setSpeed(10) runs only once per instance and is
	 * not reapplied on later level resets.
	 */
	public int initialized = 0;

	/**
	 * Highest level reached. nextLevel raises it, and it is copied into Game.unlockedLevel
	 * whenever the game returns to the level menu.
	 */
	public byte maxLevel = 1;

	public int menuScrollY;

	public int menuRows = 10;

	public int introTextId;

	public int introTextHeight;

	public boolean inGame;

	public int selectDelay = 10;

	/**
	 * Picks the platform for the next spawn. At 0 only the left spawners act (bottom platform) and
	 * at 1 only the right ones (middle platform). Each successful spawn flips it, and bombs and
	 * shots share this one toggle.
	 */
	public int side = 0;

	public int sideOffset = 0;

	public int randomOffset = 0;

	/**
	 * Page number 1 to 4 of the level-select backdrop. Only loadLevelBackdrop sets it, and
	 * drawLevelSelect reads it to decide whether the third card gets a lock.
	 */
	public int backdropIndex;

	public int lifeOffset = 0;

	/**
	 * Horizontal gap between life icons. drawHud recomputes it each frame and adds it to
	 * lifeOffset, which is reset to 0 after drawing.
	 */
	public int lifeStep = 0;

	public int frameCounter = 0;

	/**
	 * Static menu built in onShow. showMenu, handleMenuAction and drawFrame work on it through the
	 * group id held in menuId.
	 */
	public static ScrollMenu menu;

	public int previousMenu;

	public static int menuId;

	public static int score;

	public int primaryCount, primaryLimit, secondaryCount, secondaryLimit;

	/**
	 * Builds all gameplay parts once and takes the Game from the scene's user data. barMax and
	 * bonusMax are the inner widths, outline minus 2, of the time and energy bars that drawTimeBar
	 * and drawEnergyBar fill. The starting life count is MenuLayout.cursorOffsetA, the same value
	 * every reset restores.
	 */
	public GameScreen2()
	{
		self = this;
		game = (Game) getUserData();
		timing.fixedStep = true;
		stage = new Jumper(self);
		scene = new Scroller(self);
		duel = new DuelScene();
		overlay = new Overlay();
		clock = new Clock(0L);
		rival = new PatrolEnemy();
		timer = new FrameTimer();
		bonusTimer = new FrameTimer();
		totalTime = 0;
		barMax = MenuLayout.barHeight - 2;
		bonusMax = MenuLayout.rowHeightC - 2;
		Game.blinkTimer = 0;
		Game.lives = MenuLayout.cursorOffsetA;
	}

	// Draws the loading screen
	public void drawLoadingBar(Graphics g)
	{
		// Black background
		g.setColor(0x000000);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

		// Twenty ticks make 100 percent: with loadTicks 7 the bar shows 7 * 100 / 20 = 35 percent.
		loadPercent = Game.loadTicks * 100 / 20;
		if (loadPercent >= 100)
			loadPercent = 100;

		g.setColor(0xFFFFFF);
		// Integer division rounds the width down to whole hundreds plus 4. A 240-pixel screen
		// gives 204, and the fill below is loadPercent * 2, so at 100 percent it is 200, exactly
		// the 204 - 4 inside the two border rings.
		int barW = Game.screenWidth / 100 * 100 + 4;
		int barH = 15;
		int barY = Game.screenHeight - barH * 2 - 10;
		int barX = (Game.screenWidth - barW) >> 1;

		// Border
		g.setColor(0x414141);
		// Arc sizes equal to the bar height make both ends fully rounded.
		BaseCanvas.fillRoundedRect(g, barX, barY, barW, barH, barH, barH);

		// White background inside
		g.setColor(0xFFFFFF);
		BaseCanvas.fillRoundedRect(g, barX + 1, barY + 1, barW - 2, barH - 2, barH - 2,
				barH - 2);

		// Progress fill
		g.setColor(0xC2E66D);
		BaseCanvas.fillRoundedRect(g, barX + 2, barY + 2,
				loadPercent * (barW / 100), barH - 4,
				barH - 4, barH - 4);

		// Each frame adds one tick until the bar is full. At 100 percent, tickOn is cleared so
		// paintLayer stops calling this method, the level-select images are loaded, and the screen
		// opens on LEVELMENU.
		if (loadPercent < 100)
		{
			Game.loadTicks += 1;
		}
		else
		{
			Game.tickMode = 4;
			Game.tickOn = false;
			Game.loadTicks = 0;
			loadSprites();
			gameState = LEVELMENU;
		}
	}

	/**
	 * Per-frame entry: shows the loading bar while Game.tickOn is set, otherwise updates and draws
	 * the current state.
	 */
	public void paintLayer(Graphics g)
	{
		if (!Game.tickOn)
		{
			// Menus and the cutscene are still screens, so only the other states advance overlay,
			// movement, timers and collisions. The update runs before drawFrame so each frame
			// shows the positions from this step.
			if (gameState != LEVELMENU && gameState != CUTSCENE
					&& gameState != MENU)
			{
				flushOverlay();
				updateGameplay();
				updateCollisions();
			}

			drawFrame(g);
		}
		else
		{
			drawLoadingBar(g);
		}
	}

	public void onShow(boolean resumed)
	{
		clock.reset();
		// Re-arms all six tutorial tips on every show.
		int slot = 0;
		for ( ; ; )
		{
			if (slot >= tipCount)
				break;
			tipPending[slot] = true;
			++slot;
		}

		// A first show builds the menu with allocate(8, 4), opens group 0 with its selection
		// reset, and zeroes score.
		if (!resumed)
		{
			prepareScreen();
			menu = new ScrollMenu(game);
			menu.allocate(8, 4);
			showMenu(0, true);
			score = 0;
		}
		else
		{
			// A resume reloads what the current state draws: level-select images for LEVELMENU,
			// level sprites otherwise.
			if (gameState == LEVELMENU)
			{
				inGame = true;
				loadSprites();
			}
			else
			{
				initLevelAssets();
			}

			// Resuming mid-level does not continue play straight away; it opens menu group 0 the
			// same way key 27 does during play.
			if (gameState == PLAYING && !Game.levelEnded)
			{
				showMenu(0, true);
				Game.tickMode = 2;
				menu.loadSelector();
				gameState = MENU;
			}
		}
	}

	/**
	 * An overlay list that was drawing (1) is marked 2 before releaseAll. releaseAll and
	 * initLevelAssets both skip the overlay while it is 2, so its assets survive the hide and are
	 * not loaded twice. drawFrame sets it back to 0 on the level menu.
	 */
	public void onHide(boolean paused)
	{
		if (overlay.list.drawing == 1)
			overlay.list.drawing = 2;
		releaseAll();
	}

	public void resetFlags()
	{
		Game.blinkTimer = 0;
		Game.speed = Game.baseSpeed;
		fireLatched = false;
		slideLatched = false;
	}

	/**
	 * Restores a level to its start: flags, timers, limit and speeds for Game.level, camera at
	 * origin, then each part reinitialised. stage.physics receives its HUD range before the table
	 * restarts and the settings are applied.
	 */
	public void resetLevel()
	{
		resetFlags();
		resetTimers();
		setLevelLimit();
		setLevelSpeeds();
		Game.cameraX = 0;
		Game.cameraY = 0;
		stage.init();
		rival.init();
		stage.physics.setRangeStart(Hud.rangeStart);
		stage.physics.setRangeEnd(Hud.rangeEnd);
		stage.physics.table.restart();
		stage.physics.apply();
		if (initialized == 0)
		{
			scene.setSpeed(10);
			initialized = 1;
		}
		scene.init();
		duel.init();
		overlay.init();
	}

	public void prepareScreen()
	{
	}

	/**
	 * A level at or above maxLevel advances and raises maxLevel: level 3 with maxLevel 3 gives 4
	 * and 4. A replayed earlier level jumps to maxLevel instead: level 2 with maxLevel 4 gives 4.
	 * Settings are saved, and lives and timers are restored.
	 */
	public void nextLevel()
	{
		if (Game.level >= maxLevel)
		{
			Game.level++;
			maxLevel = Game.level;
		}
		else
		{
			Game.level = maxLevel;
		}
		Game.highScores.saveSettings();
		Game.lives = MenuLayout.cursorOffsetA;
		resetTimers();
	}

	public void resetTimers()
	{
		timeMs = 0;
		timeSec = 0;
		timeMin = 0;
		bonusMs = 0;
		bonusSec = 0;
		totalTime = 0;
		bonusFill = 0;
		barFill = 0;
	}

	/**
	 * Clears only the bonus clock and energy fill; the level clock keeps running.
	 */
	public void resetBonus()
	{
		bonusMs = 0;
		bonusSec = 0;
		bonusFill = 0;
	}

	/**
	 * Picks the MenuLayout pair for levels 1 to 12. Any other level leaves speedA and speedB at
	 * their previous values.
	 */
	public void setLevelSpeeds()
	{
		switch (Game.level)
		{
		case 1:
			speedA = MenuLayout.paddingA;
			speedB = MenuLayout.stepA;
			break;
		case 2:
			speedA = MenuLayout.paddingB;
			speedB = MenuLayout.stepB;
			break;
		case 3:
			speedA = MenuLayout.paddingC;
			speedB = MenuLayout.stepC;
			break;
		case 4:
			speedA = MenuLayout.spacingA;
			speedB = MenuLayout.rowSpacingA;
			break;
		case 5:
			speedA = MenuLayout.spacingB;
			speedB = MenuLayout.rowSpacingB;
			break;
		case 6:
			speedA = MenuLayout.spacingC;
			speedB = MenuLayout.rowSpacingC;
			break;
		case 7:
			speedA = MenuLayout.spacingD;
			speedB = MenuLayout.rowSpacingD;
			break;
		case 8:
			speedA = MenuLayout.gapA;
			speedB = MenuLayout.columnSpacingA;
			break;
		case 9:
			speedA = MenuLayout.gapB;
			speedB = MenuLayout.columnSpacingB;
			break;
		case 10:
			speedA = MenuLayout.insetA;
			speedB = MenuLayout.lineGapA;
			break;
		case 11:
			speedA = MenuLayout.insetB;
			speedB = MenuLayout.lineGapB;
			break;
		case 12:
			speedA = MenuLayout.insetC;
			speedB = MenuLayout.lineGapC;
			break;
		default:
			break;
		}
	}

	/**
	 * Levels outside 1 to 12 keep the previous levelLimit.
	 */
	public void setLevelLimit()
	{
		switch (Game.level)
		{
		case 1:
			levelLimit = MenuLayout.slotWidth;
			break;
		case 2:
			levelLimit = MenuLayout.slotHeight;
			break;
		case 3:
			levelLimit = MenuLayout.panelWidth;
			break;
		case 4:
			levelLimit = MenuLayout.panelHeight;
			break;
		case 5:
			levelLimit = MenuLayout.labelWidth;
			break;
		case 6:
			levelLimit = MenuLayout.labelHeight;
			break;
		case 7:
			levelLimit = MenuLayout.iconWidth;
			break;
		case 8:
			levelLimit = MenuLayout.iconHeight;
			break;
		case 9:
			levelLimit = MenuLayout.buttonWidthA;
			break;
		case 10:
			levelLimit = MenuLayout.buttonWidthB;
			break;
		case 11:
			levelLimit = MenuLayout.buttonWidthC;
			break;
		case 12:
			levelLimit = MenuLayout.dialogWidth;
			break;
		default:
			break;
		}
	}

	/**
	 * Moves to the next hint page, wrapping 3 to 1, loads only that page's image, and lays out its
	 * text beside the image. The text gets at most three lines and is centred in the bottom
	 * curtain.
	 */
	public void cycleHint()
	{
		++hintIndex;
		if (hintIndex > hintCount)
			hintIndex = 1;
		curtainTop = 0;
		curtainBottom = 0;
		int layoutId = 3;
		int topOffset = 5;
		int spacing = 5;
		int cursorPosition = 0;

		switch (hintIndex)
		{
		// Only the current hint image is kept; the other two references are dropped so that at
		// most one hint image is held.
		case 1:
			if (hintImage1 == null)
				hintImage1 = FrameLoader.getImage(23552);
			if (hintImage2 != null)
				hintImage2 = null;
			if (hintImage3 != null)
				hintImage3 = null;
			// Text starts after a 5-pixel margin, the image and 5 pixels of spacing. Its width
			// below also leaves 5 pixels on the right.
			cursorPosition = topOffset + hintImage1.getWidth() + spacing;
			hintId = 75;
			break;

		case 2:
			if (hintImage2 == null)
				hintImage2 = FrameLoader.getImage(24576);
			if (hintImage1 != null)
				hintImage1 = null;
			if (hintImage3 != null)
				hintImage3 = null;
			cursorPosition = topOffset + hintImage2.getWidth() + spacing;
			hintId = 76;
			break;

		case 3:
			if (hintImage3 == null)
				hintImage3 = FrameLoader.getImage(25600);
			if (hintImage2 != null)
				hintImage2 = null;
			if (hintImage1 != null)
				hintImage1 = null;
			cursorPosition = topOffset + hintImage3.getWidth() + spacing;
			hintId = 77;
			break;

		default:
			break;
		}

		game.canvas.scrollText.setTextById(hintId, Game.screenWidth - cursorPosition - topOffset,
				layoutId);

		int visibleId = 0;

		// At most layoutId (three) lines are counted for centring. With a 320-pixel screen, an
		// 80-pixel curtain and two 12-pixel lines, hintY = 240 + (80 - 24) / 2 = 268.
		if (layoutId > game.canvas.scrollText.totalLines)
			visibleId = game.canvas.scrollText.totalLines;
		else
			visibleId = layoutId;

		// Center the hint text vertically inside the bottom curtain
		hintY = Game.screenHeight - curtainHeight
				+ ((curtainHeight - (visibleId * GameScreen.font.getHeight())) >> 1);
	}

	/**
	 * Maps tutorial tip 1 to 6 to text ids 69 to 74 and lays it out in five lines. Any other
	 * tipIndex keeps the previous tipTextId.
	 */
	public void layoutTip()
	{
		int layoutId = 5;

		switch (Game.tipIndex)
		{
		case 1:
			tipTextId = 69;
			break;

		case 2:
			tipTextId = 70;
			break;

		case 3:
			tipTextId = 71;
			break;

		case 4:
			tipTextId = 72;
			break;

		case 5:
			tipTextId = 73;
			break;

		case 6:
			tipTextId = 74;
			break;

		default:
			break;
		}
		game.canvas.scrollText.setTextIdWithLines(tipTextId, layoutId);

		// Scrollable text shows exactly five lines, so the box height is five font heights;
		// shorter text uses its own line count.
		if (game.canvas.scrollText.scrollable)
		{
			tipHeight = layoutId
					* GameScreen.font.getHeight();
		}
		else
		{
			tipHeight = game.canvas.scrollText.totalLines
					* GameScreen.font.getHeight();
		}
	}

	// Input

	public void keyPressed(int keyCode)
	{
		// Key codes are read per state. Most states accept codes 8 or 21 as confirm and 27 or 29
		// as the two soft actions, while 1 and 6 scroll text.
		switch (gameState)
		{
		case MENU:
			handleMenuKey(keyCode);
			break;

		case PLAYING:
			// Input is ignored once the level has ended, while the black wipe and goal marker
			// play.
			if (Game.levelEnded)
				break;

			switch (keyCode)
			{
			case 8:
			case 21:

				if (Game.introActive)
					break;

				// A press is refused once the player is already at or above the jumpHeightB
				// ceiling measured from jumpStartY.
				if (stage.position.y <= jumpStartY - jumpHeightB)
					break;

				if (stage.state == 4 || stage.state == 0)
					break;

				// While a jump is latched, a second press during the rise turns it into a
				// follow-up jump (phase 2, mode 1), but only while stage.state is 2.
				if (touchHeld || fireLatched || slideLatched)
				{
					if (touchHeld)
					{
						if (stage.state == 2)
						{
							jumpPhase = 2;
							jumpMode = 1;
						}
					}
				}
				else
				{
					touchHeld = true;
					fireLatched = true;
					Game.onTopPlatform = false;
					Game.onBottomPlatform = false;

					// jumpStartY is taken only on the first take-off, so a follow-up jump keeps
					// the original base.
					if (jumpPhase == 0)
					{
						jumpStartY = stage.position.y;
					}
					jumpMode = 0;
					jumpPhase = 1;
				}

				break;

			case 6:
			case 24:
				// A slide starts only in player mode 1, from stage.state 1, with no jump or slide
				// already latched.
				if (Game.playerMode == 1 && stage.state != 0)
				{
					if (stage.state == 1 && !slideLatched && !touchHeld)
					{
						stage.state = 5;
						slideLatched = true;
					}
				}

				break;

			// Opens menu group 0 over the paused level. tickMode 2 and the selector are set before
			// gameState changes so the next frame draws the menu.
			case 27:
				showMenu(0, true);
				Game.tickMode = 2;
				menu.loadSelector();
				gameState = GameScreen2.MENU;
				if (GameScreen.soundOn)
					game.canvas.stopSound();
				break;

			default:

				break;
			}

			break;

		case LEVELMENU:

			switch (keyCode)
			{
			case 8:
			case 21:
				// After the game is completed, all 12 levels stay unlocked.
				if (Game.gameCompleted)
				{
					Game.unlockedLevel = 12;
					maxLevel = Game.unlockedLevel;
				}
				Game.goalVisible = false;
				scene.goalX = 0;
				// Level 1 goes through the four-page intro cutscene first. Other levels rotate the
				// hint, swap level-select images for level sprites, reset, and wait on LEVELSTART.
				if (Game.level == 1)
				{
					initLevelAssets();
					cutsceneIndex = 0;
					Game.introActive = true;
					gameState = CUTSCENE;
					duel.playerOne.image = null;
				}
				else
				{
					cycleHint();
					releaseSprites();
					Game.playerMode = 1;
					initLevelAssets();
					resetLevel();
					gameState = LEVELSTART;
					Game.introActive = false;
					// Set after resetLevel, which reinitialises the stage, so the player starts a
					// quarter of its hitbox height above the screen's centre line.
					stage.position.y = Game.centerY
							- (stage.hitBox.height >> 2);
				}

				pauseStep = 0;
				Game.exitingToMenu = false;
				break;

			case 29:
				Game.exitingToMenu = true;
				releaseSprites();
				GameScreen3.currentScreen = 0;
				Game.menuSelection = 0;
				switchTo(1, true);
				break;

			// The level moves within 1..unlockedLevel and loadLevelBackdrop swaps in the page
			// backdrop. menuScrollY is zeroed when the new level is the first of a page (level % 3
			// == 1) and then shifted by panelTop.
			case 2:
			case 20:
				if (Game.level > 1)
				{
					Game.level--;
					loadLevelBackdrop();
					if (Game.level % 3 == 1)
						menuScrollY = 0;
					menuScrollY = menuScrollY + MenuLayout.panelTop;
				}
				break;

			case 5:
			case 22:
				if (Game.level < Game.unlockedLevel)
				{
					Game.level++;
					loadLevelBackdrop();
					if (Game.level % 3 == 1)
						menuScrollY = 0;
					menuScrollY = menuScrollY - MenuLayout.panelTop;
				}
				break;

			default:
				break;
			}
			break;

		case LEVELSTART:
			switch (keyCode)
			{
			case 1:
				game.canvas.scrollText.scroll(true);
				break;
			case 6:
				game.canvas.scrollText.scroll(false);
				break;
			case 8:
			case 21:
			case 27:
				// Levels 1 to 6 run at speed 10 and later levels at 8. baseSpeed is set too, so
				// resetFlags restores the same speed.
				if (Game.level < 7)
				{
					Game.speed = 10;
					Game.baseSpeed = 10;
				}
				else
				{
					Game.speed = 8;
					Game.baseSpeed = 8;
				}
				if (hintImage1 != null)
					hintImage1 = null;
				if (hintImage2 != null)
					hintImage2 = null;
				if (hintImage3 != null)
					hintImage3 = null;
				// While only level 1 is unlocked, a tutorial text screen comes before play;
				// otherwise play starts with sound 7.
				if (Game.unlockedLevel == 1)
				{
					gameState = TEXTSCREEN;
					layoutTip();
				}
				else
				{
					if (GameScreen.soundOn)
					{
						game.canvas.stopSound();
						game.canvas.playSound((byte) 7);
					}
					gameState = PLAYING;
					Game.tipIndex = 0;
				}
				break;
			default:
				break;
			}
			break;

		case LEVELCREDIT:
			switch (keyCode)
			{
			case 27:
				releaseAll();
				loadSprites();
				Game.unlockedLevel = maxLevel;
				gameState = LEVELMENU;
				break;

			case 29:
				GameScreen3.currentScreen = 0;
				Game.menuSelection = 0;
				switchTo(1, true);
				break;

			default:
				break;
			}
			break;

		case HELP:
			switch (keyCode)
			{
			case 8:
			case 21:
			case 27:
				// Ignored while levelEnded is still set; drawFrame clears it on the first HELP
				// frame.
				if (Game.levelEnded)
					break;
				releaseAll();
				loadSprites();
				Game.unlockedLevel = maxLevel;
				gameState = LEVELMENU;

				break;
			default:
				break;
			}
			break;

		case HIGHSCORES:
			switch (keyCode)
			{
			case 8:
			case 21:
			case 27:
				if (Game.levelEnded)
					break;
				// The score is recorded with highScores and the state ends at LEVELMENU within
				// this same call; the SOFTKEY value is overwritten.
				gameState = SOFTKEY;
				Game.highScores.start(Game.points);
				Game.highScores.addScore("", Game.points, 0);
				Game.unlockedLevel = maxLevel;
				gameState = LEVELMENU;
				break;
			default:
				break;
			}
			break;

		case SOFTKEY:
			switch (keyCode)
			{
			case 29:
				GameScreen3.currentScreen = 0;
				Game.menuSelection = 0;
				releaseAll();
				switchTo(1, true);
				break;
			default:
				// Map the numeric key codes to their characters
				if (keyCode == 16)
					keyCode = 48;
				if (keyCode == 17)
					keyCode = 49;
				if (keyCode == 18)
					keyCode = 50;
				if (keyCode == 19)
					keyCode = 51;
				if (keyCode == 20)
					keyCode = 52;
				if (keyCode == 21)
					keyCode = 53;
				if (keyCode == 22)
					keyCode = 54;
				if (keyCode == 23)
					keyCode = 55;
				if (keyCode == 24)
					keyCode = 56;
				if (keyCode == 25)
					keyCode = 57;
				// Key 3 becomes 35, the ASCII '#', and also sets highScores.hashPressed before the
				// key is passed on.
				if (keyCode == 3)
				{
					keyCode = 35;
					Game.highScores.hashPressed = true;
				}
				Game.highScores.keyInput(keyCode);
				break;
			}
			break;

		case TEXTSCREEN:
			switch (keyCode)
			{
			case 1:
				game.canvas.scrollText.scroll(true);
				break;
			case 6:
				game.canvas.scrollText.scroll(false);
				break;
			case 8:
			case 21:
			case 27:
				gameState = PLAYING;
				Game.tipIndex = 0;
				if (GameScreen.soundOn)
				{
					game.canvas.stopSound();
					game.canvas.playSound((byte) 7);
				}
				break;
			// Clears the level clock and time bar; bonus values are kept.
			case 10:
				resetRoundStats();
				break;
			default:
				break;
			}
			break;

		case CUTSCENE:
			switch (keyCode)
			{
			case 27:
				if (Game.introActive)
				{
					// Pages 0 to 3 advance on key 27, and page 1 drops playerTwo's image. After
					// page 3 the level is set up the same way as a direct start from the level
					// menu.
					if (cutsceneIndex < 3)
					{
						cutsceneIndex++;
						if (cutsceneIndex == 1)
							duel.playerTwo.image = null;
					}
					else
					{
						Game.introActive = false;
						cycleHint();
						releaseSprites();
						Game.playerMode = 1;
						initLevelAssets();
						resetLevel();
						stage.position.y = Game.centerY
								- (stage.hitBox.height >> 2);
						gameState = LEVELSTART;
						pauseStep = 0;
					}
				}
				break;
			// Skips the rest of the intro straight to LEVELSTART.
			case 29:
				if (Game.introActive)
				{
					Game.introActive = false;
					cycleHint();
					releaseSprites();
					Game.playerMode = 1;
					initLevelAssets();
					resetLevel();
					stage.position.y = Game.centerY
							- (stage.hitBox.height >> 2);
					gameState = LEVELSTART;
					pauseStep = 0;
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Key releases are not handled; a jump ends when updateJumpState sees the height limit.
	 */
	public void keyReleased(int keyCode)
	{
	}

	// Drawing

	public void drawLevelSelect(Graphics g)
	{
		// Black background
		g.setColor(0x000000);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

		// Draws levels in pages of three: backdrop, three numbered cards, highlight and locks,
		// page dots, page title and position-in-page subtitle. The page comes from Game.level.
		GameScreen.font.setPalette(GameScreen.smallFont);

		// Shift binds looser than minus, so this is (screenHeight - block height) >> 1, the top
		// margin that centres the card block vertically.
		int topStart = Game.screenHeight
				- (MenuLayout.sheetHeightA + MenuLayout.speedA + MenuLayout.sheetOffsetB) >> 1;
		int previewHeight = 15;
		// Starts one card step left of a centred card, so the three cards sit around the centre
		// with 15-pixel gaps.
		int previewX = ((Game.screenWidth - MenuLayout.sheetHeightB) >> 1)
				- (previewHeight + MenuLayout.sheetHeightB);
		int previewY = topStart + MenuLayout.sheetHeightA + MenuLayout.speedA;

		// The backdrop is clipped to the area above the cards, 10 pixels short of them.
		g.setClip(0, 0, Game.screenWidth, previewY - 10);
		drawBackground(g);
		// Anchor 6 is LEFT|VCENTER, so the 7 to 9 backdrop is tiled twice side by side; anchor 3
		// centres the other backdrops on the screen.
		if (Game.level >= 7 && Game.level <= 9)
		{
			g.drawImage(backdropImage, 0, Game.centerY,
					6);
			g.drawImage(backdropImage, backdropImage.getWidth(), Game.centerY,
					6);

		}
		else
		{
			g.drawImage(backdropImage, Game.centerX, Game.centerY,
					3);

		}
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

		g.setColor(0x000000);
		g.fillRect(0, 0, Game.screenWidth, topStart - 10);

		// Card labels are col plus the page's first level: at level 5 the cards read 4, 5 and 6.
		for (int col = 0; col < MenuLayout.speedB; col++)
		{
			// Card/background rect
			g.setColor(0x000000);
			g.drawRect(previewX + col
					* (previewHeight + MenuLayout.sheetHeightB), previewY,
					MenuLayout.sheetHeightB, MenuLayout.sheetHeightC);
			g.setColor(0x3B3B3B);
			g.fillRect(previewX + col
					* (previewHeight + MenuLayout.sheetHeightB) + 1,
					previewY + 1, MenuLayout.sheetHeightB - 2, MenuLayout.sheetHeightC - 2);
			g.setColor(0xFFFFFF);

			// Inner preview rect
			g.drawRect((previewX + col
					* (previewHeight + MenuLayout.sheetHeightB))
					+ ((MenuLayout.sheetHeightB - MenuLayout.textWidthB) >> 1), previewY
					+ ((MenuLayout.sheetHeightC - MenuLayout.textWidthC) >> 1), MenuLayout.textWidthB,
					MenuLayout.textWidthC);

			// Preview text based on level
			switch (Game.level)
			{
			case 1:
			case 2:
			case 3:
				// Levels 1-3 -> preview "1", "2", "3"
				GameScreen.font.drawString(g, (col + 1) + "", previewX
						+ col
						* (previewHeight + MenuLayout.sheetHeightB)
						+ ((MenuLayout.sheetHeightB - GameScreen.font.stringWidth("R")) >> 1),
						previewY
								+ ((MenuLayout.sheetHeightC - GameScreen.font
										.getHeight()) >> 1),
						20);
				break;
			case 4:
			case 5:
			case 6:
				// Levels 4-6 -> preview "4", "5", "6"
				GameScreen.font
						.drawString(g,
								(col + 4)
										+ "",
								previewX
										+ col
										* (previewHeight + MenuLayout.sheetHeightB)
										+ ((MenuLayout.sheetHeightB - GameScreen.font
												.stringWidth("R")) >> 1),
								previewY
										+ ((MenuLayout.sheetHeightC - GameScreen.font
												.getHeight()) >> 1),
								20);
				break;
			case 7:
			case 8:
			case 9:
				// Levels 7-9 -> preview "7", "8", "9"
				GameScreen.font
						.drawString(g,
								(col + 7)
										+ "",
								previewX
										+ col
										* (previewHeight + MenuLayout.sheetHeightB)
										+ ((MenuLayout.sheetHeightB - GameScreen.font
												.stringWidth("R")) >> 1),
								previewY
										+ ((MenuLayout.sheetHeightC - GameScreen.font
												.getHeight()) >> 1),
								20);
				break;
			case 10:
			case 11:
			case 12:
				// Levels 10-12 -> preview "10"/"11"/"12"
				GameScreen.font
						.drawString(g,
								(col + 10)
										+ "",
								previewX
										+ col
										* (previewHeight + MenuLayout.sheetHeightB)
										+ ((MenuLayout.sheetHeightB - GameScreen.font
												.stringWidth("R")) >> 1),
								previewY
										+ ((MenuLayout.sheetHeightC - GameScreen.font
												.getHeight()) >> 1),
								20);
				break;
			case 13:
			case 14:
			case 15:
				// Levels 13-15 -> preview "13"/"14"/"15"
				GameScreen.font
						.drawString(g,
								(col + 13)
										+ "",
								previewX
										+ col
										* (previewHeight + MenuLayout.sheetHeightB)
										+ ((MenuLayout.sheetHeightB - GameScreen.font
												.stringWidth("R")) >> 1),
								previewY
										+ ((MenuLayout.sheetHeightC - GameScreen.font
												.getHeight()) >> 1),
								20);
				break;
			default:
				break;
			}
		}

		// Highlight selected card based on current level
		g.setColor(0xAFCF62);
		// Level % 3 picks the highlighted card: 1 gives the first, 2 the second, 0 the third
		// (levels 3, 6, 9, 12).
		switch (Game.level % 3)
		{
		case 1:
			// First card

			int cardX = previewX + (0) * (previewHeight + MenuLayout.sheetHeightB)
					- ((MenuLayout.sheetOffsetA - MenuLayout.textWidthB) >> 1);
			int cardY = previewY
					- ((MenuLayout.sheetOffsetB - MenuLayout.textWidthC) >> 1);

			g.drawRect(cardX + 2, cardY + 2, MenuLayout.sheetOffsetA, MenuLayout.sheetOffsetB);
			break;
		case 2:
			// Second card

			g.drawRect(previewX
					+ (1) * (previewHeight + MenuLayout.sheetHeightB)
					- ((MenuLayout.sheetOffsetA - MenuLayout.textWidthB) >> 1) + 2, previewY
					- ((MenuLayout.sheetOffsetB - MenuLayout.textWidthC) >> 1) + 2, MenuLayout.sheetOffsetA,
					MenuLayout.sheetOffsetB);

			break;
		case 0:
			// Third card

			g.drawRect(previewX
					+ (2) * (previewHeight + MenuLayout.sheetHeightB)
					- ((MenuLayout.sheetOffsetA - MenuLayout.textWidthB) >> 1) + 2, previewY
					- ((MenuLayout.sheetOffsetB - MenuLayout.textWidthC) >> 1) + 2, MenuLayout.sheetOffsetA,
					MenuLayout.sheetOffsetB);
			break;

		default:
			break;

		}

		// Lock overlays depending on unlockedLevel and backdropIndex
		if (Game.level >= Game.unlockedLevel)
		{

			// On the highest unlocked level, the cards after it are locked: the second of three
			// locks the third card, the first locks the second and third.
			switch (Game.level % 3)
			{
			case 2:
				// Third card locked
				g.drawImage(
						lockImage,
						previewX
								+ (2)
								* (previewHeight + MenuLayout.sheetHeightB)
								+ ((MenuLayout.sheetOffsetA - lockImage
										.getWidth()) >> 1) - 1,
						previewY
								+ ((MenuLayout.sheetOffsetB - lockImage
										.getHeight()) >> 1) - 1,
						20);
				break;
			case 1:
				// Second and third cards locked
				g.drawImage(lockImage, previewX
						+ (1) * (previewHeight + MenuLayout.sheetHeightB)
						+ ((MenuLayout.sheetOffsetA - lockImage.getWidth()) >> 1)
						- 1, previewY
						+ ((MenuLayout.sheetOffsetB - lockImage.getHeight()) >> 1)
						- 1, 20);
				g.drawImage(lockImage, previewX
						+ (2) * (previewHeight + MenuLayout.sheetHeightB)
						+ ((MenuLayout.sheetOffsetA - lockImage.getWidth()) >> 1)
						- 1, previewY
						+ ((MenuLayout.sheetOffsetB - lockImage.getHeight()) >> 1)
						- 1, 20);
				break;
			default:
				break;
			}

		}
		else
		{
			// Below the highest unlocked level, the third card is still locked when unlockedLevel
			// is the second level of the page being viewed. Example: unlockedLevel 2 while viewing
			// level 1 on page 1 (backdropIndex 1) locks card 3.
			switch (Game.unlockedLevel)
			{
			case 2:
				if (Game.level <= Game.unlockedLevel)
				{
					if (backdropIndex == 1)
					{
						g.drawImage(
								lockImage,
								previewX
										+ (2)
										* (previewHeight + MenuLayout.sheetHeightB)
										+ ((MenuLayout.sheetOffsetA - lockImage
												.getWidth()) >> 1) - 1,
								previewY
										+ ((MenuLayout.sheetOffsetB - lockImage
												.getHeight()) >> 1) - 1,
								20);
					}
				}
				break;
			case 5:
				if (Game.level <= Game.unlockedLevel)
				{
					if (backdropIndex == 2)
					{
						g.drawImage(
								lockImage,
								previewX
										+ (2)
										* (previewHeight + MenuLayout.sheetHeightB)
										+ ((MenuLayout.sheetOffsetA - lockImage
												.getWidth()) >> 1) - 1,
								previewY
										+ ((MenuLayout.sheetOffsetB - lockImage
												.getHeight()) >> 1) - 1,
								20);
					}
				}
				break;

			case 8:
				if (Game.level <= Game.unlockedLevel)
				{
					if (backdropIndex == 3)
					{
						g.drawImage(
								lockImage,
								previewX
										+ (2)
										* (previewHeight + MenuLayout.sheetHeightB)
										+ ((MenuLayout.sheetOffsetA - lockImage
												.getWidth()) >> 1) - 1,
								previewY
										+ ((MenuLayout.sheetOffsetB - lockImage
												.getHeight()) >> 1) - 1,
								20);
					}
				}
				break;

			case 11:
				if (Game.level <= Game.unlockedLevel)
				{
					if (backdropIndex == 4)
					{
						g.drawImage(
								lockImage,
								previewX
										+ (2)
										* (previewHeight + MenuLayout.sheetHeightB)
										+ ((MenuLayout.sheetOffsetA - lockImage
												.getWidth()) >> 1) - 1,
								previewY
										+ ((MenuLayout.sheetOffsetB - lockImage
												.getHeight()) >> 1) - 1,
								20);
					}
				}
				break;

			case 14:
				if (Game.level <= Game.unlockedLevel)
				{
					if (backdropIndex == 5)
					{
						g.drawImage(
								lockImage,
								previewX
										+ (2)
										* (previewHeight + MenuLayout.sheetHeightB)
										+ ((MenuLayout.sheetOffsetA - lockImage
												.getWidth()) >> 1) - 1,
								previewY
										+ ((MenuLayout.sheetOffsetB - lockImage
												.getHeight()) >> 1) - 1,
								20);
					}
				}
				break;

			default:
				break;

			}
		}

		// Page dots
		g.setColor(0x575757);
		int dotWidth = 10;
		int dotHeight = 10;
		int dotSpacing = 10;
		// Dots are 10 pixels wide and sit 20 pixels apart, one per page of three levels; the
		// active page is repainted in the highlight colour below.
		int dotsW = dotWidth * 3 + dotSpacing;
		int dotsX = ((Game.screenWidth - dotWidth) >> 1) - dotsW;
		int dotsY = previewY + MenuLayout.sheetOffsetB
				+ ((Game.screenHeight - (previewY + MenuLayout.sheetOffsetB) - dotHeight) >> 1);

		for (int i = 0; i < MenuLayout.MAX_LEVELS / 3; i++)
		{
			g.fillArc(dotsX + i * (dotSpacing + dotWidth), dotsY, dotWidth,
					dotHeight, 0, 360);
		}

		// Level name (big text) and active dot
		g.setColor(0xAFCF62);
		// Strings 81 to 84 name the four pages. The title is drawn half a line above the middle of
		// the top margin, and the subtitle half a line below it.
		switch (Game.level)
		{

		case 1:
		case 2:
		case 3:
			GameScreen.font.drawString(
					g,
					GameScreen.strings.get(81)
							.toUpperCase(),
					Game.screenWidth >> 1,
					((topStart - GameScreen.font.getHeight()) >> 1)
							- (GameScreen.font.getHeight() >> 1),
					17);
			// Active dot
			g.fillArc(dotsX + 0 * (dotSpacing + dotWidth), dotsY, dotWidth,
					dotHeight, 0, 360);
			break;

		case 4:
		case 5:
		case 6:
			GameScreen.font.drawString(
					g,
					GameScreen.strings.get(82)
							.toUpperCase(),
					Game.screenWidth >> 1,
					((topStart - GameScreen.font.getHeight()) >> 1)
							- (GameScreen.font.getHeight() >> 1),
					17);
			g.fillArc(dotsX + 1 * (dotSpacing + dotWidth), dotsY, dotWidth,
					dotHeight, 0, 360);
			break;

		case 7:
		case 8:
		case 9:
			GameScreen.font.drawString(
					g,
					GameScreen.strings.get(83)
							.toUpperCase(),
					Game.screenWidth >> 1,
					((topStart - GameScreen.font.getHeight()) >> 1)
							- (GameScreen.font.getHeight() >> 1),
					17);

			g.fillArc(dotsX + 2 * (dotSpacing + dotWidth), dotsY, dotWidth,
					dotHeight, 0, 360);
			break;

		case 10:
		case 11:
		case 12:
			GameScreen.font.drawString(
					g,
					GameScreen.strings.get(84)
							.toUpperCase(),
					Game.screenWidth >> 1,
					((topStart - GameScreen.font.getHeight()) >> 1)
							- (GameScreen.font.getHeight() >> 1),
					17);

			g.fillArc(dotsX + 3 * (dotSpacing + dotWidth), dotsY, dotWidth,
					dotHeight, 0, 360);
			break;

		default:
			break;
		}

		// Subtitle with the stage number within the page
		switch (Game.level)
		{
		case 1:
		case 4:
		case 7:
		case 10:
			GameScreen.font.drawString(g, GameScreen.strings.get(92).toUpperCase()
					+ " 1", Game.screenWidth >> 1,
					((topStart - GameScreen.font.getHeight()) >> 1)
							+ (GameScreen.font.getHeight() >> 1),
					17);
			break;
		case 2:
		case 5:
		case 8:
		case 11:
			GameScreen.font.drawString(g, GameScreen.strings.get(92).toUpperCase()
					+ " 2", Game.screenWidth >> 1,
					((topStart - GameScreen.font.getHeight()) >> 1)
							+ (GameScreen.font.getHeight() >> 1),
					17);
			break;
		case 3:
		case 6:
		case 9:
		case 12:
			GameScreen.font.drawString(g, GameScreen.strings.get(92).toUpperCase()
					+ " 3", Game.screenWidth >> 1,
					((topStart - GameScreen.font.getHeight()) >> 1)
							+ (GameScreen.font.getHeight() >> 1),
					17);
			break;
		default:
			break;
		}

		// Draw SoftKey
		game.drawSoftKeys(-1, 7, g, false);

		// Records which level the select screen last showed.
		Game.shownLevel = Game.level;
	}

	/**
	 * Shown for LEVELCREDIT: string 46 on black, centred horizontally with its top at mid-height,
	 * plus soft keys.
	 */
	public void drawGameOver(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		GameScreen.font.setPalette(GameScreen.smallFont);

		String string = GameScreen.strings.get(46);
		int width = GameScreen.font.stringWidth(string.toUpperCase());
		GameScreen.font.drawString(g, string.toUpperCase(),
				(Game.screenWidth - width) >> 1,
				(Game.screenHeight) >> 1, 20);

		game.drawSoftKeys(2, 3, g, false);
	}

	/**
	 * Shown for the HELP state, after a level is finished: string 78 on black.
	 */
	public void drawLevelComplete(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		GameScreen.font.setPalette(GameScreen.smallFont);

		String string = GameScreen.strings.get(78);
		int width = GameScreen.font.stringWidth(string.toUpperCase());
		GameScreen.font.drawString(g, string.toUpperCase(),
				(Game.screenWidth - width) >> 1,
				(Game.screenHeight) >> 1, 20);

		game.drawSoftKeys(37, -1, g, false);

	}

	/**
	 * Shown for HIGHSCORES, after the last level: string 79 on black.
	 */
	public void drawGameComplete(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		GameScreen.font.setPalette(GameScreen.smallFont);

		String string = GameScreen.strings.get(79);
		int width = GameScreen.font.stringWidth(string.toUpperCase());
		GameScreen.font.drawString(g, string.toUpperCase(),
				(Game.screenWidth - width) >> 1,
				(Game.screenHeight) >> 1, 20);

		game.drawSoftKeys(37, -1, g, false);

	}

	/**
	 * Each call grows both bands by 5 pixels until they reach a quarter of the screen: with a
	 * 320-pixel screen, 80 / 5 = 16 frames. A light 5-pixel strip is drawn first so it shows as an
	 * edge inside each band.
	 */
	public void drawCurtain(Graphics g)
	{
		curtainHeight = Game.screenHeight >> 2;
		curtainMax = Game.screenHeight >> 2;

		if (curtainTop < curtainHeight)
			curtainTop += 5;
		// TOP

		// Shadow
		g.setColor(0xC2E66D);
		g.fillRect(0, 0, Game.screenWidth, curtainTop + 5);

		// Box
		g.setColor(0x000000);
		g.fillRect(0, 0, Game.screenWidth, curtainTop);

		// BOTTOM
		if (curtainBottom < curtainMax)
			curtainBottom += 5;

		// Shadow
		g.setColor(0xC2E66D);
		g.fillRect(0, Game.screenHeight - curtainBottom - 5,
				Game.screenWidth, Game.screenHeight + curtainBottom);

		// Box
		g.setColor(0x000000);
		g.fillRect(0, Game.screenHeight - curtainBottom,
				Game.screenWidth, Game.screenHeight + curtainBottom);

	}

	/**
	 * Maps cutscene page 0 to 3 to text ids 85 to 88 and lays it out in five lines, sized the same
	 * way as layoutTip.
	 */
	public void layoutIntroText()
	{
		int layoutId = 5;

		switch (cutsceneIndex)
		{
		case 0:
			introTextId = 85;
			break;
		case 1:
			introTextId = 86;
			break;
		case 2:
			introTextId = 87;
			break;
		case 3:
			introTextId = 88;
			break;

		default:
			break;
		}
		game.canvas.scrollText.setTextIdWithLines(introTextId, layoutId);

		if (game.canvas.scrollText.scrollable)
		{
			introTextHeight = layoutId
					* GameScreen.font.getHeight();
		}
		else
		{
			introTextHeight = game.canvas.scrollText.totalLines
					* GameScreen.font.getHeight();
		}
	}

	/**
	 * Runs every frame, laying out the page text again before drawing the ground, the page's
	 * figure and that text.
	 */
	public void drawCutscene(Graphics g)
	{
		layoutIntroText();
		GameScreen.font.setPalette(GameScreen.smallFont);

		g.setColor(248, 220, 179);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

		scene.drawGround(g);
		switch (cutsceneIndex)
		{
		case 0:

			stage.drawGround(g);

			duel.playerOne.draw(g, stage.startX + stage.bodySprite.getOffsetX(0)
					+ (Game.hintArrow.getWidth() << 1), Game.screenHeight
					- scene.bottomTile.getHeight());

			g.drawImage(Game.hintArrow, stage.startX + stage.bodySprite.getOffsetX(0)
					+ (Game.hintArrow.getWidth()), Game.screenHeight
					- scene.bottomTile.getHeight()
					- duel.playerOne.image.getHeight() - Game.hintArrow.getHeight(), 20);

			game.canvas.scrollText.drawText(g, 30, 15, Game.screenHeight >> 3,
					true);

			break;

		case 1:
			stage.drawGround(g);

			duel.playerTwo.drawBadge(g, stage.startX + stage.bodySprite.getOffsetX(0)
					+ (Game.hintIcon.getWidth() << 1), Game.screenHeight
					- scene.bottomTile.getHeight());

			g.drawImage(Game.hintIcon, stage.startX + stage.bodySprite.getOffsetX(0)
					+ (Game.hintIcon.getWidth()), Game.screenHeight
					- scene.bottomTile.getHeight() - Game.hintIcon.getHeight(), 20);

			game.canvas.scrollText.drawText(g, 30, 15, Game.screenHeight >> 3,
					true);

			break;

		case 2:

			stage.drawGround(g);

			// Page images load on first use and are kept for later frames.
			if (cutsceneImageA == null)
				cutsceneImageA = FrameLoader.getImage(63489);

			if (cutsceneImageA != null)
				g.drawImage(cutsceneImageA, stage.startX + stage.bodySprite.getOffsetX(0)
						+ (Game.hintArrow.getWidth()), Game.screenHeight
						- scene.bottomTile.getHeight()
						- (cutsceneImageA.getHeight() << 1), 20);

			game.canvas.scrollText.drawText(g, 30, 15, Game.screenHeight >> 3,
					true);

			break;

		case 3:
			stage.drawGround(g);

			if (cutsceneImageB == null)
				cutsceneImageB = FrameLoader.getImage(63488);

			if (cutsceneImageB != null)
				g.drawImage(cutsceneImageB, stage.startX + stage.bodySprite.getOffsetX(0)
						+ (Game.hintArrow.getWidth()), Game.screenHeight
						- scene.bottomTile.getHeight()
						- (cutsceneImageB.getHeight() << 1), 20);

			game.canvas.scrollText.drawText(g, 30, 15, Game.screenHeight >> 3,
					true);

			break;

		default:
			break;
		}

		// SoftKey
		game.drawSoftKeys(37, 4, g, false);
	}

	/**
	 * Draws the current state. Gameplay-style states share one layered scene; the others each draw
	 * one full-screen page.
	 */
	public void drawFrame(Graphics g)
	{
		switch (gameState)
		{
		case MENU:
		case PLAYING:
		case DEATH:
		case LEVELSTART:
		case TEXTSCREEN:
			inGame = true;
			// Black wipe across the screen once the level has ended
			if (Game.fadeWidth < Game.screenWidth && Game.levelEnded)
			{
				g.setColor(0x000000);
				g.fillRect(0, 0, 1 + Game.fadeWidth, Game.screenHeight);
				// Once the level ends, a black wipe widens by 10 pixels per frame (24 frames on a
				// 240-pixel screen). After that the scene is drawn again with the goal marker.
				Game.fadeWidth += 10;
			}
			else
			{
				drawBackground(g);

				if (!Game.levelEnded)

				{
					scene.drawGround(g);

				}

				else
				{
					scene.drawGround(g);
				}
				if (!Game.levelEnded)

				{
					if (gameState != LEVELSTART)
					{
						duel.paintPlayerOne(g);
						overlay.paint(g);
					}

					rival.draw(g);

					// While playing, an unhurt rival drifts one pixel per frame so that its y plus
					// a quarter of its hitbox height matches the player's y. This movement happens
					// in the draw pass.
					if (gameState == PLAYING)
					{
						if (!rival.hurt)
						{
							if (rival.position.y
									+ (rival.hitbox.height >> 2) < stage.position.y)
								rival.position.y++;

							if (rival.position.y
									+ (rival.hitbox.height >> 2) > stage.position.y)
								rival.position.y--;
						}
					}

				}
				if (gameState != LEVELSTART)

				{
					switch (Game.level)
					{

					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:

						if (!Game.levelEnded)
						{
							duel.paintSkills(g);
						}
						break;

					default:
						break;

					}
				}

				// Blink the player while the hit timer runs
				if (Game.blinkTimer == 0)
					stage.paintPlayer(g);
				// During the hit timer the player is drawn only on frames where blinkTimer is a
				// multiple of 4, which makes it flicker.
				if (Game.blinkTimer != 0)
				{
					if (Game.blinkTimer % 4 == 0)
						stage.paintPlayer(g);
				}

				if (gameState != LEVELSTART)
					duel.paintPlayerTwo(g);

				drawHud(g);
				if (Game.levelEnded)
				{
					scene.drawMarker(g);
				}

				g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
				g.setColor(0x000000);

				// DEATH text is centred with anchor 1 at mid-screen.
				if (gameState == DEATH)
				{
					GameScreen.font.drawString(g, "You lost one life...",
							Game.screenWidth / 2,
							Game.screenHeight / 2, 1);
					GameScreen.font.drawString(g,
							"Press any key to continue",
							Game.screenWidth / 2, Game.screenHeight / 2 + 20,
							1);
				}

				if (gameState != LEVELSTART && gameState != TEXTSCREEN
						&& !Game.levelEnded)
					if (gameState == PLAYING)
						GameScreen.font.drawString(
								g,
								GameScreen.strings.get(80),
								12,
								Game.menuTop,
								4);

				// The tip box starts 15 pixels above the vertically centred text and is 25 pixels
				// taller than it.
				if (gameState == TEXTSCREEN)
					if (Game.tipIndex > 0)
					{
						game.drawBorder(g, 0, (Game.screenHeight - tipHeight >> 1)
								- 15, Game.screenWidth, tipHeight + 25, 0);
						game.canvas.scrollText.paintAt(g, (Game.screenHeight - tipHeight >> 1),
								true);
					}

				if (gameState == LEVELSTART && hintIndex > 0)

				{
					drawCurtain(g);

					// The hint image and text appear only after the top band is fully in. The
					// image is centred in the bottom band and the text starts after it.
					if (curtainTop >= curtainHeight)
					{
						int width = 5;
						int spacing = 5;
						int lineOffset = 0;
						int rows = 0;

						switch (hintIndex)
						{
						case 1:
							rows = (Game.screenHeight - curtainHeight)
									+ ((curtainHeight - hintImage1.getHeight()) >> 1);

							lineOffset = width + hintImage1.getWidth()
									+ spacing;
							g.drawImage(hintImage1, width, rows, 20);
							break;

						case 2:
							rows = (Game.screenHeight - curtainHeight)
									+ ((curtainHeight - hintImage2.getHeight()) >> 1);
							lineOffset = width + hintImage2.getWidth()
									+ spacing;
							g.drawImage(hintImage2, width, rows, 20);
							break;

						case 3:

							rows = (Game.screenHeight - curtainHeight)
									+ ((curtainHeight - hintImage3.getHeight()) >> 1);
							lineOffset = width + hintImage3.getWidth()
									+ spacing;
							g.drawImage(hintImage3, width, rows, 20);
							break;

						default:
							break;

						}

						game.canvas.scrollText.drawText(g, lineOffset, lineOffset
								+ spacing, hintY, true);

					}

				}

				if (gameState == PLAYING)
				{
					if (!Game.levelEnded)
					{
						if (Game.goalVisible)
						{
							// The goal banner stands on the bottom tile, at goalX moved from world
							// to screen space by cameraX.
							if (bannerImage != null)
								g.drawImage(bannerImage,
										scene.goalX - Game.cameraX, Game.screenHeight
												- scene.bottomTile.getHeight()
												- bannerImage.getHeight(),
										20);
						}
					}
				}

			}
			// The menu is drawn over the paused scene, so resuming shows the same frame without a
			// redraw.
			if (gameState == MENU)
				menu.drawSelection(g, menuId);
			break;

		case LEVELMENU:
			// Resets the overlay's hidden-drawing mark so the next level reloads its assets.
			if (overlay.list.drawing != 0)
				overlay.list.drawing = 0;
			drawLevelSelect(g);
			break;

		case LEVELCREDIT:
			// Each end screen clears levelEnded on its first frame, which lets its keys in
			// keyPressed work.
			if (Game.levelEnded)
				Game.levelEnded = false;
			drawGameOver(g);
			break;

		case HELP:
			if (Game.levelEnded)
				Game.levelEnded = false;
			drawLevelComplete(g);
			break;

		case HIGHSCORES:
			if (Game.levelEnded)
				Game.levelEnded = false;
			drawGameComplete(g);
			break;

		// High-score entry is advanced and drawn here every frame, with no gameplay update.
		case SOFTKEY:
			g.setColor(0);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
			Game.highScores.update();
			Game.highScores.render(g);
			break;

		case CUTSCENE:
			drawCutscene(g);
			break;

		default:
			break;
		}
	}

	/**
	 * Clears the level clock and time bar but not the bonus, unlike resetTimers.
	 */
	public void resetRoundStats()
	{
		timeMs = 0;
		timeSec = 0;
		timeMin = 0;
		totalTime = 0;
		barFill = 0;
	}

	/**
	 * While a hurt rival with pattern 5 is active, its beam starts at a MenuLayout offset from the
	 * rival and grows spacingX per frame until its end reaches a quarter into the player's hitbox.
	 * Example: offsetX 100, spacingX 20, target 170 gives width 20, 40, 60, 80, then a reset to
	 * width 0. The bounds are rewritten every frame.
	 */
	public void updateRivalPosition()
	{
		if (rival.hurt && rival.pattern == 5)
		{
			rival.offsetX = rival.position.x + MenuLayout.pointerSizeB;
			rival.offsetY = rival.position.y + MenuLayout.pointerSizeC;

			if (rival.offsetX + rival.count < stage.hitBox.x
					+ (stage.hitBox.width >> 2))
			{
				rival.count += rival.spacingX;
			}
			else
			{
				rival.hurt = false;
				rival.count = 0;
				rival.mode = 1;
				rival.phase = 0;
				rival.turnPending = true;
			}

			rival.bounds.x = rival.offsetX;
			rival.bounds.y = rival.offsetY;
			rival.bounds.width = rival.count;
			rival.bounds.height = rival.beamHeight;

		}
	}

	/**
	 * No spawn during the last two seconds before levelLimit or while playerOne is still active.
	 * With side 0, a bomb lands on the bottom platform 150 to 320 pixels past its x, then side
	 * flips.
	 */
	public void spawnLeftBomb(int skillId)
	{
		if ((timeSec < levelLimit - 2) && !duel.playerOne.active)
		{
			if (side == 0)
			{
				randomOffset = Game.randomRange(150, 320);
				duel.layoutPlayerOne(scene.bottomRect.x + randomOffset,
						Game.screenHeight
								- scene.bottomTile.getHeight(), skillId);
				side = 1;
			}

		}
	}

	/**
	 * Middle-platform counterpart: runs only at side 1, offsets 100 to 200, then flips side back
	 * to 0.
	 */
	public void spawnRightBomb(int skillId)
	{
		if ((timeSec < levelLimit - 2) && !duel.playerOne.active)
		{
			if (side == 1)
			{
				randomOffset = Game.randomRange(100, 200);
				duel.layoutPlayerOne(
						scene.middleRect.x + randomOffset,
						Game.screenHeight
								- scene.middleTile.getHeight(), skillId);
				side = 0;
			}

		}
	}

	/**
	 * Shot counterpart on playerTwo: lands near the middle of the bottom platform, offset 10 to
	 * 40, with side 0.
	 */
	public void spawnLeftShot(int skillId)
	{
		if ((timeSec < levelLimit - 2) && !duel.playerTwo.active)
		{
			if (side == 0)
			{
				randomOffset = Game.randomRange(10, 40);
				duel.layoutPlayerTwo(scene.bottomRect.x
						+ (scene.bottomRect.width >> 1) + randomOffset,
						Game.screenHeight
								- scene.bottomTile.getHeight(), skillId);
				side = 1;
			}

		}
	}

	/**
	 * Lands left of the middle platform's centre by 1 to 40, with side 1.
	 */
	public void spawnRightShot(int skillId)
	{
		if ((timeSec < levelLimit - 2) && !duel.playerTwo.active)
		{
			if (side == 1)
			{
				randomOffset = Game.randomRange(1, 40);
				duel.layoutPlayerTwo(scene.middleRect.x
						+ (scene.middleRect.width >> 1) - randomOffset,
						Game.screenHeight
								- scene.middleTile.getHeight(), skillId);
				side = 0;
			}

		}
	}

	/**
	 * Advances one PLAYING step in order: jump limit, hit timer, tutorial tips, clock, scenery,
	 * power-up, player and rival movement, spawns, overlay, timers, then life and goal checks.
	 * Steps gated on Game.speed stop while the level is halted.
	 */
	public void updateGameplay()
	{
		switch (gameState)
		{
		case PLAYING:

			if (Game.speed != 0)
				updateJumpState();

			if (!Game.introActive)
			{
				if (Game.blinkTimer != 0)
					Game.blinkTimer--;

				// While only level 1 is unlocked, an unseen tip pauses play on TEXTSCREEN the
				// first time Game.tipIndex names it.
				if (Game.unlockedLevel == 1)
				{
					if (Game.tipIndex != 0)
						if (tipPending[Game.tipIndex - 1])
						{
							tipPending[Game.tipIndex - 1] = false;
							gameState = TEXTSCREEN;
							layoutTip();
						}
				}

				clock.tick();

				if (Game.speed != 0)
					scene.animate();

				// The power-up switches player mode 1 to 2, cancels any jump, rebuilds the sprites
				// for the new mode and restarts the bonus clock. The pending flag is cleared even
				// if the player is already in mode 2.
				if (Game.powerUpPending)
				{
					if (Game.playerMode == 1)
					{
						Game.onTopPlatform = false;
						Game.onBottomPlatform = false;
						touchHeld = false;
						fireLatched = false;
						stage.state = 4;
						stage.bodySprite.animating = 1;
						stage.bodySprite.frameCounter = 0;
						Game.playerMode = 2;
						stage.createSprites();
						resetBonus();
						stage.legSprite.itemIndex = 0;
						stage.tailVisible = 1;

					}
					Game.powerUpPending = false;
				}

				if (!Game.introActive)
					stage.move(500, touchHeld);

				if (Game.speed != 0)
					rival.advance(500, touchHeld);

				if (Game.speed != 0)
				{
					updateRivalPosition();
				}

				if (Game.speed != 0)
				{
					duel.resetPlayers(Game.speed, Game.spawnRate);
					overlay.scroll(Game.speed);
					addElapsed(Game.speed);
					updateTimer();

					if (Game.playerMode == 2)
						updateBonusTimer();
				}

				// Out of lives: switch to the game-over state, then onPlayerDied restores lives
				// and resets the level so a later start is fresh.
				if (Game.lives <= 0)
				{
					gameState = LEVELCREDIT;
					onPlayerDied();

					game.canvas.stopSound();
					game.canvas.playSound((byte) 1);

				}

				if (Game.goalVisible)
				{
					// Subtracting cameraX on both sides leaves a plain position.x >= goalX test:
					// passing the goal ends the level and stops the music.
					if (stage.position.x - Game.cameraX >= scene.goalX
							- Game.cameraX)
					{
						Game.levelEnded = true;
						Game.blinkTimer = 0;
						Game.goalVisible = false;
						game.canvas.stopSound();
					}

				}
			}
			break;

		case LEVELSTART:

			// LEVELSTART moves the player once, on its first frame, so it is placed for the
			// curtain; pauseStep is reset to 0 whenever a level is entered.
			if (pauseStep == 0)
			{
				if (!Game.introActive)
				{
					stage.move(500, touchHeld);
				}
				pauseStep = 1;
			}

			break;

		default:
			break;

		}
	}

	/**
	 * Restores lives, clock and limit, reloads level assets and resets the level.
	 */
	public void onPlayerDied()
	{
		Game.lives = MenuLayout.cursorOffsetA;
		resetTimers();
		setLevelLimit();
		initLevelAssets();
		resetLevel();
	}

	/**
	 * Loads the page backdrop and records its page number; unlike loadSprites it always reloads
	 * and sets backdropIndex.
	 */
	public void loadLevelBackdrop()
	{
		switch (Game.level)
		{
		case 1:
		case 2:
		case 3:
			backdropImage = FrameLoader.getImage(31748);
			backdropIndex = 1;
			break;
		case 4:
		case 5:
		case 6:
			backdropImage = FrameLoader.getImage(32772);
			backdropIndex = 2;
			break;

		case 7:
		case 8:
		case 9:
			backdropImage = FrameLoader.getImage(33796);
			backdropIndex = 3;
			break;
		case 10:
		case 11:
		case 12:
			backdropImage = FrameLoader.getImage(34820);
			backdropIndex = 4;
			break;
		default:
			break;

		}
	}

	/**
	 * Loads the lock icon and the page backdrop only if missing; backdropIndex is left unchanged.
	 */
	public void loadSprites()
	{

		if (lockImage == null)
			lockImage = FrameLoader.getImage(18432);

		if (backdropImage == null)
			switch (Game.level)
			{
			case 1:
			case 2:
			case 3:
				backdropImage = FrameLoader.getImage(31748);
				break;
			case 4:
			case 5:
			case 6:
				backdropImage = FrameLoader.getImage(32772);
				break;

			case 7:
			case 8:
			case 9:
				backdropImage = FrameLoader.getImage(33796);
				break;
			case 10:
			case 11:
			case 12:
				backdropImage = FrameLoader.getImage(34820);
				break;
			default:

				break;
			}
	}

	/**
	 * Drops the level-select images so they can be reclaimed while a level runs.
	 */
	public void releaseSprites()
	{

		if (lockImage != null)
			lockImage = null;

		if (backdropImage != null)
			backdropImage = null;

		if (backdropImageB != null)
			backdropImageB = null;

	}

	/**
	 * Loads level sprites, tiles, HUD images and only the current hint page's image. The overlay
	 * is skipped while its drawing mark is 2.
	 */
	public void initLevelAssets()
	{
		stage.createSprites();
		rival.loadAssets();
		scene.loadTileImages();
		if (overlay.list.drawing != 2)
			overlay.loadAssets();
		if (bgImage == null)
			bgImage = FrameLoader.getImage(59392);
		if (lifeImage == null)
			lifeImage = FrameLoader.getImage(59393);

		switch (hintIndex)
		{
		case 1:
			if (hintImage1 == null)
				hintImage1 = FrameLoader.getImage(23552);
			break;
		case 2:
			if (hintImage2 == null)
				hintImage2 = FrameLoader.getImage(24576);
			break;
		case 3:
			if (hintImage3 == null)
				hintImage3 = FrameLoader.getImage(25600);
			break;

		default:
			break;

		}

		duel.createSelector();

	}

	/**
	 * Frees every level asset and the level-select images. The overlay is skipped while its
	 * drawing mark is 2, which onHide sets to keep it.
	 */
	public void releaseAll()
	{
		if (stage != null)
			stage.release();
		if (rival != null)
			rival.release();
		if (scene != null)
			scene.releaseImages();

		if (hintImage1 != null)
			hintImage1 = null;
		if (hintImage2 != null)
			hintImage2 = null;
		if (hintImage3 != null)
			hintImage3 = null;
		if (bgImage != null)
			bgImage = null;

		if (lifeImage != null)
			lifeImage = null;

		if (overlay.list.drawing != 2)
			overlay.release();

		releaseSprites();
	}

	/**
	 * Fills the sky colour of the level's page; levels outside 1 to 12 get no fill.
	 */
	public void drawBackground(Graphics g)
	{
		if (Game.level >= 1 && Game.level <= 3)
		{
			g.setColor(248, 220, 179);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		}
		else if (Game.level >= 4 && Game.level <= 6)
		{
			g.setColor(145, 194, 222);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		}
		else if (Game.level >= 7 && Game.level <= 9)
		{

			g.setColor(129, 190, 209);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

		}
		else if (Game.level >= 10 && Game.level <= 12)
		{

			g.setColor(0x000000);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

		}
	}

	public void updateCollisions()
	{
		// Platform contact is left unchanged while a jump rises, so the player is not caught by a
		// platform on the way up.
		if (!touchHeld)
		{
			Game.onTopPlatform = scene.collidesMiddle(stage.hitBox);
			Game.onBottomPlatform = scene.collidesBottom(stage.hitBox);
		}

		if (!Game.levelEnded)
		{
			// Each overlay item the player touches adds one point.
			if (overlay.collide(stage.hitBox))
				Game.points += 1L;

			if (Game.playerMode == 2)
			{
				// In mode 2, a hit coded 12 or 6 by an active, armed playerOne sets the stage to
				// state 4 and disarms the item.
				hitResult = duel.checkHits(stage.shadowBox);

				if (hitResult == 12
						|| hitResult == 6)
				{
					if (duel.playerOne.active == true)
					{
						if (duel.playerOne.armed == true)
						{
							stage.state = 4;
							duel.playerOne.active = false;

							if (Game.playerMode == 2)
								duel.playerOne.armed = false;
						}
					}
				}
			}
			else
			{
				hitResult = 0;
				// During a slide the hit box used against items sits 25 pixels lower.
				if (stage.state == 5)
					stage.shadowBox.y = stage.hitBox.y + 25;
				hitResult = duel.checkHits(stage.shadowBox);
			}

			// Only pattern 5 rivals can hit; other patterns clear rivalHit.
			if (rival.pattern == 5)
				Game.rivalHit = rival.checkHit(stage.shadowBox);
			else
				Game.rivalHit = 0;

			// Any rival hit starts the blink. A life is lost only while the beam is active, and
			// not when invincible or after the level ends; the beam is then reset the same way as
			// when it finishes in updateRivalPosition.
			if (Game.rivalHit == 1)
			{
				Game.blinkTimer = Game.blinkDuration;
				if (rival.hurt)
				{
					if (!Game.invincible && !Game.levelEnded)
						Game.lives--;
					rival.hurt = false;
					rival.count = 0;
					rival.mode = 1;
					rival.phase = 0;
					rival.turnPending = true;
				}
			}

		}
	}

	/**
	 * Draws the HUD image, time bar and its outline, the energy bar in mode 2, and one life icon
	 * per remaining life.
	 */
	public void drawHud(Graphics g)
	{
		GameScreen.font.setPalette(GameScreen.smallFont);
		g.drawImage(bgImage, 0, 0, 20);
		drawTimeBar(g);
		g.setColor(0xC2E66D);
		g.drawRect(MenuLayout.listHeight
				+ 1, MenuLayout.indentA + 1, MenuLayout.barHeight - 2, MenuLayout.shadowOffsetA - 2);

		if (Game.playerMode == 2)
			drawEnergyBar(g);

		lifeX = MenuLayout.menuBottom + MenuLayout.cursorOffsetB;
		// Spreads the starting life count over the footer width less two margins: footerY 60,
		// cursorOffsetB 5 and cursorOffsetA 5 give (60 - 10) / 5 = 10 pixels per icon.
		lifeStep = ((MenuLayout.footerY - (MenuLayout.cursorOffsetB << 1)) / MenuLayout.cursorOffsetA);
		lifeY = (MenuLayout.cellHeight >> 1) - (lifeImage.getHeight() >> 1);

		for (int i = 0; i < Game.lives; i++)
		{
			g.drawImage(lifeImage, lifeX + lifeOffset, lifeY, 20);
			if (i < Game.lives)
				lifeOffset += lifeStep;
		}
		// Reset so the next frame's icons start again at lifeX.
		lifeOffset = 0;
	}

	/**
	 * Ends the rise of a jump once the player has climbed the height for the current jumpMode. The
	 * same limit applies in both player modes. jumpMode is left unchanged and jumpPhase returns to
	 * 0, so the next take-off records a new base.
	 */
	public void updateJumpState()
	{

		if (touchHeld)
		{
			if (jumpMode == 0)
			{
				if (Game.playerMode == 1)
				{
					if (stage.position.y <= jumpStartY - jumpHeightA)
					{
						touchHeld = false;
						jumpStartY = 0;
						jumpPhase = 0;
					}
				}
				else
				{
					if (stage.position.y <= jumpStartY - jumpHeightA)
					{
						touchHeld = false;
						jumpStartY = 0;
						jumpPhase = 0;
					}
				}
			}
			else if (jumpMode == 1)
			{
				if (Game.playerMode == 1)
				{
					if (stage.position.y <= jumpStartY - jumpHeightB)
					{
						touchHeld = false;
						jumpStartY = 0;
						jumpMode = 1;
						jumpPhase = 0;
					}
				}
				else
				{
					if (stage.position.y <= jumpStartY - jumpHeightB)
					{
						touchHeld = false;
						jumpStartY = 0;
						jumpMode = 1;
						jumpPhase = 0;
					}
				}
			}
		}
	}

	public void updateTimer()
	{
		if (gameState == PLAYING)
		{
			timer.tick();

			int delta = timer.getDelta();
			// A frame gap over 300 ms counts as 30 ms, so a stall does not jump the clock.
			// Example: timeMs 980 plus 40 is 1020, leaving 20 and adding one second.
			if (delta > 300)
				delta = 30;
			timeMs += delta;

			if (timeMs > 999)
			{
				timeMs = (short) (timeMs - 1000);

				timeSec++;

				// With a pattern 0 rival, Game.hitDelay counts down once per level second.
				if (rival.pattern == 0)
				{
					if (Game.hitDelay > 0)
						Game.hitDelay--;
				}
			}

			totalTime = timeMin * 60 + timeSec;
			// Checked every timed frame, so the goal appears in the same step that timeSec reaches
			// the limit.
			checkLevelGoal();
		}
	}

	/**
	 * Counts bonus seconds with the same 300 ms clamp as updateTimer.
	 */
	public void updateBonusTimer()
	{
		bonusTimer.tick();

		int delta = bonusTimer.getDelta();
		if (delta > 300)
			delta = 30;
		bonusMs += delta;

		if (bonusMs > 999)
		{
			bonusMs = (short) (bonusMs - 1000);

			bonusSec++;

			// The bonus has run out: return to the normal player mode
			if (bonusSec >= MenuLayout.gutterB)
			{

				stage.legSprite.itemIndex = 0;
				stage.tailVisible = 1;
				stage.legSprite.setPosition(0, 0, 4);
				touchHeld = false;
				fireLatched = false;
				Game.playerMode = 1;
				stage.createSprites();
				Game.onTopPlatform = false;
				Game.onBottomPlatform = false;
				// Leaving mode 2 raises the player by a quarter of its hitbox, switches to mode-1
				// sprites and state 4, and releases the selector. bonusSec keeps its value until
				// resetBonus or resetTimers.
				stage.position.y = stage.position.y
						- (stage.hitBox.height >> 2);
				stage.state = 4;
				stage.bodySprite.animating = 1;
				stage.bodySprite.frameCounter = 0;
				bonusMs = 0;
				duel.releaseSelector();

			}

		}
	}

	/**
	 * When the level time is used up, the goal is placed one screen ahead of the camera, its
	 * images are loaded and the player is set to state 1. goalVisible keeps this from repeating
	 * while the goal is on screen.
	 */
	public void checkLevelGoal()
	{

		if (timeSec >= levelLimit)
		{
			if (!Game.goalVisible)
			{
				scene.loadImages();
				Game.goalVisible = true;
				scene.goalX = Game.cameraX
						+ Game.screenWidth;

				stage.bodySprite.animating = 1;
				stage.bodySprite.itemIndex = 0;
				stage.state = 1;
			}

		}
	}

	/**
	 * Finishing any level up to MAX_LEVELS calls nextLevel unless the game was already completed.
	 * If that lifts the level past MAX_LEVELS, the game-complete screen follows, level 12 is
	 * pinned and gameCompleted is set. Otherwise the level-complete screen shows, with sound 2 and
	 * lives restored.
	 */
	public void onLevelFinished()
	{
		Game.goalVisible = false;
		scene.goalX = 0;
		if (Game.level <= MenuLayout.MAX_LEVELS)
		{
			if (!Game.gameCompleted)
			{
				duel.releaseSelector();
				nextLevel();
			}
		}

		if (Game.level > MenuLayout.MAX_LEVELS && !Game.gameCompleted)
		{
			gameState = HIGHSCORES;
			Game.level = 12;
			Game.unlockedLevel = 12;
			maxLevel = Game.unlockedLevel;
			Game.gameCompleted = true;
		}
		else
		{
			if (Game.level <= MenuLayout.MAX_LEVELS || Game.level > MenuLayout.MAX_LEVELS && Game.gameCompleted)
			{
				gameState = HELP;
				if (Game.level >= MenuLayout.MAX_LEVELS && Game.gameCompleted)
				{
					Game.unlockedLevel = 12;
					maxLevel = Game.unlockedLevel;
				}
				game.canvas.stopSound();
				game.canvas.playSound((byte) 2);
				Game.lives = MenuLayout.cursorOffsetA;
			}

		}
	}

	public void drawTimeBar(Graphics g)
	{
		// The bar shrinks as time passes: barMax 48, totalTime 15 and levelLimit 60 give barFill
		// 12, so the remaining 36 pixels are drawn right of it.
		barFill = barMax * totalTime / levelLimit;
		g.setColor(0xD5FB00);
		g.fillRect(MenuLayout.listHeight
				+ 2 + barFill, MenuLayout.indentA + 1, barMax - barFill, MenuLayout.shadowOffsetA - 2);
	}

	public void drawEnergyBar(Graphics g)
	{
		// Shows the bonus time left: bonusMax 30, gutterB 10 and bonusSec 4 give a 30 * 6 / 10 =
		// 18 pixel fill.
		bonusFill = bonusMax * (MenuLayout.gutterB - bonusSec) / MenuLayout.gutterB;
		g.setColor(0x0042FB);
		g.fillRect(MenuLayout.rowHeightA + 2, MenuLayout.rowHeightB + 1, bonusFill, MenuLayout.arrowInset - 2);
		g.setColor(0x1675D5);
		g.drawRect(MenuLayout.rowHeightA + 1, MenuLayout.rowHeightB + 1, MenuLayout.rowHeightC - 2, MenuLayout.arrowInset - 2);
	}

	public void addElapsed(int value)
	{
		moveAccum += value;
	}

	public void flushOverlay()
	{
		overlay.update();
	}

	/**
	 * Opens menu group target. -1 means a full reset to group 0. previousMenu keeps the group
	 * being left, and reset clears the target group's selection before its rows are laid out.
	 */
	public void showMenu(int target, boolean reset)
	{
		if (target == -1)
		{
			previousMenu = 0;
			target = 0;
			menuId = 0;
			reset = true;
		}

		previousMenu = menuId;
		menuId = target;

		menu.setVisibleRows(4);
		menu.setLayoutMode(0);

		if (reset)
		{
			menu.groupStates[target].reset();
		}

		menu.layoutRows(5);

		switch (target)
		{

		case 0:
			// Group 0 has four items given by string id, including the current sound label
			// Game.soundItem; the second array holds each item's y slot.
			int[] back = new int[] {
					21,
					Game.soundItem, 16,
					22,
			};
			int[] y = new int[] { -1, 0, 2, 3 };

			int count = back.length;
			menu.setGroup(target, back, y, -1, -1,
					count, -1, -1, -1, -1);
			menu.layoutItems(target, back, count);

			break;

		case 2:

			// Lines of help text that fit: a 320-pixel screen with a 16-pixel font gives (320 - 16
			// - 60) / 16 = 15.
			int h = (Game.screenHeight - Game.fontHeight - 60) / Game.fontHeight;
			String msg = GameScreen.strings.get(26)
					+ "\n" + "\n" + (GameMIDlet.alternateHelp ? GameScreen.strings.get(28) : GameScreen.strings.get(27));
			game.canvas.scrollText.setText(msg, h, false);
			menu.setGroup(target, null, null,
					16, -1, 0, -1, 0, -1, 1);

			break;

		case 3:

			GameScreen.wrappedText.layout(GameScreen.font,
					GameScreen.strings.get(43),
					Game.screenWidth - (ScrollMenu.margin << 2));
			GameScreen.font.setPalette(GameScreen.smallFont);
			// Shift binds looser than multiply: the banner is twice the text height times its line
			// count, plus two margins, and is centred vertically.
			ScrollMenu.bannerHeight = (GameScreen.font
					.stringHeight("A") * GameScreen.wrappedText.getLineCount() << 1)
					+ (ScrollMenu.margin << 1);
			ScrollMenu.bannerY = Game.screenHeight
					- ScrollMenu.bannerHeight >> 1;

			h = (Game.screenHeight - Game.fontHeight - 60) / Game.fontHeight;
			msg = GameScreen.strings.get(43);
			game.canvas.scrollText.setText(msg, h, false);
			menu.setGroup(target, null, null, -1,
					-1, 0, -1, 0, 2, 3);

			break;

		default:
			break;
		}
	}

	/**
	 * Keys 1/18 and 6/24 move the selection, or scroll the text in group 2. Codes 21 and 27 act on
	 * the item, and 29 follows the group's action.
	 */
	public void handleMenuKey(int keyCode)
	{
		switch (keyCode)
		{

		case 1:
		case 18:
		{
			if (menuId == 2)
			{
				game.canvas.scrollText.scroll(true);
			}
			else
				menu.moveUp(menuId);

			break;
		}
		case 6:
		case 24:
		{
			if (menuId == 2)
			{
				game.canvas.scrollText.scroll(false);
			}
			else
				menu.moveDown(menuId);

			break;
		}
		case 21:
		case 27:
		{
			handleMenuAction(keyCode);
			break;
		}
		case 29:
		{
			confirmMenuSelection();
			break;
		}
		default:
			break;
		}
	}

	public void handleMenuAction(int action)
	{
		boolean skipDispatch = false;

		switch (menuId)
		{
		case 0:
			// Ids -1 and -2 mark items with no action.
			if (menu.itemStates[menu.groupStates[menuId].selected].stringId != -1
					&& menu.itemStates[menu.groupStates[menuId].selected].stringId != -2)
			{
				switch (menu.itemStates[menu.groupStates[menuId].selected].stringId)
				{

				// Sound items swap to the other label: choosing 10 (sound on) turns sound off and
				// shows 11, and choosing 11 turns it back on with sound 3.
				case 10:
					Game.soundItem = 11;
					GameScreen.soundOn = false;
					game.canvas.stopSound();
					break;

				case 11:
					Game.soundItem = 10;
					GameScreen.soundOn = true;
					game.canvas.stopSound();
					game.canvas.playSound((byte) 3);
					break;

				// Resuming restarts the shared timer, drops the menu's selector and shadow pixels,
				// and returns to PLAYING with sound 7. skipDispatch stops the navigation below
				// from reopening a menu.
				case 21:
					skipDispatch = true;
					Game.timer.reset();
					menu.unloadSelector();
					Game.inputMode = 3;
					Game.tickMode = 4;
					gameState = PLAYING;
					if (menu.shadowPixels != null)
					{
						menu.shadowPixels = null;
					}
					if (GameScreen.soundOn)
					{
						game.canvas.stopSound();
						game.canvas.playSound((byte) 7);
					}
					break;

				default:
					break;
				}
			}

			break;

		// Code 21 is ignored here, so only 27 leaves group 3; it returns to the level menu with
		// level sprites swapped for level-select images and lives restored.
		case 3:
			if (action == 8
					|| action == 21)
				return;
			Game.tickMode = 4;
			gameState = LEVELMENU;
			releaseAll();
			loadSprites();
			duel.update();
			duel.releaseSelector();
			Game.lives = MenuLayout.cursorOffsetA;
			break;

		default:
			break;
		}

		// Follows the group's value link if it has one; the target's selection is reset only when
		// moving to a different group.
		if (!skipDispatch)
		{
			if (menu.hasValue(menuId))
			{
				int next = menu.getValue(menuId);
				boolean reset = (next != menuId);
				showMenu(next, reset);
			}
		}
	}

	/**
	 * Follows the group's action link, clearing the shadow pixels first.
	 */
	public void confirmMenuSelection()
	{
		if (menu.hasAction(menuId))
		{
			if (menu.shadowPixels != null)
			{
				menu.shadowPixels = null;
			}
			showMenu(menu.getAction(menuId), false);
		}
	}

	/**
	 * No animation callbacks are needed here, so both are empty.
	 */
	@Override
	public void onAnimationEnd(int animation)
	{

	}

	@Override
	public void onFrameEvent(int animation, int frame)
	{

	}
}
