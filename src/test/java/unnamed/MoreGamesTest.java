/*
 * Accepts the more-games question and checks that the jad's platformUrl reaches platformRequest,
 * which the harness records, and that the menu returns to its main screen.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MoreGamesTest {
    @Test
    public void yesHandsTheAddressToThePhone() throws Exception {
        GameDriver game = GameDriver.start();
        game.toMenu(false);
        game.choose(5);
        assertEquals(10, GameScreen3.currentScreen);
        game.key(GameDriver.SOFT_LEFT);
        game.waitFor(() -> !game.emu.platformRequests.isEmpty());
        assertEquals("[http://localhost/more-games]", game.emu.platformRequests.toString());
        assertEquals(0, GameScreen3.currentScreen);
    }
}
