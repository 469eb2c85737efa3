/*
 * Finishes the last level and checks that its score lands in the saved table, that the high score
 * screen opens from the menu, and that a reloaded table keeps both the names and the order.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class HighScoreTest {
    @Test
    public void theLastLevelsScoreStandsInTheSavedTable() throws Exception {
        GameDriver game = GameDriver.start();
        game.toLevelSelect();
        // Unlocks level 12 and selects it, so this run is the last level.
        Game.unlockedLevel = 12;
        Game.level = 12;
        game.startLevel();
        Game.invincible = true;
        Game.points = 40;
        GameScreen2.timeSec = game.play().levelLimit;
        game.run(() -> GameScreen2.gameState == GameScreen2.HIGHSCORES && !Game.levelEnded);
        long points = Game.points;
        game.key(GameDriver.FIRE);
        game.waitFor(() -> game.current() == 1);
        assertEquals(points, Game.savedProgress[0][0].score);

        game.choose(4);
        assertEquals("the table", 6, GameScreen3.currentScreen);
        game.key(GameDriver.SOFT_RIGHT);
        assertEquals(0, GameScreen3.currentScreen);

        // A score one point higher ranks first; clearing savedProgress forces the new
        // HighScoreScreen to rebuild the table from the record, which pushes the earlier score
        // down to the second slot.
        Game.highScores.addScore("Ann", points + 1, 0);
        Game.savedProgress = null;
        new HighScoreScreen(GameScreen.instance, Game.highScores.display);
        assertEquals("read back from the record", points, Game.savedProgress[0][1].score);
        assertEquals("a typed name stays with its score", "Ann", Game.savedProgress[0][0].label);
    }
}
