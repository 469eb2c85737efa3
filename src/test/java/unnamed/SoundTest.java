/*
 * Answering yes at the sound prompt turns sound on, and menu item 1 then shows string 10. Choosing
 * that item switches sound off and its label to string 11; pressing fire again switches both back.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SoundTest {
    @Test
    public void yesReachesTheMenuWithSoundOnAndTheItemSwitches() throws Exception {
        GameDriver game = GameDriver.start();
        game.toMenu(true);
        assertTrue(GameScreen.soundOn);
        ScrollMenu menu = game.menu().menuManager;
        assertEquals(10, menu.itemStates[1].stringId);
        game.choose(1);
        assertFalse(GameScreen.soundOn);
        assertEquals("the item shows sound off", 11, menu.itemStates[1].stringId);
        game.key(GameDriver.FIRE);
        assertTrue(GameScreen.soundOn);
        assertEquals(10, menu.itemStates[1].stringId);
    }
}
