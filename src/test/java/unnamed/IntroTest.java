/*
 * Starts a level from the level select and steps through the intro: the left soft key turns to the
 * next page and the right soft key skips to the level start.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class IntroTest {
    @Test
    public void nextShowsTheNextPageAndSkipEndsTheIntro() throws Exception {
        GameDriver game = GameDriver.start();
        game.toLevelSelect();
        game.key(GameDriver.FIRE);
        assertEquals(GameScreen2.CUTSCENE, GameScreen2.gameState);
        GameScreen2 play = game.play();
        assertEquals(0, play.cutsceneIndex);
        game.key(GameDriver.SOFT_LEFT);
        assertEquals(1, play.cutsceneIndex);
        assertEquals("the second page's text", 86, play.introTextId);
        game.key(GameDriver.SOFT_RIGHT);
        assertEquals(GameScreen2.LEVELSTART, GameScreen2.gameState);
        assertFalse(Game.introActive);
    }
}
