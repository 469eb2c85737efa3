/*
 * Drives the player character of a side-scrolling run. move() runs each frame while Game.speed is
 * non-zero: it advances the player and camera, applies jump forces through the Hud physics object,
 * resolves landing on the top and bottom platforms, handles falling and collisions, then picks an
 * animation. When the speed is 0, move() handles the dead player sinking and respawning instead.
 * paintPlayer() draws the body and tail relative to Game.cameraX and points hitBox and shadowBox
 * at the body sprite's rectangles. Much of the state is shared statics: Game's speed, camera,
 * lives and platform-contact flags, and GameScreen2's slideLatched and fireLatched. init() builds
 * shadowBox, which move() dereferences, so it must run first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Jumper implements Drawable {

	public PageNavigator legSprite;
	public PageNavigator bodySprite;
	public GameScreen2 screen;
	public Hud physics;
	public byte mode;
	public JumpConfig settings;
	public Vector2 position;
	public Rect /*area of collision with the platforms*/hitBox,
			 shadowBox;
	public boolean active = false;
	/**
	 * Besides 0, move() sets 2 while the jump is held, 4 while dropping, 3 while fireLatched with
	 * no platform underneath, and 1 otherwise; 5 and 6 end through onAnimationEnd.
	 */
	public int state;                //animation state, 0 means dead
	/**
	 * Sum of frame times over the frames the jump has been held; reset when it is released.
	 */
	public int power;
	public int tailVisible = 0;
	/**
	 * Pixels added to position.y per frame while dropping; the dead player sinks by dropSpeed + 2.
	 */
	public int dropSpeed = 4;
	/**
	 * Added to hitBox.height each frame in state 3.
	 */
	public int fallSpeed = 4;
	/**
	 * Extra x for the end-of-level walk, advanced by scrollSpeed on each paint once the fade has
	 * covered the screen.
	 */
	public int scrollOffset = 0;
	public int tapCount;
	public int ticks = 0;
	/**
	 * Computed once at construction from the screen width then.
	 */
	public int startX = (Game.screenWidth >> 2);
	public int scrollSpeed = 8;
	/**
	 * Bit mask from Game.collisionFlags. Bits 1 and 0x10 stop and kill the player; bits 2 and 0x20
	 * return it to state 1.
	 */
	public int collisionFlags = 0;
	/**
	 * 1 after the player has been snapped onto the top platform, so the snap happens once per
	 * contact; cleared when contact ends.
	 */
	public int landedOnTop = 0;
	public int landedOnBottom = 0;
	public int frameCounter = 0;

	public Jumper(GameScreen2 screen) {
		
		this.screen = screen;
		this.physics = new Hud();
		this.settings = new JumpConfig();
		this.position = new Vector2();
		this.bodySprite = new PageNavigator();
		this.legSprite = new PageNavigator();
		// Mode 0 sets the physics direction to +1.
		setMode((byte) 0);
		Game.playerMode = 1;
	}

	public void createSprites() {
                /*Setup Movements*/
		if (Game.playerMode == 2) {
			bodySprite.setup(53248, 53249);
			bodySprite.setListener(this);
                        
			// The hit box takes its size from the body sprite's cursor rectangle at the current
			// position; the else branch differs only in the sprite setup.
			hitBox = new Rect(position.x, position.y, 
			bodySprite.getCursorRect().width, 
			bodySprite.getCursorRect().height);
		} else {
			bodySprite.setup(52224, 52225);
			bodySprite.setListener(this);
			hitBox = new Rect(position.x, position.y, 
			bodySprite.getCursorRect().width, 
			bodySprite.getCursorRect().height);

		}
		legSprite.setup(62464, 62465);
	}
	public void release() {
		bodySprite.restart();
	}

	/*reset the player for a new run*/
	public void init() {
		Game.playerMode = 1;
		screen.resetBonus();
		// Starts the run with a force of (0, direction).
		Vector2 start = new Vector2(0, physics.getDirection());
		physics.applyForce(start);
		position.x =Game.screenWidth / 3 - 20;
		if (Game.playerMode == 1) {
			hitBox = new Rect( position.x, position.y, bodySprite.getCursorRect().width, bodySprite.getCursorRect().height);
			shadowBox = new Rect(position.x, position.y, bodySprite.getCursorRect().width, bodySprite.getCursorRect().height);
			Game.playerBounds = new Rect( position.x, position.y, bodySprite.getCursorRect().width, bodySprite.getCursorRect().height);
			// The position is set after the rectangles are built, so they keep the old y until
			// move() or paintPlayer() updates them. For example, a box height of 48 puts y at
			// groundLevel - 12.
			position.y = Game.groundLevel - (hitBox.height >> 2);
		} else {
			hitBox = new Rect(position.x, position.y, bodySprite.getCursorRect().width, bodySprite.getCursorRect().height);
			shadowBox = new Rect(position.x, position.y, bodySprite.getCursorRect().width, bodySprite.getCursorRect().height);

			Game.playerBounds = new Rect(position.x, position.y, bodySprite.getCursorRect().width, bodySprite.getCursorRect().height);
			position.y = Game.groundLevel - (hitBox.height >> 2);
		}
		Object anim = null;
		state = 1;
		
		// paintPlayer draws the tail only while itemIndex is 6 or less, so 7 starts the run with
		// it hidden.
		legSprite.itemIndex = 7;
		tailVisible = 0;
	}

	public void drawGround(Graphics g) {
		if (Game.playerMode == 1) {
			bodySprite.pageIndex = 1;
		} else {
			bodySprite.pageIndex = 1;
		}
		// Stands the body on top of the bottom tile: its y is the screen height minus the tile's
		// height minus the frame height.
		bodySprite.paintItem(g, startX, 
		Game.screenHeight - 
		screen.scene.bottomTile.getHeight() - 
		bodySprite.getFrameHeight(bodySprite.pageIndex));
	}

	public void paintPlayer(Graphics g) {
		if (Game.levelEnded) {
			// The goal images are loaded on the first paint after the level ends.
			if (screen.scene.markerImage == null)                        //goal not created yet
                        {                                                    
				screen.scene.loadImages();
				state = 1;
			}
			if (Game.fadeWidth >= Game.screenWidth) {
				bodySprite.paint(g, startX + scrollOffset, 
				Game.screenHeight - screen.scene.bottomTile.getHeight() - 
				hitBox.height);
				scrollOffset += scrollSpeed;
				// The walk stops once the body's right edge reaches the marker's left edge. For
				// example, with startX 60, box width 40, a 240-wide screen, a marker 30 wide and
				// scrollSpeed 8, it needs 60 + offset + 40 >= 210, first met at offset 112 after
				// 14 paints. The goal state is then reset and onLevelFinished() is called.
				if (startX + scrollOffset + 
				hitBox.width >= Game.screenWidth - 
				screen.scene.markerImage.getWidth()) {
					Game.goalPhase = 0;
					screen.scene.goalOffset = 0;
					scrollOffset = 0;
					Game.fadeWidth = 0;
					screen.onLevelFinished();
				}
			}
		} else {
			if (Game.playerMode == 1)
            {
				if(state==5) {
					bodySprite.paint(g, position.x- Game.cameraX, position.y + 8);
					hitBox.y = position.y + 26;
					shadowBox.y = position.y + 26;
					shadowBox.height = 26;
					shadowBox.x = hitBox.x + 22;
					shadowBox.width = 40;
				} else if(state == 0) {          //dead
					// A dead body is drawn shifted left by one and a half cursor widths, against
					// half a width in player mode 2.
					bodySprite.paint(g, position.x - (bodySprite.cursorRect.width + (bodySprite.cursorRect.width >> 1))- 
					Game.cameraX, 
					position.y);

				} else {
					hitBox.y = position.y;
					bodySprite.paint( g, position.x- Game.cameraX, 
					position.y);
				}
			}
			else if(Game.playerMode == 2) {
				if(state == 5) {
					bodySprite.paint(g, position.x- Game.cameraX, 
					position.y);
				} else if(state == 0) {
					bodySprite.paint(g, position.x - 
					(bodySprite.getCursorRect().width >> 
					1)- Game.cameraX, position.y);
				} else if(state != 5) {
					bodySprite.paint(g, position.x- 
					Game.cameraX, position.y);
				}
			}
			// From here, hitBox and shadowBox refer to the same objects as the sprite's cursorRect
			// and highlightRect, so move()'s writes to them land in those objects.
			hitBox = bodySprite.cursorRect;
			shadowBox = bodySprite.highlightRect;
		}
		// Publishes the vertical position each paint for other code to read through Game.playerY.
		Game.playerY = position.y;
		if (legSprite.itemIndex <= 6) {
			tailVisible = 1;
			
			// The tail is drawn a quarter frame up and left of the body's position.
			legSprite.paint( g, position.x - 
			 (legSprite.getFrameWidth(0) >> 2) - 
			Game.cameraX, 
			 position.y - 
			 (legSprite.getFrameHeight(0) >> 2));
		} else {
			tailVisible = 0;
			
		}
	}

	public void move(int frameTime, boolean jumpHeld) {
		if (Game.speed != 0) {
			if (isAlive()) {
				// While the jump is held, fire() applies a fresh force every frame, and tapCount
				// grows each frame, which raises the tap bonus.
				if (jumpHeld) {
					state = 2;
                                      /*accumulate the jump power while tapping*/
					power += frameTime;
					tapCount++;
					fire();
				} else {
					tapCount = 0;
					power = 0;
				}
			}
			Point step = new Point();
			// Vertical offset for this frame from the physics; it is applied only in the airborne
			// branch further down, and subtracted because screen y grows downward.
			step = physics.computeOffset(frameTime);
                        
  		position.x +=  Game.speed;
			hitBox.x = position.x;
			hitBox.y = position.y;
			shadowBox.x = position.x + 4;
			shadowBox.y = position.y + 2;
                        
			// The camera follows the player's horizontal step except in the DEATH state, which
			// keeps the player at the same screen x.
			if( GameScreen2.gameState!=GameScreen2.DEATH) {
				
				Game.cameraX+=Game.speed;
			}
			if ((state == 5 || state == 6) && Game.playerMode == 1) {
				collisionFlags = Game.collisionFlags(
				shadowBox, screen.scene.bottomRect);
				// In states 5 and 6, bit 1 against the bottom platform stops and kills the player
				// without taking a life.
				if (Game.onBottomPlatform && (collisionFlags & 1) == 1) {
					{
						Game.speed = 0; /*stop moving forward*/
						state = 0;
						GameScreen2.slideLatched = false;
					}
				}
				if (!Game.onTopPlatform && !Game.onBottomPlatform && state != 3)
                        
				{
					position.y += dropSpeed;
					state = 4;
					GameScreen2.slideLatched = false;
				}
			}
			if (state == 5 && Game.playerMode == 2) {
			} else {
				// Landing needs platform contact, no held jump, no slide latch and a living
				// player. The landedOnTop guard makes the snap and the motion reset happen once,
				// which also cancels any leftover jump velocity.
				if (Game.onTopPlatform && !jumpHeld && !GameScreen2.slideLatched&& state != 0) {
                                
					if (landedOnTop == 0 && position.y != screen.scene.middleRect.y-hitBox.height)                 //land on top
                            
					{
						 {
							 GameScreen2.fireLatched = false;
							
						}
						if (Game.playerMode == 1) {
							position.y = screen.scene.middleRect.y-bodySprite.getFrameHeight(1);
						} else {
							position.y = screen.scene.middleRect.y-bodySprite.getFrameHeight(1);
						}
						step.y = 0;
						int hitFromTop = 
						screen.scene.middleRect.y-hitBox.height;
						landedOnTop = 1;
						physics.motion.reset();
					}
					GameScreen2.fireLatched = false;
					state = 1;
				} else if (Game.onBottomPlatform && !jumpHeld && 
				!GameScreen2.slideLatched && 
				state != 0) {
                            
					// Below the bottom tile's top by more than half the box height, the player is
					// tested against bottomRect for collisions. Above that, it is snapped onto
					// bottomRect and no collision bits are kept.
					if (position.y > Game.screenHeight - 
					screen.scene.bottomTile.getHeight() - 
					(hitBox.height >> 1)) {           //on the floor
						collisionFlags = Game.collisionFlags(
						hitBox, 
						screen.scene.bottomRect);
					} else {
						collisionFlags = 0;
						if (position.y != 
						screen.scene.bottomRect.y - 
						hitBox.height && state != 0) 
						{
							 {
								 GameScreen2.fireLatched = false;
								 int id = 0;
								screen.touchHeld = false;
							}
							position.y = 
							screen.scene.bottomRect.y - 
							hitBox.height;
							step.y = 0;
							physics.motion.reset();
							landedOnBottom = 1;
							int hitFromSouth = 
							screen.scene.bottomRect.y - hitBox.height;
							state = 1;
						} else if (position.y == screen.scene.bottomRect.y - hitBox.height && state != 1) {
							 {
								 GameScreen2.fireLatched = false;
								 int id = 0;
								screen.touchHeld = false;
							}
							state = 1;
						}
					}
					if ((collisionFlags & 1) == 1) {
						// A life is lost only at base speed, when not invincible and while the
						// level is still running; the player stops either way.
						if (Game.speed == Game.baseSpeed) {
							if (!Game.invincible && !Game.levelEnded) {
								Game.lives--;            //lose a life
							}
						}
						Game.speed = 0;
						state = 0;
					} else if ((collisionFlags & 2) == 2) {
						 {
							 GameScreen2.fireLatched = false;
							 int id = 0;
							screen.touchHeld = false;
						}
						state = 1;
					} else if ((collisionFlags & 0x10) == 0x10) {
						if (Game.speed == Game.baseSpeed) {
							if (!Game.invincible && 
							!Game.levelEnded) {
								Game.lives--;
							}
						}
						Game.speed = 0;
						state = 0;
					} else if ((collisionFlags & 0x20) == 0x20) {
						 {
							 GameScreen2.fireLatched = false;
							 int id = 0;
							screen.touchHeld = false;
						}
						if ((collisionFlags & 0x10) != 0x10) {
							state = 1;
						}
					}
				} else if (!jumpHeld && !GameScreen2.slideLatched && !Game.onTopPlatform && !Game.onBottomPlatform && state != 0) {
					if (GameScreen2.fireLatched) {
						if (position.y >= Game.screenHeight) {
							 {
								 GameScreen2.fireLatched = false;
							}
						}
						// Airborne with fireLatched, state 3 grows the hit box by fallSpeed each
						// frame.
						state = 3;
						hitBox.height = hitBox.height + fallSpeed;
					} else {
						state = 1;
					}
				}
			}

			// With no platform underneath: state 1 starts a drop into state 4, state 4 keeps
			// dropping (at half speed in mode 2), and other states follow the physics step. For
			// example, a screen height of 320 with a 32-high ground tile gives a death line at 304
			// for the drop states, and reaching 320 kills in any state.
			if (!Game.onTopPlatform && !Game.onBottomPlatform && !GameScreen2.slideLatched) 
			{
				if (state == 1 && state != 3) {
					position.y += dropSpeed;
					state = 4;
					 {
						 GameScreen2.fireLatched = false;
						int id = 0;
					}
					if (position.y >= Game.screenHeight - (screen.scene.groundTile.getHeight() >> 1)) 
					{
						state = 0;
						Game.speed = 0;
					}
				} else if (state == 4) {
					if (Game.playerMode == 1) {
						position.y += dropSpeed;
					} else {
						position.y += (dropSpeed >> 1);
					}
					if (position.y >= Game.screenHeight - (screen.scene.groundTile.getHeight() >> 1)) {
						state = 0;
						Game.speed = 0;
					}
				} else {
					position.y -= step.y;
				}
				if (position.y >= Game.screenHeight) {
					state = 0;
					Game.speed = 0;
				}
			}
			// Clearing the contact markers lets the next landing snap again.
			if (!Game.onTopPlatform) {
				landedOnTop = 0;
			}
			if (!Game.onBottomPlatform) {
				landedOnBottom = 0;
			}
			Object anim = null;
			if (Game.levelEnded) {
				state = 1;
			}
			setAnimation(state);
		} else {
			// The dead player sinks 6 pixels per frame at the default dropSpeed until it reaches
			// the screen height. It then respawns mid-screen with half energy, in state 4, with
			// both platform flags cleared and speed restored to baseSpeed. For example, going from
			// y 200 to 320 takes 20 frames.
			if (state == 0) {
				GameScreen2.slideLatched = false;
				if (position.y >= Game.screenHeight)
				{
					position.y = (Game.screenHeight >> 1) - 
					(hitBox.height>>1);
					collisionFlags = 0;
					Game.energy = 
					(Game.maxEnergy >> 1);
					state = 4;
					Game.onTopPlatform = false;
					Game.onBottomPlatform = false;
					Game.speed = Game.baseSpeed;
					
				} else {
					position.y += (dropSpeed + 2);
				}
			}
			setAnimation(state);
		}
	}

	/**
	 * pos only selects the case; every case passes the field state. States 0 and 1 use 12 as the
	 * last argument and the others use 4; any other value sets no target but still advances.
	 */
	public void setAnimation(int pos) {
		switch (pos) {
			case 0:
                           {
					bodySprite.setReturnTarget(state,0, 12);
					break;
				}
			case 1:
                           {
					bodySprite.setReturnTarget(state,0, 12);
					break;
				}
			case 2:
                           {
					bodySprite.setReturnTarget(state,0, 4);
					break;
				}
			case 3:
                             {
					bodySprite.setReturnTarget(state,
					0, 4);
					break;
				}
			case 4:            {
					bodySprite.setReturnTarget(state,0, 4);
					break;
				}
			case 6:
			case 5:
                             {
					 bodySprite.setReturnTarget(state,0, 4);
					break;
				}
		}
		bodySprite.advance(2);
		// The leg sprite advances only while itemIndex is below 7.
		if (legSprite.itemIndex < 7) {
			legSprite.advance(2);
		}
	}

	public boolean isAlive() {
		if (state == 0) {
			return false;
		}
		return true;
	}

	public void fire() {
		// mode is set to 1 just before the switch, so the tap formula in case 1 is the one that
		// runs. motion.reset() comes first so the new force replaces the current motion instead of
		// adding to it. For example, strength 1, jumpBase 10, direction +1, tapBonus 1, jumpStep 2
		// and tapCount 3 give a vertical force of 10 + 6 = 16.
		mode = 1;
		switch (mode) {
			case 0:
				{
					Vector2 normalJump = new Vector2(
					JumpConfig.baseForce(0),
					physics.strength * Hud.jumpBase * physics.getDirection() + JumpConfig.tapBonus * tapCount * Hud.jumpStep * physics.strength);
					physics.motion.reset();
					physics.applyForce(normalJump);
					Object anim = null;
					break;
				}
			case 1:
				{
					Vector2 tapJump = new Vector2(
					JumpConfig.baseForce(0),
					physics.strength * Hud.jumpBase * physics.getDirection() + JumpConfig.tapBonus * tapCount * Hud.jumpStep * physics.strength);

					physics.motion.reset();
					physics.applyForce(tapJump);
					Object anim = null;

					break;
				}
			case 2:
				{
					if (tapCount == 1) {
						Vector2 magicJump = new Vector2(
						JumpConfig.baseForce(0),
						Hud.jumpBase*2*physics.getDirection()*physics.strength);
						physics.motion.reset();
						physics.applyForce(magicJump);
						Object anim = null;
					}
					break;
				}
		}
	}

	public void setMode(byte mode) {
		// Modes 0 and 2 set direction +1 and mode 1 sets -1; any other value leaves the direction
		// unchanged but is still stored.
		switch (mode) {
			case 0:
				{
					physics.setDirection(1);
					break;
				}
			case 1:
				{
					physics.setDirection(-1);
					break;
				}
			case 2:

				physics.setDirection(1);
				break;
		}
		this.mode = mode;
	}

	public void onFrameEvent(int animation, int frame) {
	}

	public void onAnimationEnd(int animation) {
		// When the state 5 animation ends, the slide latch is cleared and the player returns to
		// state 1. State 6 returns to state 1 only outside player mode 1.
		switch (this.state) {
			case 5:
				{

					 {
						GameScreen2.slideLatched=false;
					}
					this.state = 1;
					break;
				}
			case 6:
				if (Game.playerMode != 1) {
					this.state = 1;
				}
				break;
		}
	}
}
