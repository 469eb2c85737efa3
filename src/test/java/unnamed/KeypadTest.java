/*
 * Drives TextEntryScreen directly with multi-tap digits and checks letter cycling, a new letter
 * after a pause, wrap-around on a key's letters, and ending the entry with '#'.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class KeypadTest {
    @Test
    public void keysTypeLettersAndHashEntersTheName() throws Exception {
        TextEntryScreen entry = new TextEntryScreen(null);
        entry.setText("");
        entry.keyInput('2');
        assertEquals("A", entry.getTypedText());
        entry.keyInput('2');
        assertEquals("the same key again cycles", "B", entry.getTypedText());
        entry.keyInput('3');
        assertEquals("BD", entry.getTypedText());
        // 900 ms separates the two '3' presses, so the second one adds a new D instead of cycling
        // to E.
        Thread.sleep(900);
        entry.keyInput('3');
        assertEquals("after a pause the key starts a new letter", "BDD", entry.getTypedText());
        // Six presses go through w, x, y, z and 9, then wrap back to w.
        entry.keyInput('9');
        entry.keyInput('9');
        entry.keyInput('9');
        entry.keyInput('9');
        entry.keyInput('9');
        entry.keyInput('9');
        assertEquals("wxyz9 wraps around", "BDDW", entry.getTypedText());
        assertTrue(entry.isTyping());
        // '#' ends the entry here only together with hashPressed set.
        entry.hashPressed = true;
        entry.keyInput('#');
        assertFalse(entry.isTyping());
        assertEquals("BDDW", entry.getEnteredText());
        assertFalse(entry.isInputActive());
    }
}
