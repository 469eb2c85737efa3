/*
 * Checks that the level select moves only up to unlockedLevel and that the right soft key goes
 * back to the main menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LevelSelectTest {
    @Test
    public void movesOnlyBetweenUnlockedLevelsAndGoesBack() throws Exception {
        GameDriver game = GameDriver.start();
        game.toLevelSelect();
        assertEquals(1, Game.level);
        game.key(GameDriver.RIGHT);
        assertEquals("level 2 is locked", 1, Game.level);
        Game.unlockedLevel = 3;
        // Three RIGHT presses stop at level 3, the highest unlocked level.
        game.key(GameDriver.RIGHT);
        game.key(GameDriver.RIGHT);
        game.key(GameDriver.RIGHT);
        assertEquals(3, Game.level);
        game.key(GameDriver.LEFT);
        assertEquals(2, Game.level);
        game.key(GameDriver.SOFT_RIGHT);
        game.waitFor(() -> game.current() == 1);
        assertEquals(0, GameScreen3.currentScreen);
    }
}
