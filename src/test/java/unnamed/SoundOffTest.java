/*
 * Answering no at the sound prompt leaves sound off, and menu item 1 then shows string 11 instead
 * of the string 10 it shows with sound on.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SoundOffTest {
    @Test
    public void noReachesTheMenuWithSoundOff() throws Exception {
        GameDriver game = GameDriver.start();
        game.toMenu(false);
        assertFalse(GameScreen.soundOn);
        assertEquals(11, game.menu().menuManager.itemStates[1].stringId);
    }
}
