/*
 * Turns keypad presses into characters multi-tap style, where quick repeats of one digit cycle
 * through its letters. handleKey maps a code through processKey, parks any resulting character in
 * pendingChar and returns 0 as consumed; other codes go back to the caller. tick must run once per
 * update to count down the timeout and move pending state into the committed fields that the
 * getters read.
 */
package unnamed;

public class T9Input {

    private int prevLastKey;
    public int timeout;
    public boolean changed;
    private int cycleIndex;
    private int caseMode;
    private boolean repeatFlag;
    private int lastKey;
    private boolean holding;
    private boolean committedRepeat;
    private char committedChar;
    private volatile boolean enabled;
    private int prevCaseMode;
    private char pendingChar;

    // letters cycled through by each digit key, indexed by digit
    private static final String[] KEY_LETTERS = new String[] {
        "0", "111", "abc2", "def3", "ghi4", "jkl5",
        "mno6", "pqrs7", "tuv8", "wxyz9"
    };

    public T9Input() {
        enabled = false;
        changed = false;
    }

    public void setEnabled(boolean v) {
        enabled = v;
        // Enabling or disabling always clears all typing state and sets caseMode back to 1.
        reset();
    }

    public void reset() {
        holding = false;
        changed = false;
        lastKey = 0;
        cycleIndex = 0;
        prevLastKey = 0;
        caseMode = 1;
        pendingChar = 0;
        repeatFlag = false;
        prevCaseMode = 1;
        committedChar = 0;
        committedRepeat = false;
    }

    public char getCommittedChar() {
        return committedChar;
    }

    public boolean isCommittedRepeat() {
        return committedRepeat;
    }

    public void tick(int delta) {
        if (!enabled) {
            return;
        }
        if (timeout > 0) {
            timeout -= delta;
        }
        if (holding && timeout <= 0) {
            holding = false;
        }
        // move the pending state into the committed state
        prevCaseMode = caseMode;
        committedChar = pendingChar;
        pendingChar = 0;
        // committedRepeat is true when this update's key was a further press of the key that was
        // already current at the previous tick.
        committedRepeat = repeatFlag;
        repeatFlag = false;
        changed = false;
        prevLastKey = lastKey;
    }

    public int handleKey(int key) {
        if (key == 0 || !enabled) {
            return key;
        }
        int ch = processKey(key);
        // printable ASCII, backspace or newline
        if ((ch >= 32 && ch <= 127) || ch == 8 || ch == 10) {
            pendingChar = (char) ch;
            // With caseMode at 1, as reset leaves it, a cycled 'b' is stored as 'B'.
            if (pendingChar >= 'a' && pendingChar <= 'z' && caseMode == 1) {
                pendingChar -= 32; // toUpperCase
            }
            if (timeout <= 0) {
                holding = false;
            }
            // Returning 0 tells the caller the key was consumed here.
            ch = 0;
        }
        return ch;
    }

    private int processKey(int key) {
        if (key == 42) {    // '*' — shift/case switch
            advanceCase();
            // Returning 0 makes handleKey treat the '*' press as consumed, because 0 falls outside
            // its character range.
            key = 0;
            cycleIndex = 0;
            timeout = 0;
        } else if (key == 35) {     // '#' — space
            key = 32;
            cycleIndex = 0;
            timeout = 0;
        } else if (key < 48 || key > 57) {
            // not a digit key
            cycleIndex = 0;
            timeout = 0;
        } else {
            String letters = KEY_LETTERS[key - 48];
            // Cycling needs the same digit again before timeout runs out. On key 50 ('2') the
            // letters are "abc2", so four quick presses give a, b, c, 2, and a fifth press wraps
            // back to a.
            if (key == lastKey && timeout > 0) {
                cycleIndex++;
                if (cycleIndex >= letters.length()) {
                    cycleIndex = 0;
                }
                if (prevLastKey == key) {
                    repeatFlag = true;
                }
            } else {
                lastKey = key;
                cycleIndex = 0;
                changed = true;
            }
            key = letters.charAt(cycleIndex);
            // Each digit press gives the next press 750 units of tick delta to continue the cycle.
            timeout = 750;
        }

        return key;
    }

    private void advanceCase() {
        caseMode++;
        if (caseMode >= 1) {
            caseMode = 1;
        }
        holding = false;
    }
}
