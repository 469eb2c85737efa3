/*
 * Waits for the splash to reach mode 1 with loading finished. It then checks that the default
 * screen is accepted at 320 wide and that the logo colour shows at the point the message calls the
 * middle, before waiting for mode 4.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void loadingEndsAndTheSplashShows() throws Exception {
        GameDriver game = GameDriver.start();
        game.waitFor(() -> SplashScreen.mode == 1 && !GameScreen.instance.loading);
        game.pause(300);
        assertEquals(320, Game.screenWidth);
        assertFalse(GameScreen.wrongScreen);
        assertEquals("the logo of images.txt in the middle", 0xCC3333, game.pixel(160, 120));
        game.waitFor(() -> SplashScreen.mode == 4);
    }
}
