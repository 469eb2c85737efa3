package unnamed;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import emu.EmuHarness;

/** Starts the suite headless on the 320x240 device and drives it with the device's keys. */
public class GameDriver {
    /**
     * The same MIDP codes the harness uses.
     */
    public static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    public final EmuHarness emu;

    private GameDriver(EmuHarness emu) {
        this.emu = emu;
    }

    public static GameDriver start(String... options) throws Exception {
        Map<String, String> jad = new LinkedHashMap<>();
        // MIDlet-1 names the class to run. The other attributes are app properties read by the
        // game; MoreGamesTest checks platformUrl.
        jad.put("MIDlet-1", "Program,,main.GameMIDlet");
        jad.put("MIDlet-Name", "Program");
        jad.put("MIDlet-Vendor", "Program developers");
        jad.put("MIDlet-Version", "1.0.0");
        jad.put("extraSplash", "false");
        jad.put("extendedMenu", "true");
        jad.put("platformUrl", "http://localhost/more-games");
        String[] all = new String[options.length + 3];
        // The system class loader makes the game's statics the ones these tests read and set.
        all[0] = "--usesystemclassloader";
        all[1] = "--propertiesjad";
        all[2] = EmuHarness.writeJad(jad);
        System.arraycopy(options, 0, all, 3, options.length);
        return new GameDriver(EmuHarness.start("main.GameMIDlet", all));
    }

    /** A key pressed and released, then time for the game loop (70 ms a frame) to handle it. */
    public void key(int code) {
        emu.press(code);
        // 250 ms covers more than three 70 ms frames, so pollKeys sees the press and release.
        pause(250);
    }

    public void waitFor(BooleanSupplier condition) {
        emu.waitUntil(condition, 20000);
    }

    /** Waits while the run goes on, past the tips that it shows. */
    public void run(BooleanSupplier condition) {
        emu.waitUntil(() -> {
            // Each tip screen is dismissed with FIRE while waiting, so a run is never stuck on
            // one.
            if (GameScreen2.gameState == GameScreen2.TEXTSCREEN) emu.press(FIRE);
            return condition.getAsBoolean();
        }, 60000);
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static Object get(Object owner, String name) {
        try {
            // Looks only at the owner's exact class, never its superclasses.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public Scene scene(int index) {
        // Scene 1 is the menu and scene 3 is play.
        return ((Scene[]) get(GameScreen.instance.director, "objects"))[index];
    }

    public GameScreen2 play() {
        return (GameScreen2) scene(3);
    }

    public GameScreen3 menu() {
        return (GameScreen3) scene(1);
    }

    public Jumper runner() {
        return (Jumper) get(play(), "stage");
    }

    public int current() {
        return GameScreen.instance.director.getCurrentIndex();
    }

    /** Through the splash and the sound prompt to the main menu. */
    public void toMenu(boolean sound) {
        waitFor(() -> SplashScreen.mode == 4);
        key(sound ? SOFT_LEFT : SOFT_RIGHT);
        waitFor(() -> SplashScreen.mode == 3);
        key('5');
        waitFor(() -> current() == 1 && menu().menuManager != null);
    }

    /** The main menu's item n (0 Play, 1 sound, 2 Help, 3 About, 4 High scores, 5 More games, 6 Exit). */
    public void choose(int item) {
        while (menu().menuManager.groupStates[GameScreen3.currentScreen].selected != item) key(RIGHT);
        // By now the loop above has stepped RIGHT onto item. An item the menu never reaches would
        // loop for ever.
        key(FIRE);
    }

    public void toLevelSelect() {
        toMenu(false);
        choose(0);
        waitFor(() -> current() == 3 && GameScreen2.gameState == GameScreen2.LEVELMENU && !Game.tickOn);
    }

    /** From the level select into the run of the selected level, past the intro and the tips. */
    public void startLevel() {
        key(FIRE);
        // The intro only shows on some starts; the right soft key skips it.
        if (GameScreen2.gameState == GameScreen2.CUTSCENE) key(SOFT_RIGHT);
        waitFor(() -> GameScreen2.gameState == GameScreen2.LEVELSTART);
        key(FIRE);
        run(() -> GameScreen2.gameState == GameScreen2.PLAYING);
    }

    /** The pixels of what the game shows now. */
    public int pixel(int x, int y) {
        // Alpha is masked off, so colours compare as 0xRRGGBB.
        return emu.screen().getRGB(x, y) & 0xffffff;
    }
}
