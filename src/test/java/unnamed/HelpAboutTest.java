/*
 * Opens Help and then About from the main menu and checks that each text scrolls by whole lines,
 * shows an up arrow only while there is text above, and goes back to the menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class HelpAboutTest {
    @Test
    public void helpAndAboutScrollAndGoBack() throws Exception {
        GameDriver game = GameDriver.start();
        game.toMenu(false);
        game.choose(2);
        assertEquals(2, GameScreen3.currentScreen);
        scrolls(game);
        game.key(GameDriver.SOFT_RIGHT);
        assertEquals(0, GameScreen3.currentScreen);
        game.choose(3);
        assertEquals(3, GameScreen3.currentScreen);
        scrolls(game);
    }

    /**
     * Each DOWN moves scrollOffset by one negative lineHeight, so two presses give -2 lineHeight
     * and two UP presses return it to 0.
     */
    private static void scrolls(GameDriver game) {
        ScrollText text = GameScreen.instance.scrollText;
        assertTrue("more lines than fit", text.totalLines > 17);
        assertTrue(text.canScrollDown);
        assertFalse(text.canScrollUp);
        game.key(GameDriver.DOWN);
        game.key(GameDriver.DOWN);
        assertEquals(-2 * text.lineHeight, text.scrollOffset);
        assertTrue("an arrow up while there is more above", text.canScrollUp);
        game.key(GameDriver.UP);
        game.key(GameDriver.UP);
        assertEquals(0, text.scrollOffset);
        assertFalse(text.canScrollUp);
    }
}
