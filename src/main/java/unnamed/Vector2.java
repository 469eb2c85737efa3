/*
 * A two-component integer vector; add and scale return new vectors, and length is FixedMath.sqrt
 * of a long sum of squares.
 */
package unnamed;

public class Vector2 {
    public int x, y;
    public FixedPoint scratch;

    public Vector2() {
        y = 0;
        x = 0;
        scratch = new FixedPoint();
    }

    /**
     * Unlike the no-argument constructor, this one leaves scratch null.
     */
    public Vector2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Vector2 add(Vector2 other) {
        Vector2 result = new Vector2();
        result.x = x + other.x;
        result.y = y + other.y;
        return result;
    }

    public Vector2 scale(int factor) {
        Vector2 result = new Vector2();
        result.x = FixedPoint.mul(x, factor);
        result.y = FixedPoint.mul(y, factor);
        return result;
    }

    public void reset() {
        y = 0;
        x = 0;
    }

    /**
     * Each square comes from FixedPoint.mulLong, and the two are summed as a long.
     */
    public long lengthSquared() {
        return FixedPoint.mulLong(x, x) + FixedPoint.mulLong(y, y);
    }

    public long length() {
        return FixedMath.sqrt(lengthSquared());
    }
}
