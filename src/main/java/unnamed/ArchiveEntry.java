/*
 * Reads a string table made of a two-byte unsigned count followed by that many modified-UTF-8
 * strings, kept by index. Any read failure becomes an unchecked exception.
 */
package unnamed;

import java.io.DataInputStream;

// The strings pack: a count, then every string by its id
public class ArchiveEntry
{
	private String[] texts;

	public ArchiveEntry(final DataInputStream in, final int size)
	{
		try
		{
			texts = new String[in.readChar()];
			for (int i = 0; i < texts.length; i++) texts[i] = in.readUTF();
		} catch (Exception e)
		{
			throw new RuntimeException("strings pack: " + e);
		}
	}

	public String getText(final int id) { return id >= 0 && id < texts.length ? texts[id] : null; }

	public String get(final int id) { return getText(id); }

	public String getString(final int id) { return getText(id); }
}
