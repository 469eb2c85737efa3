/*
 * Xorshift generator over one long state: nextLong advances it, and every overridden method
 * derives its value from nextLong by masking, truncation or remainder. The constructor seeds it
 * with the current time in milliseconds.
 */
package unnamed;

import java.util.Random;

public class FastRandom extends Random {

    private long seed;

    public FastRandom() {
        setSeed(System.currentTimeMillis());
    }

    @Override
    public int next(int numberOfBits) {
        if (numberOfBits <= 0) {
            throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
        }
        long randomLong = nextLong();
        long mask = 1;
        // Builds a mask of the low numberOfBits bits; for 3 bits, mask is (1 << 3) - 1 = 7.
        mask = (mask << numberOfBits) - 1;
        randomLong = randomLong & mask;
        return (int) (randomLong);
    }

    @Override
    public int nextInt() {
        return (int) (nextLong());
    }

    @Override
    public long nextLong() {
        // xorshift step
        seed ^= seed << 21;
        seed ^= seed >>> 35;
        seed ^= seed << 4;
        return seed;
    }

    @Override
    public void setSeed(long seed) {
        this.seed = seed;
    }

    @Override
    public int nextInt(int n) {
        // The remainder of a negative int is negative, so abs maps, for example, -7 % 5 = -2 to 2,
        // giving 0 to n-1.
        return (int) (Math.abs(nextInt() % n));
    }

    @Override
    public double nextDouble() {
        // 53 random bits scaled into [0, 1)
        return (((long) (next(26)) << 27) + next(27)) / (double) (1L << 53);
    }

    public float nextFloat() {
        // 24 random bits scaled into [0, 1)
        return next(24) / ((float) (1 << 24));
    }
}
