package unnamed;

public class Strings
{
	// last index of c in text between from (inclusive) and to (exclusive), or -1
	public static int lastIndexOf(final String text, final char c, final int from, final int to)
	{
		for (int i = Math.min(to, text.length()) - 1; i >= from; i--) if (text.charAt(i) == c) return i;
		return -1;
	}

	public static void replaceAll(final StringBuffer buffer, final String what, final String with)
	{
		String text = buffer.toString();
		for (int at = text.indexOf(what); at >= 0; at = text.indexOf(what, at + with.length()))
		{
			buffer.delete(at, at + what.length()).insert(at, with);
			text = buffer.toString();
		}
	}
}
