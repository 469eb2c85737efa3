/*
 * Loses the last life twice and checks both answers on the screen that follows: yes returns to the
 * level select, and no returns to the main menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameOverTest {
    @Test
    public void theLastLifeLostThenYesAndNo() throws Exception {
        GameDriver game = GameDriver.start();
        game.toLevelSelect();
        game.startLevel();
        // With one life left, the next loss ends the game.
        Game.lives = 1;
        game.run(() -> GameScreen2.gameState == GameScreen2.LEVELCREDIT);
        // The pause gives the loop a few 70 ms frames on the new screen before the key arrives.
        game.pause(300);
        game.key(GameDriver.SOFT_LEFT);
        assertEquals("yes: the level select", GameScreen2.LEVELMENU, GameScreen2.gameState);

        game.startLevel();
        Game.lives = 1;
        game.run(() -> GameScreen2.gameState == GameScreen2.LEVELCREDIT);
        game.pause(300);
        game.key(GameDriver.SOFT_RIGHT);
        game.waitFor(() -> game.current() == 1);
        assertEquals("no: the main menu", 0, GameScreen3.currentScreen);
    }
}
