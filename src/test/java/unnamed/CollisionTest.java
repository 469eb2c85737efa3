/*
 * Checks the geometry and physics helpers directly, without the emulator: the side flags of two
 * boxes, standing on a platform within 10 pixels, a square root above the int range, and one jump
 * simulated step by step.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CollisionTest {
    @Test
    public void flagsTellHowTwoBoxesMeet() {
        Rect platform = new Rect(0, 8, 40, 20);
        // The expected values: landing on top gives 2|16|32 = 50, the left side gives 1, the right
        // side 8, below 4, and boxes that do not meet give 0.
        assertEquals("from above: on top", 2 | 16 | 32, Game.collisionFlags(new Rect(10, 0, 10, 10), platform));
        assertEquals("against its left side", 1, Game.collisionFlags(new Rect(-8, 12, 10, 10), platform));
        assertEquals("against its right side", 8, Game.collisionFlags(new Rect(35, 12, 10, 10), platform));
        assertEquals("from below", 4, Game.collisionFlags(new Rect(10, 20, 10, 10), platform));
        assertEquals("apart", 0, Game.collisionFlags(new Rect(50, 12, 10, 10), platform));
    }

    @Test
    public void aRunnerStandsOnAPlatformWithin10Pixels() {
        Rect platform = new Rect(0, 190, 700, 50);
        assertTrue(platform.overlapsOffset10Below(new Rect(100, 158, 24, 32)));
        assertTrue(platform.overlapsOffset10Above(new Rect(100, 150, 24, 32)));
        assertFalse("above it", platform.overlapsOffset10Below(new Rect(100, 140, 24, 32)));
        assertFalse("past its end", platform.overlapsOffset10Below(new Rect(700, 158, 24, 32)));
    }

    @Test(timeout = 10000)
    public void squareRootsPastTheIntRange() {
        // 3,000,000,000 is above Integer.MAX_VALUE, and its root lies between 54772 (whose square
        // is 2,999,971,984) and 54773; the timeout fails the test if sqrt never returns.
        assertEquals(54772, FixedMath.sqrt(3000000000L));
    }

    @Test
    public void aJumpRisesThenFalls() {
        Hud physics = new Hud();
        physics.setRangeStart(Hud.rangeStart);
        physics.setRangeEnd(Hud.rangeEnd);
        physics.setDirection(1);
        physics.apply();
        physics.applyForce(new Vector2(0, physics.strength * Hud.jumpBase * physics.getDirection()));
        // Subtracting computeOffset's y makes upward motion negative; the loop stops on landing or
        // after 100 steps, so a jump that never comes down fails on the step count.
        int y = 0, top = 0, steps = 0;
        do {
            y -= physics.computeOffset(500).y;
            top = Math.min(top, y);
            steps++;
        } while (y < 0 && steps < 100);
        assertTrue("up", top < -15);
        assertTrue("and back down", y >= 0 && steps > 10 && steps < 60);
    }
}
