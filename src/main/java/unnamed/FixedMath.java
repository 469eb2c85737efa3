/*
 * Converts between plain and fixed-point integers with shift fraction bits. The static block calls
 * init, so every derived field is set before first use. sqrt is a separate integer root.
 */
package unnamed;

public abstract class FixedMath
{
	public static int shift = 12;

	private static int reverseShift;

	private static int mask;

	public static int one;

	public static int half;

	public static int scaledConstantB;

	private static int scaledConstant;

	private static int powerOfTen;

	private static int digitCount;

	static
	{
		init(FixedMath.shift);
	}

	/**
	 * Shifts outside 0 to 16 are ignored, leaving all fields as they were. The 16-bit-fraction
	 * constants are rescaled by shifting right by 16 minus shift.
	 */
	private static void init(int shift)
	{
		if (shift > 16 || shift < 0)
		{
			return;
		}
		FixedMath.shift = shift;
		one = 1 << FixedMath.shift;
		half = one >> 1;
		reverseShift = 16 - FixedMath.shift;
		mask = one - 1;
		scaledConstantB = (int) (3.141593 * 65536) >> reverseShift;
		scaledConstant = (int) (57.295779 * 65536) >> reverseShift;
		digitCount = 0;
		powerOfTen = 1;
		// Counts the decimal digits of one: 4096 goes to 409, 40, 4, 0, so digitCount is 4 and
		// powerOfTen is 10000.
		for (int temp = one; temp != 0; )
		{
			temp /= 10;
			++digitCount;
			powerOfTen *= 10;
		}
	}

	public static int toFixed(int value) { return value << shift; }

	/**
	 * Adding half rounds to nearest: 6144 (1.5) becomes 8192, giving 2.
	 */
	public static int toInt(int value) { return (value + half) >> shift; }

	// integer square root by linear search, refined by one Newton step
	public static int sqrt(final long n)
	{
		if (n < 0L)
		{
			return -1;
		}
		int i = 0;
		while ((long) i * i <= n)
		{
			++i;
		}
		// The loop stops one past the floor root: for n = 10, i reaches 4 and drops to 3, and the
		// Newton step gives (3 + 3) / 2 = 3.
		--i;
		if (i == 0)
		{
			return 0;
		}
		return (int) ((n / i + i) / 2);
	}
}
