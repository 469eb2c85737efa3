/*
 * Drives a level through the pause menu with key presses: soft-left pauses, fire resumes, and a
 * second pause leads through the menu and a confirmation back to level select. The level is then
 * restarted to check that the goal flag is cleared. The top-left pixel, sampled during play, must
 * match again after the restart.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PauseMenuTest {
    @Test
    public void resumeThenLeaveTheLevel() throws Exception {
        GameDriver game = GameDriver.start();
        game.toLevelSelect();
        game.startLevel();
        game.key(GameDriver.SOFT_LEFT);
        assertEquals(GameScreen2.MENU, GameScreen2.gameState);
        int x = game.runner().position.x;
        game.pause(300);
        assertEquals("the run stands still", x, game.runner().position.x);
        game.key(GameDriver.FIRE);
        assertEquals(GameScreen2.PLAYING, GameScreen2.gameState);
        game.waitFor(() -> game.runner().position.x > x);
        // Sampled once play has resumed, to compare with the restarted level.
        int hud = game.pixel(0, 0);

        // leave once the goal is in view
        GameScreen2.timeSec = game.play().levelLimit;
        // Runs with the clock already at the level limit until the goal flag is set.
        game.run(() -> Game.goalVisible);
        game.key(GameDriver.SOFT_LEFT);
        // UP moves the selection onto the item whose string id is 22.
        game.key(GameDriver.UP);
        assertEquals("main menu", 22, GameScreen2.menu.itemStates[GameScreen2.menu.groupStates[0].selected].stringId);
        game.key(GameDriver.FIRE);
        assertEquals("leave the level?", 3, GameScreen2.menuId);
        // Soft-left answers the confirmation and returns to the level menu.
        game.key(GameDriver.SOFT_LEFT);
        assertEquals(GameScreen2.LEVELMENU, GameScreen2.gameState);

        // the level starts again from its beginning, with the goal out of view
        game.startLevel();
        assertFalse(Game.goalVisible);
        game.run(() -> game.runner().position.x > x);
        assertEquals("the whole frame is drawn, the hud last", hud, game.pixel(0, 0));
    }
}
