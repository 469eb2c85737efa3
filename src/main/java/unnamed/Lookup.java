package unnamed;

// A cosine table by whole degrees, in fixed point
public class Lookup
{
	public static int[] entries;

	public Lookup() { restart(); }

	public void restart()
	{
		if (entries != null) return;
		entries = new int[360];
		for (int d = 0; d < 360; d++) entries[d] = (int) (Math.cos(Math.toRadians(d)) * FixedMath.one);
	}

	public static int valueAt(final int[] table, final int index) { return table[(index % table.length + table.length) % table.length]; }
}
