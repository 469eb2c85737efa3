/*
 * setText opens a session with a starting text. Each keyInput then hands the time since the last
 * key, and the key itself, to the T9Input, and appends or removes whatever it commits. A key that
 * arrives while hashPressed is set, or key 27, ends typing but leaves the session active until
 * getEnteredText reads the name.
 */
package unnamed;

// A name typed on the keypad through T9Input; '#' or the left soft key enters it
public class TextEntryScreen
{
	public boolean cursorOn, hashPressed;

	protected final GameScreen front;

	private final T9Input keypad = new T9Input();

	private StringBuffer typed = new StringBuffer();

	private boolean active, typing;

	private long lastKeyTime;

	public TextEntryScreen(final GameScreen front)
	{
		this.front = front;
	}

	public void setText(final String text)
	{
		typed = new StringBuffer(text);
		keypad.setEnabled(true);
		active = true;
		typing = true;
		hashPressed = false;
	}

	public String getTypedText() { return typed.toString(); }

	// the entered name, once; input ends with it
	public String getEnteredText()
	{
		active = false;
		return typed.toString();
	}

	public boolean isInputActive() { return active; }

	public boolean isTyping() { return typing; }

	public void keyInput(final int key)
	{
		if (!active) return;
		if (hashPressed || key == 27)
		{
			hashPressed = false;
			typing = false;
			return;
		}
		final long now = System.currentTimeMillis();
		keypad.tick((int) (now - lastKeyTime));
		lastKeyTime = now;
		keypad.handleKey(key);
		keypad.tick(0);
		final char c = keypad.getCommittedChar();
		if (c == 0) return;
		// When the keypad reports a repeat, the last typed character is dropped before c is
		// handled, so c takes its place; char 8 removes one character instead of adding one.
		if (keypad.isCommittedRepeat() && typed.length() > 0) typed.setLength(typed.length() - 1);
		if (c == 8) { if (typed.length() > 0) typed.setLength(typed.length() - 1); }
		else typed.append(c);
	}
}
