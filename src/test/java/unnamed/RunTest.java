package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class RunTest {
    @Test
    public void theRunnerRunsJumpsCollectsAndLosesLives() throws Exception {
        GameDriver game = GameDriver.start();
        game.toLevelSelect();
        game.startLevel();
        Jumper runner = game.runner();
        Scroller scene = game.play().scene;
        int x = runner.position.x;
        game.run(() -> runner.position.x > x + 50 && runner.state == 1 && Game.onTopPlatform);

        // a row of coins right in front of the runner
        Overlay overlay = (Overlay) GameDriver.get(game.play(), "overlay");
        long points = Game.points;
        overlay.period = 100000;
        overlay.list.spawnBoard(0, runner.position.y + 4);
        game.run(() -> Game.points > points);

        // a slide, which ends with its animation
        game.run(() -> runner.state == 1 && Game.onTopPlatform);
        game.emu.press(GameDriver.DOWN);
        game.run(() -> runner.state == 5);
        game.run(() -> runner.state == 1 && !GameScreen2.slideLatched);

        // the jump over the first gap, from the middle segment onto the bottom one
        int edge = scene.middleRect.x + scene.middleRect.width;
        // Jump once the runner's front edge is within 30 px of the middle segment's end.
        game.run(() -> runner.position.x + runner.hitBox.width >= edge - 30);
        game.key(GameDriver.FIRE);
        // Rising two hitbox heights above the segment shows that the jump left the ground.
        game.run(() -> runner.position.y < scene.middleRect.y - 2 * runner.hitBox.height);
        game.run(() -> runner.state == 1 && Game.onBottomPlatform);
        assertTrue("on the next segment", runner.position.x > scene.bottomRect.x);
        // The feet are the top plus the height of frame 1, and they must rest on the bottom
        // segment's top.
        assertEquals("standing on it", scene.bottomRect.y, runner.position.y + runner.bodySprite.getFrameHeight(1));

        // an obstacle in the way
        DuelScene duel = (DuelScene) GameDriver.get(game.play(), "duel");
        int lives = Game.lives;
        // Placed 10 px past the right screen edge, level with the bottom segment's top, so it
        // scrolls into the runner's path.
        duel.layoutPlayerOne(Game.cameraX + Game.screenWidth + 10, Game.screenHeight - scene.bottomTile.getHeight(), 1);
        game.run(() -> Game.lives < lives);

        // no jump: down into a gap, where it hits the next segment's side, then it comes back
        scene.middleWidthMid = scene.middleWidthShort;
        // Lives are reset to a known 5 so the assert below can see the fall's cost.
        Game.lives = 5;
        // State 0 with speed 0 is the stop against the segment's side; the run then resumes by
        // itself.
        game.run(() -> runner.state == 0 && Game.speed == 0);
        assertTrue(Game.lives < 5);
        game.run(() -> runner.state != 0 && Game.speed != 0);
    }
}
