/*
 * Keeps the game's shared state in static fields and supplies start-up loading, two drawing
 * helpers, bounded random numbers and a rectangle contact test. init loads the string pack 1025,
 * builds the per-run helpers, and loads the cached images and the level map only when they are
 * still null, so a repeated init reuses them. FrameLoader.releaseResources runs only after every
 * load in init. drawSoftKeys also writes the static menuTop, so code that reads menuTop sees the
 * value from the last soft-key draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class Game {
    public static int bestScore;
    public static boolean queued = false;
    public static FrameTimer timer;
    public static boolean paused;
    public static ClipDrawer levelMap;
    public static byte stage = 0;
    public static byte currentScreen = 0;
    /**
     * Read when a Game is constructed, so this holds whatever GameScreen.instance refers to at
     * that moment and does not follow later changes to it.
     */
    public GameScreen canvas = GameScreen.instance;
    public static byte screenFlag;
    public DataReader audio;
    public static byte difficulty = 1;
    public static int multiplier = 1;
    public static boolean ready;
    public static Image hintArrow;
    public static boolean invincible = false;
    public static Image borderImage;
    public static byte menuSelection;
    public static boolean fastMode = false;
    public static byte fontHeight;
    public static boolean musicOn;
    public static int menuTop;
    public static byte menuState;
    public static int scrollY = 0;
    public static boolean hintShown = false;
    public static int hudHeight = 24;
    public static int cursor = 0;
    public static int spawnCount = 0;
    public static Rect hitRect;
    public static String[] strings;
    public static Image warningIcon;
    public static int layoutStyle = 1;
    public static int maxTime = 10;
    public static boolean gameOver = false;
    public static HighScoreScreen highScores;
    public static int menuIndex = 0;
    public static short screenHeight;
    public static boolean started;
    public static short viewOffset = 0;
    public static boolean showTimer = false;
    public static boolean dirty = false;
    public static int selected = 0;
    public static short viewX;
    public static int soundItem;
    public static boolean soundEnabled = false;
    public static boolean transition;
    public static int comboCount = 0;
    public static int pulseCount = 0;
    public static Image hintIcon;
    public ServerConnector server;
    /**
     * One generator shared by every caller of random and randomRange.
     */
    public static FastRandom random = new FastRandom();
    public static int levelIndex = 0;
    public static long startTime;
    public static int timeLeft = 10;
    public static String statusText = "";
    public static boolean animating = false;
    public static short viewY;
    public static int coins = 0;
    public static short screenWidth;
    public static int shakeTimer = 0;
    public static int scrollX = 0;
    public static int menuListener = 0;
    public static byte subState;
    public static byte gameSpeed = 1;
    public static byte level = 1, unlockedLevel = 1, largeFontHeight, shownLevel;
    public static int loadStep, loadTicks, tickMode, lives, speed, baseSpeed, cameraX, cameraY, centerX, centerY;
    public static int playerMode = 1, blinkTimer, blinkDuration = 20, fadeWidth, groundHeight, groundLevel, hitDelay, tipIndex;
    public static int energy, maxEnergy = 100, playerY, goalPhase, inputMode, rivalHit, scoreMode, spawnRate, startLevel, startMode, savedOptions;
    public static boolean tickOn, levelEnded, goalVisible, introActive, gameCompleted, powerUpPending, onTopPlatform, onBottomPlatform;
    public static boolean boardElevenHit, exitingToMenu, fillScreenWidth, freshStart = true, frozen, hasResume, interruptOnPause = true;
    public static boolean patternReset, restrictSpawns, reverseTick, startAtLastLevel;
    public static long points;
    public static Rect playerBounds;
    public static LabeledTime[][] savedProgress;

    public void init() {
        // These three flags are set before any loading, so they already hold their new values
        // while the archive and images are being read.
        ready = false;
        currentScreen = 1;
        started = true;

        timer = new FrameTimer();
        // The same pack id goes both to the static string table and to the canvas.
        GameScreen.strings = FrameLoader.openArchive(1025);
        canvas.loadStringPack(1025);

        // Only the first init creates the high-score screen; later calls keep the existing one,
        // while server and audio are replaced on every call.
        if (highScores == null) {
            highScores = new HighScoreScreen(canvas, this);
        }

        server = new ServerConnector(this);
        if (borderImage == null) {
            borderImage = FrameLoader.getImage(22528);
        }

        if (hintIcon == null) {
            hintIcon = FrameLoader.getImage(58368);
        }

        if (warningIcon == null) {
            warningIcon = FrameLoader.getImage(14336);
        }

        if (hintArrow == null) {
            hintArrow = FrameLoader.getImage(15360);
        }

        audio = new DataReader();
        if (levelMap == null) {
            // The map is sized from screenWidth and screenHeight at the first init, so both must
            // be set before then; a later change of screen size does not resize it.
            levelMap = new ClipDrawer(screenWidth, screenHeight);
        }

        FrameLoader.releaseResources();
    }

    /**
     * Three nested filled rectangles, each inset one pixel on every side from the one before. For
     * example, width 20 gives layers 20, 18 and 16 wide, which leaves a one-pixel band of each
     * outer colour around a black centre.
     */
    public void drawBorder(Graphics g, int x, int y, int width, int height, int style) {
        int mar = 1;
        g.setColor(9422948);
        g.fillRect(x, y, width, height);
        g.setColor(12045639);
        g.fillRect(x + mar, y + mar, width - (mar << 1), height - (mar << 1));
        g.setColor(0);
        g.fillRect(x + (mar << 1), y + (mar << 1), width - (mar << 2), height - (mar << 2));
    }

    public void drawSoftKeys(int leftKey, int rightKey, Graphics g, boolean tempFlag) {
        // The clip is reset to the full screen first, so labels are not cut off by a clip left
        // over from earlier drawing.
        g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        if (GameMIDlet.swapSoftKeys) {
            int tmp = leftKey;
            leftKey = rightKey;
            rightKey = tmp;
        }

        GameScreen.font
                .setCharTable(GameScreen.smallFont);
        // The labels sit on a shared baseline near the bottom: with screenHeight 320 and a glyph
        // height of 12, menuTop = 320 - 12 - 2 = 306.
        menuTop = screenHeight - GameScreen.font
                .measureHeight("A") - 2;

        // An id of -1, or an id with no text in the table, leaves that side blank.
        if (leftKey != -1 && GameScreen.strings.getText(leftKey) != null) {
            String sk = GameScreen.strings.getText(leftKey);
            // Anchor 20 has the value of Graphics TOP|LEFT, and 24 on the right label has the
            // value of TOP|RIGHT, placed 12 pixels in from the right edge.
            GameScreen.font
                    .drawStringAligned(g, sk, 12,
                            menuTop, 20);

        }

        if (rightKey != -1 && GameScreen.strings.getText(rightKey) != null) {
            String sk = GameScreen.strings.getText(rightKey);
            GameScreen.font.drawStringAligned(g, sk, screenWidth - 2 - 10,
                    menuTop, 24);
        }
    }

    public static int random(int min, int max) {
        return randomRange(min, max);
    }

    public static int randomRange(int min, int max) {
        // The remainder of nextInt lies in -(span-1)..span-1, with span = max + 1 - min; abs
        // brings it to 0..span-1, so the result is inclusive of both ends. For min 3 and max 7:
        // span 5, remainder -4..4, abs 0..4, result 3..7. When max is min - 1 the span is zero and
        // the modulo throws ArithmeticException.
        return Math.abs(random.nextInt() % (max + 1 - min))
                + min;
    }

    public static int collisionFlags(Rect a, Rect b) {
        int flags = 0;

        // Each sub-test runs only when the rectangles overlap, and touching edges count as
        // overlap. Without overlap the result is 0.
        if (a.x + a.width >= b.x && a.x <= b.x + b.width && a.y + a.height >= b.y && a.y <= b.y + b.height) {

            // Bit 2 is set when a's bottom lies within b's vertical span, a starts above b, and
            // a's horizontal centre lies within b, ends included.
            if (a.y + a.height >= b.y && a.y + a.height <= b.y + b.height && a.y < b.y && a.x + a.width / 2 >= b.x && a.x + a.width / 2 <= b.x + b.width) {
                flags |= 2;
            }

            if (a.y + a.height / 2 <= b.y) {
                flags |= 32;
            }

            // Bit 16 is like bit 2, except that a's bottom may reach below b and the centre test
            // excludes b's edges. Example: a (0,0,10,10) and b (0,8,20,20) get bits 2, 32, 16 and
            // 1, for a result of 51.
            if (a.y + a.height >= b.y && a.y < b.y && a.x + a.width / 2 > b.x && a.x + a.width / 2 < b.x + b.width) {
                flags |= 16;
            }

            // Bit 4 is set when a's top lies inside b and a extends below b's bottom.
            if (a.y <= b.y + b.height && a.y >= b.y && a.y + a.height > b.y + b.height) {
                flags |= 4;
            }

            // Bits 1 and 8 are set when a straddles b's left or right edge respectively, with
            // strict vertical overlap.
            if (a.x + a.width >= b.x && a.x <= b.x && a.y + a.height > b.y && a.y < b.y + b.height) {
                flags |= 1;
            }

            if (a.x <= b.x + b.width && a.x + a.width >= b.x + b.width && a.y + a.height > b.y && a.y < b.y + b.height) {
                flags |= 8;
            }
        }

        return flags;
    }
}
