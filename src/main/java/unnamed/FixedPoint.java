package unnamed;

// Products of fixed-point numbers with FixedMath.shift fraction bits
public class FixedPoint
{
	public static int mul(final int a, final int b) { return (int) mulLong(a, b); }

	public static long mulLong(final int a, final int b) { return ((long) a * b) >> FixedMath.shift; }
}
