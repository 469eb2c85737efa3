/*
 * Pauses and resumes the suite on the main menu and checks that the paused screen shows and that
 * the first key only dismisses it.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import main.GameMIDlet;

public class InterruptionTest {
    @Test
    public void pausedScreenThenAnyKeyResumes() throws Exception {
        GameDriver game = GameDriver.start();
        game.toMenu(false);
        GameMIDlet suite = (GameMIDlet) game.emu.midlet();
        suite.pauseApp();
        assertTrue(GameScreen.interrupted);
        suite.startApp();
        game.pause(300);
        // The top-left pixel is white while the paused screen is up and black once play resumes.
        assertEquals("the paused screen", 0xffffff, game.pixel(5, 5));
        game.key(GameDriver.RIGHT);
        assertFalse(GameScreen.interrupted);
        // The RIGHT press that resumed left the selection at item 0, and the next RIGHT moves it
        // to 1.
        assertEquals("the key only resumes", 0, game.menu().menuManager.groupStates[0].selected);
        game.pause(300);
        assertEquals(0, game.pixel(5, 5));
        game.key(GameDriver.RIGHT);
        assertEquals(1, game.menu().menuManager.groupStates[0].selected);
    }
}
