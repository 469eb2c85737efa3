/*
 * Starts the emulator with another device descriptor, whose screen the game rejects, and checks
 * that a message is drawn and that loading never begins. The message check counts non-zero pixels
 * in a band from 10 rows above to 30 rows below the screen's middle, across its full width, and
 * needs more than 50.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class RotateTest {
    @Test
    public void anotherWidthAsksToRotate() throws Exception {
        GameDriver game = GameDriver.start("--device", "org/microemu/device/default/device.xml");
        game.waitFor(() -> GameScreen.wrongScreen);
        game.pause(300);
        int lit = 0, width = game.emu.screen().getWidth(), middle = game.emu.screen().getHeight() / 2;
        for (int y = middle - 10; y < middle + 30; y++) for (int x = 0; x < width; x++) if (game.pixel(x, y) != 0) lit++;
        assertTrue("the rotate message is drawn", lit > 50);
        assertEquals("nothing loads on the wrong screen", 0, Game.loadStep);
    }
}
