/*
 * Opens Exit from the main menu and checks that the right soft key returns to the menu, while the
 * left soft key ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitAsksThenEndsTheSuite() throws Exception {
        GameDriver game = GameDriver.start();
        game.toMenu(false);
        MIDlet suite = game.emu.midlet();
        game.choose(6);
        assertEquals("the question", 4, GameScreen3.currentScreen);
        game.key(GameDriver.SOFT_RIGHT);
        assertEquals("no goes back", 0, GameScreen3.currentScreen);
        game.choose(6);
        // Uses pressNoWait because the ending MIDlet stops its event thread, so waiting for idle
        // would time out; the test then waits until the current MIDlet is no longer this suite.
        game.emu.pressNoWait(GameDriver.SOFT_LEFT);
        game.waitFor(() -> game.emu.midlet() != suite);
    }
}
