/*
 * Plays level 1 invincible until the goal appears and the level ends, then checks that level 2 is
 * selected and unlocked and can be reached again after moving away.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LevelCompleteTest {
    @Test
    public void theGoalEndsTheLevelAndUnlocksTheNext() throws Exception {
        GameDriver game = GameDriver.start();
        game.toLevelSelect();
        game.startLevel();
        Game.invincible = true;
        GameScreen2.timeSec = game.play().levelLimit;
        game.run(() -> Game.goalVisible);
        game.run(() -> GameScreen2.gameState == GameScreen2.HELP && !Game.levelEnded);
        assertEquals(2, Game.level);
        game.key(GameDriver.FIRE);
        assertEquals(GameScreen2.LEVELMENU, GameScreen2.gameState);
        assertEquals(2, Game.unlockedLevel);
        // LEFT goes to level 1 and RIGHT returns to level 2, since both are unlocked.
        game.key(GameDriver.LEFT);
        game.key(GameDriver.RIGHT);
        assertEquals(2, Game.level);
    }
}
