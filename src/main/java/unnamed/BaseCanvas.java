/*
 * Runs a fixed-rate game loop on its own thread that checks orientation and then paints through
 * paintFrame each frame. Key events arrive on the event thread and are stored as pending and ended
 * flags, and each pollKeys call turns them into one frame's pressed and released state. Hiding the
 * canvas makes pollKeys block until a key arrives or stop is called. Three static byte cursors
 * serve different readers: readByte walks dataBuffer, the options and score readers walk
 * readBuffer, and the writers grow writeBuffer. Saved data lives in one record store, where save
 * pads the store with empty records until the given id exists.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// The device layer: a full-screen canvas with the game loop, the key state, the data cursor
// of the resource packs, the record store and the strings pack.
public abstract class BaseCanvas extends Canvas implements Runnable
{
	/**
	 * Callers set a buffer and reset its cursor before use; readByte does no bounds check, next()
	 * reads past the end of readBuffer as zero bytes, and put doubles writeBuffer when a write
	 * would overrun it.
	 */
	public static byte[] dataBuffer, readBuffer, writeBuffer;

	public static int dataOffset, readPos, writePos;

	// the loop's frame, as the scenes' own frame interval
	private static final int FRAME_MS = 70;

	private final MIDlet owner;

	/**
	 * held is set when the canvas is hidden and cleared by any key press or by release; volatile
	 * because the loop thread reads these while other threads write them.
	 */
	private volatile boolean running = true, held;

	/**
	 * Indexed by gameKey's codes, all below 30: pending and ended collect events until the next
	 * pollKeys, and pressed and released hold what that poll saw.
	 */
	private final boolean[] pending = new boolean[30], ended = new boolean[30], pressed = new boolean[30], released = new boolean[30];

	private ArchiveEntry stringPack;

	/**
	 * The loop thread starts at construction; there is no separate start call.
	 */
	public BaseCanvas(final MIDlet owner)
	{
		this.owner = owner;
		setFullScreenMode(true);
		new Thread(this).start();
	}

	public abstract void checkOrientation();

	public abstract void paintFrame(Graphics g);

	public void run()
	{
		while (running)
		{
			final long start = System.currentTimeMillis();
			checkOrientation();
			repaint();
			// serviceRepaints waits for the paint to finish, so one frame's drawing never overlaps
			// the next frame's orientation check.
			serviceRepaints();
			// Sleeps for the rest of the frame with a 10 ms floor: 25 ms of work sleeps 45 ms,
			// while 90 ms of work still sleeps 10 ms.
			try { Thread.sleep(Math.max(10, FRAME_MS - (System.currentTimeMillis() - start))); } catch (InterruptedException e) {}
		}
	}

	/**
	 * Clearing held wakes a pollKeys that is waiting, so it sees running is false and returns.
	 */
	public void stop() { running = false; release(); }

	protected void paint(final Graphics g) { paintFrame(g); }

	protected void hideNotify() { onStateChange(1); }

	protected void showNotify() { onStateChange(5); }

	// 1 lost focus: the loop holds at the next poll until a key is pressed; 2 restored; 5 shown
	public void onStateChange(final int reason)
	{
		// Only reason 1 has an effect, so showing the canvas again does not resume polling until a
		// key is pressed.
		if (reason == 1) held = true;
	}

	public void sendAppEvent(final int event) { onStateChange(event); }

	public void refreshScreen() { repaint(); }

	public int canvasWidth() { return getWidth(); }

	public int canvasHeight() { return getHeight(); }

	public void platformRequest(final String url) throws ConnectionNotFoundException { owner.platformRequest(url); }

	// device key codes to the codes the game polls
	private int gameKey(final int code)
	{
		// Digits map to 16 through 25 (for example '7' gives 23). Other keys pass only as one of
		// six game actions with their MIDP values (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, GAME_B
		// 10), and -1 means the key is ignored. A code the device rejects throws, counts as action
		// 0 and is dropped.
		if (code >= '0' && code <= '9') return 16 + code - '0';
		if (code == '#') return 3;
		if (code == '*') return 26;
		if (code == -6) return 27;
		if (code == -7) return 29;
		if (code == -8) return 4;
		int action = 0;
		try { action = getGameAction(code); } catch (IllegalArgumentException e) {}
		return action == UP || action == DOWN || action == LEFT || action == RIGHT || action == FIRE || action == GAME_B ? action : -1;
	}

	protected synchronized void keyPressed(final int code)
	{
		final int key = gameKey(code);
		if (key >= 0) pending[key] = true;
		// Any key, even an unmapped one, lifts the hold and wakes a waiting pollKeys.
		held = false;
		notifyAll();
	}

	protected synchronized void keyReleased(final int code)
	{
		final int key = gameKey(code);
		if (key >= 0) ended[key] = true;
	}

	public synchronized void pollKeys()
	{
		while (held && running)
		{
			// Waits in 100 ms steps so that a change to held or running is noticed even without a
			// notify.
			try { wait(100); } catch (InterruptedException e) {}
		}
		// Copying and clearing together makes each press visible for exactly one poll; a press and
		// a release between two polls both show in the same frame.
		for (int i = 0; i < pending.length; i++)
		{
			pressed[i] = pending[i];
			released[i] = ended[i];
			pending[i] = ended[i] = false;
		}
	}

	/**
	 * Drops all queued and current key state, so a key from the previous screen does not carry
	 * into the next.
	 */
	public synchronized void flushKeys()
	{
		release();
		for (int i = 0; i < pending.length; i++) pending[i] = ended[i] = pressed[i] = released[i] = false;
	}

	private synchronized void release() { held = false; notifyAll(); }

	/**
	 * Reads the last poll's state without locking; key must be below 30.
	 */
	public boolean isKeyPressed(final byte key) { return pressed[key]; }

	public boolean isKeyReleased(final byte key) { return released[key]; }

	public static void fillRoundedRect(final Graphics g, final int x, final int y, final int w, final int h, final int arcW, final int arcH) { g.fillRoundRect(x, y, w, h, arcW, arcH); }

	public static void fillArea(final Graphics g, final int x, final int y, final int w, final int h) { g.fillRect(x, y, w, h); }

	public static void readPixels(final Image image, final int[] pixels, final int offset, final int scan, final int x, final int y, final int w, final int h)
	{
		image.getRGB(pixels, offset, scan, x, y, w, h);
	}

	public static void drawRgb(final Graphics g, final int[] pixels, final int offset, final int scan, final int x, final int y, final int w, final int h, final boolean alpha)
	{
		g.drawRGB(pixels, offset, scan, x, y, w, h, alpha);
	}

	public static void appendNumber(final StringBuffer buffer, final int number) { buffer.append(number); }

	// A palette block that ImageHolder swaps into its image. The packs this build makes keep
	// palette blocks as they are (and their true-colour images carry none): nothing to undo.
	public static void unpack(final byte[] data) {}

	public static byte readByte() { return dataBuffer[dataOffset++]; }

	public static boolean readBoolean() { return readByte() != 0; }

	/**
	 * getString needs this call first, because stringPack stays null until then.
	 */
	public void loadStringPack(final int id) { stringPack = FrameLoader.openArchive(id); }

	public String getString(final int id) { return stringPack.getText(id); }

	// the settings record: options, then the score table
	public byte[] loadRecord(final int id)
	{
		try
		{
			final RecordStore store = RecordStore.openRecordStore("settings", true);
			// Record ids start at 1, so the record exists when the store holds at least id
			// records; a missing record or any store error gives null.
			final byte[] data = store.getNumRecords() >= id ? store.getRecord(id) : null;
			store.closeRecordStore();
			return data;
		} catch (Exception e) { return null; }
	}

	public void saveRecord(final int id, final byte[] data)
	{
		try
		{
			final RecordStore store = RecordStore.openRecordStore("settings", true);
			while (store.getNumRecords() < id) store.addRecord(null, 0, 0);
			// The loop above appends empty records until id exists (id 2 on an empty store adds
			// records 1 and 2), so setRecord always targets an existing id.
			store.setRecord(id, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {}
	}

	/**
	 * Reading past the end yields 0, so a short record reads its missing fields as zeros.
	 */
	private static int next() { return readPos < readBuffer.length ? readBuffer[readPos++] & 0xff : 0; }

	private static long readLong(final int bytes)
	{
		long value = 0;
		// Big-endian: each byte shifts the value left by 8, so the bytes 01 02 03 04 give
		// 0x01020304.
		for (int i = 0; i < bytes; i++) value = value << 8 | next();
		return value;
	}

	private static void put(final long value, final int bytes)
	{
		// Grows by a single doubling per write and copies only the bytes written so far.
		if (writePos + bytes > writeBuffer.length)
		{
			final byte[] larger = new byte[writeBuffer.length * 2];
			System.arraycopy(writeBuffer, 0, larger, 0, writePos);
			writeBuffer = larger;
		}
		// Writes the most significant byte first, matching readLong: for four bytes it stores
		// value >> 24, 16, 8 and 0.
		for (int i = bytes - 1; i >= 0; i--) writeBuffer[writePos++] = (byte) (value >> (i << 3));
	}

	public static int readOptions() { return (int) readLong(4); }

	public static void writeOptions(final int options) { put(options, 4); }

	// fills the score table that Game.savedProgress holds
	public static LabeledTime[][] readProgress()
	{
		// Layout: a row count, then for each row an entry count, then for each entry a presence
		// byte and, if that byte is set, a label length, one byte per character and an 8-byte
		// score. Entries beyond the table's shape are still read so the cursor stays aligned, but
		// they are dropped.
		final LabeledTime[][] table = Game.savedProgress;
		for (int rows = next(), r = 0; r < rows; r++)
		{
			for (int count = next(), i = 0; i < count; i++)
			{
				LabeledTime entry = null;
				if (next() != 0)
				{
					entry = new LabeledTime();
					final char[] label = new char[next()];
					for (int c = 0; c < label.length; c++) label[c] = (char) next();
					entry.label = new String(label);
					entry.score = readLong(8);
				}
				if (table != null && r < table.length && i < table[r].length) table[r][i] = entry;
			}
		}
		return table;
	}

	public static void writeProgress(final LabeledTime[][] table)
	{
		// Mirrors readProgress, and a null table is written as zero rows. Counts and label lengths
		// take one byte each, and each character is stored as its low 8 bits.
		put(table == null ? 0 : table.length, 1);
		for (int r = 0; table != null && r < table.length; r++)
		{
			put(table[r].length, 1);
			for (int i = 0; i < table[r].length; i++)
			{
				final LabeledTime entry = table[r][i];
				put(entry == null ? 0 : 1, 1);
				if (entry == null) continue;
				put(entry.label.length(), 1);
				for (int c = 0; c < entry.label.length(); c++) put(entry.label.charAt(c), 1);
				put(entry.score, 8);
			}
		}
	}
}
