/*
 * Collects a player name after a run and keeps a table of best scores, drawing both the name-entry
 * form and the score tables. start() resets the entry state with the run's score. update() then
 * polls the inherited text input each frame, and once typing ends addScore() fills or replaces a
 * slot, sorts the table in descending order and persists it. The score array starts as the same
 * object as Game.savedProgress, and saveSettings() writes whatever Game.savedProgress holds
 * through BaseCanvas's static buffers. drawResult() chooses between the local table, the server's
 * rows and the text in ServerConnector.lastResponse, depending on the screen id and the play mode.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class HighScoreScreen extends TextEntryScreen {
    public int stage = 2;
    /**
     * Static, so it is shared by every instance; the constructor overwrites it with 10 when
     * Game.screenHeight is above 250, else with 5.
     */
    public static int maxPlayers = 1;
    /**
     * Set by addScore whenever it stores or keeps a result; on screens 6 and 7, drawResult uses it
     * to pick soft key 7 instead of 1.
     */
    public static boolean newScore;
    public int selectedIndex = 0;
    private GameScreen game;
    /**
     * Indexed as [mode][slot]. Only one mode row is allocated, so any mode passed in or read from
     * Game.scoreMode must be 0.
     */
    private LabeledTime scores[][];
    public long score = 0;
    public Scene sceneSwitcher;
    public Game display;
    public String text = "";
    /**
     * Start of the current cursor blink cycle, in milliseconds.
     */
    private long blinkTime;
    public static int minLength = 5;
    /**
     * Longest text length seen while the text was above minLength; update() uses it to notice when
     * the text shrinks back to minLength or below.
     */
    public int prevLength = 0;

    /**
     * drawResult labels local rows with these by slot index rather than with the stored labels, so
     * the array needs at least as many entries as maxPlayers can reach (10).
     */
    public String playerNames[] = {"player 1", "Player 2", "player 3", "Player 4", "player 5", "Player 6", "player 7", "Player 8", "player 9", "Player 10"};

    public HighScoreScreen(GameScreen front, Game display) {
        super(front);
        // maxPlayers must be set before the allocation below, because it gives the row length.
        if (Game.screenHeight > 250) {
            maxPlayers = 10;
        } else {
            maxPlayers = 5;
        }
        this.game = front;
        // Allocates an empty table and publishes it as Game.savedProgress; loadSettings() may then
        // replace Game.savedProgress with the stored table.
        scores = Game.savedProgress = new LabeledTime[1][maxPlayers];
        this.display = display;
        // Runs last because it calls game.loadRecord, which needs the game field assigned above.
        loadSettings();
    }

    public void start(long aScore) {
        this.blinkTime = System.currentTimeMillis();
        this.cursorOn = true;
        this.score = aScore;
        setText("");
        // addScore calls switchTo on this object, so start() must run before any score is added.
        sceneSwitcher = new Scene();
    }

    public void update() {
        if (isInputActive()) {
            text = getTypedText();
            // While the text is longer than minLength, its length is remembered. Once it drops to
            // minLength or below, setText is called once with the current text and the mark is
            // cleared. For example, with length 6, prevLength becomes 6; deleting to 5 gives 6 >
            // 5, so prevLength resets to 0 and setText runs.
            if (text.length() > minLength) {
                prevLength = text.length();
            } else if (prevLength > text.length()) {
                prevLength = 0;
                setText(text);
            }
            if (!isTyping()) {
                text = getEnteredText();
                // Text that is empty or starts with a space is rejected and the field is cleared.
                // Accepted text is trimmed before storing, so "bob " is stored as "bob".
                if (!text.equals("") && !" ".equals(text.charAt(0) + "")) {
                    addScore(text.trim(), score, Game.scoreMode);
                } else {
                    setText("");
                }
            }
            // blink the text cursor
            if (System.currentTimeMillis() - blinkTime > 500 && cursorOn) {
                cursorOn = false;
            } else if (System.currentTimeMillis() - blinkTime > 1000) {
                blinkTime = System.currentTimeMillis();
                cursorOn = true;
            }
        }
    }

    /**
     * Fills the first empty slot. Because slots are filled in order and kept sorted in descending
     * order, a full table holds its lowest score in the last slot, and only that slot is compared.
     * For example, [900,700,500,300,100] plus 250 replaces 100, and the sort leaves
     * [900,700,500,300,250]. A score of 50 changes nothing but still switches scene, sets newScore
     * and saves.
     */
    public void addScore(String player, long score, int mode) {
        boolean changed = false;
        for (int i = 0; i < scores[mode].length; i++) {
            if (scores[mode][i] == null) {
                scores[mode][i] = new LabeledTime();
                scores[mode][i].label = player;
                scores[mode][i].score = score;
                GameScreen3.currentScreen = 0;
                Game.menuSelection = 0;
                sceneSwitcher.switchTo(1, true);
                newScore = true;
                changed = true;
                break;
            } else {
                // In the full-table branch, changed is set even when the new score is lower, so
                // the table is saved either way.
                if (i == scores[mode].length - 1) {     //table is full: the last slot keeps the better score
                    if (scores[mode][i].score < score) {
                        scores[mode][i].score = score;
                        scores[mode][i].label = player;
                    }
                    GameScreen3.currentScreen = 0;
                    Game.menuSelection = 0;
                    sceneSwitcher.switchTo(1, true);
                    newScore = true;
                    changed = true;
                }
            }
        }
        // Sorting after the insert keeps the lowest score last, which the full-table branch above
        // relies on.
        sortScores(false, mode);
        if (changed) {
            saveSettings();
        }
    }

    /**
     * Column widths are measured from sample strings in the small font: a run of spaces for the
     * gap, a five-character name and "99999". The combined width is centred horizontally. For
     * example, a gap of 60, name of 40 and score of 40 give a total of 140, so on a 240-wide
     * screen the table starts at x = 50.
     */
    public void drawResult(Graphics g, int screenId) {
        int xCenter = Game.screenWidth >> 1;
        int yCenter = Game.screenHeight >> 1;
        int minusTranslated = 0;
        int tempEnd = 0;
        GameScreen.font.setStyle(GameScreen.largeFont);
        int titleHeight = GameScreen.font.getHeight();
        GameScreen.font.setStyle(GameScreen.smallFont);
        int lineHeight = GameScreen.font.getHeight();
        int gapWidth = GameScreen.font.stringWidth("               ");
        int nameWidth = GameScreen.font.stringWidth("mahes");
        int scoreWidth = GameScreen.font.stringWidth("99999");
        int total = gapWidth + nameWidth + scoreWidth;
        int titleY = 15;
        // Header labels sit one line below the title; the first data row sits two lines below the
        // title.
        int firstRowY = titleY + titleHeight + (lineHeight << 1);
        int x = (Game.screenWidth - total) >> 1;
        int textId = 44;
        String temp = null;
        // screens 6 and 8 show the local table, 7 and 9 the online one
        if (screenId == 6 && game.director.getPlayMode() == 1 || screenId == 8 && game.director.getPlayMode() == 2) {
            if (screenId == 6 && game.director.getPlayMode() == 1) {
                temp = game.getString(textId);
            } else {
                temp = game.getString(textId);
            }
        } else if ((screenId == 7 && game.director.getPlayMode() == 1) || (screenId == 9 && game.director.getPlayMode() == 2)) {
            temp = game.getString(47);
        }
        GameScreen.font.setStyle(GameScreen.largeFont);
        GameScreen.font.drawString(g, temp, Game.screenWidth >> 1, titleY, 17);
        GameScreen.font.setStyle(GameScreen.smallFont);
        String tempName = game.getString(34);
        int nameLabelWidth = GameScreen.font.stringWidth(tempName);
        String tempScore = game.getString(41);
        int scoreLabelWidth = GameScreen.font.stringWidth(tempScore);
        // Each header label is centred over its column: nameX = x + (nameWidth - labelWidth) / 2,
        // and the score header is offset past the name and the gap.
        int nameX = x + ((nameWidth - nameLabelWidth) >> 1);
        int scoreX = x + nameWidth + gapWidth + ((scoreWidth - scoreLabelWidth) >> 1);
        GameScreen.font.drawString(g, tempName, nameX, titleY + titleHeight + lineHeight, 20);
        GameScreen.font.drawString(g, tempScore, scoreX, titleY + titleHeight + lineHeight, 20);
        // && binds tighter than ||, so this reads (local screen and slot 0 empty) or (online
        // screen and requestCount 0). Slot 0 being empty means the local table is empty, since
        // addScore fills slots from 0 upward.
        if ((screenId == 6 || screenId == 8) && scores[Game.scoreMode][0] == null || (screenId == 7 || screenId == 9) && display.server.requestCount == 0) {
            // This reads (response "YES" and online screen) or any local screen; both show text 39
            // and return early. An online screen with any other response falls through to the
            // full-screen message below.
            if ((ServerConnector.lastResponse.equals("YES")) && (screenId == 7 || screenId == 9) || (screenId == 6 || screenId == 8)) {
                GameScreen.font.setStyle(GameScreen.smallFont);
                int messageHeight = GameScreen.font.getHeight();
                GameScreen.font.drawString(g, GameScreen.strings.getText(39), xCenter, yCenter - messageHeight, 17);
                if (screenId == 6 || screenId == 7) {
                    if (newScore) {
                        display.drawSoftKeys(-1, 7, g, false);
                    } else {
                        display.drawSoftKeys(-1, 1, g, false);
                    }
                } else {
                    //BACK
                    display.drawSoftKeys(7, -1, g, false);
                }
                return;
            }
            // Colour 0 is black in the MIDP RGB value, so the whole screen is blanked before the
            // server's text is shown.
            g.setColor(0);
            g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            GameScreen.font.setStyle(GameScreen.smallFont);
            GameScreen.wrappedText.layout(GameScreen.font, ServerConnector.lastResponse, Game.screenWidth);
            // Both offsets parse as (a - b) >> 1, because shift binds looser than minus. The
            // vertical one centres the block of wrapped lines by their count times the line
            // spacing.
            GameScreen.wrappedText.draw(g, Game.screenWidth - GameScreen.wrappedText.getWidth() >> 1, Game.screenHeight - (GameScreen.wrappedText.getLineCount() * GameScreen.wrappedText.getLineSpacing()) >> 1, 17);
            if (screenId == 6 || screenId == 7) {
                display.drawSoftKeys(-1, 1, g, false);
            } else {
                display.drawSoftKeys(-1, 7, g, false);
            }
        } else {
            // Row i is drawn at firstRowY + i * lineHeight. Anchor 17 is HCENTER|TOP and 20 is
            // TOP|LEFT in MIDP Graphics.
            int tempY = firstRowY;
            if ((screenId == 6 && game.director.getPlayMode() == 1) || (screenId == 8 && game.director.getPlayMode() == 2)) {
                for (int i = 0; i < scores[Game.scoreMode].length; i++) {
                    if (scores[Game.scoreMode][i] != null) {
                        GameScreen.font.setStyle(GameScreen.smallFont);
                        // The name is centred at the middle of the name header label, so every row
                        // lines up under that label whatever the name's width.
                        GameScreen.font.drawString(g, playerNames[i], nameX + (nameLabelWidth >> 1), tempY + (lineHeight * i), 17);
                        // right-align the score
                        int valueX = x + total - GameScreen.font.stringWidth(scores[Game.scoreMode][i].score + "");
                        GameScreen.font.drawString(g, scores[Game.scoreMode][i].score + "", valueX, tempY + (lineHeight * i), 20);
                    }
                }
                if (screenId == 8) {
                    display.drawSoftKeys(-1, 7, g, false);
                } else if (screenId == 6) {
                    if (newScore) {
                        display.drawSoftKeys(-1, 7, g, false);
                    } else {
                        display.drawSoftKeys(-1, 1, g, false);
                    }
                }
            } else if (((screenId == 7 && game.director.getPlayMode() == 1) || (screenId == 9 && game.director.getPlayMode() == 2)) && (ServerConnector.lastResponse.equals("YES"))) {
                // The request array can be longer than requestCount, so only rows below
                // requestCount that hold an entry are drawn.
                for (int i = 0; i < display.server.requests.length; i++) {
                    if (display.server.requests[i] != null && i < display.server.requestCount) {
                        GameScreen.font.setStyle(GameScreen.smallFont);
                        GameScreen.font.drawString(g, display.server.requests[i].label, x, tempY + (lineHeight * i), 20);
                        int valueX = x + total - GameScreen.font.stringWidth(display.server.requests[i].score + "");
                        GameScreen.font.drawString(g, display.server.requests[i].score + "", valueX, tempY + (lineHeight * i), 20);
                    }
                }
                if (screenId == 9) {
                    display.drawSoftKeys(-1, 7, g, false);
                } else if (screenId == 7) {
                    display.drawSoftKeys(-1, 1, g, false);
                }
            } else if (((screenId == 7 && game.director.getPlayMode() == 1) || (screenId == 9 && game.director.getPlayMode() == 2)) && !ServerConnector.lastResponse.equals("YES")) {
                g.setColor(0);
                g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                GameScreen.font.setStyle(GameScreen.smallFont);
                GameScreen.font.drawString(g, ServerConnector.lastResponse, Game.screenWidth >> 1, Game.screenHeight >> 1, 17);
                if (screenId == 9) {
                    display.drawSoftKeys(-1, 7, g, false);
                } else if (screenId == 7) {
                    display.drawSoftKeys(-1, 1, g, false);
                }

            }
        }
    }

    public void render(Graphics g) {

        drawInput(g);
    }

    public void drawInput(Graphics g) {
        int buffer = 0;
        // Height of the form: two large-font lines, four small-font lines and six margins. The
        // next line turns it into the top offset that centres the form vertically.
        int yLoc = (Game.largeFontHeight << 1) + Game.fontHeight + Game.fontHeight + (Game.fontHeight << 1) + (ScrollMenu.margin * 6);
        // Parses as (screenHeight - yLoc) >> 1. For example, with fontHeight 16, largeFontHeight
        // 20 and a margin of 4, the block is 128, so on a 320-high screen the form starts at 96.
        // That gives msgY 100, numY 116, msg2Y 140, textY 164 and okY 200.
        yLoc = Game.screenHeight - yLoc >> 1;
        String msg = GameScreen.strings.getText(35);
        String num = score + "";
        String msg2 = GameScreen.strings.getText(36);
        String caret = text;
        String ok = GameScreen.strings.getText(30);
        int msgY = yLoc + ScrollMenu.margin;
        int numY = msgY + Game.fontHeight;
        int msg2Y = numY + Game.fontHeight + (ScrollMenu.margin << 1);
        int textY = msg2Y + Game.fontHeight + (ScrollMenu.margin << 1);
        int okY = textY + (Game.fontHeight << 1) + ScrollMenu.margin;
        GameScreen.font.setStyle(GameScreen.smallFont);
        // The typed text is centred. Its left edge is kept so the cursor can be placed right after
        // its last character.
        int textX = (Game.screenWidth - GameScreen.font.stringWidth(caret)) >> 1;
        GameScreen.font.setStyle(GameScreen.smallFont);
        GameScreen.font.drawString(g, msg, Game.screenWidth >> 1, msgY, 17);
        GameScreen.font.setStyle(GameScreen.smallFont);
        GameScreen.font.drawString(g, num, Game.screenWidth >> 1, numY, 17);
        GameScreen.font.setStyle(GameScreen.smallFont);
        GameScreen.font.drawString(g, msg2, Game.screenWidth >> 1, msg2Y, 17);
        GameScreen.font.setStyle(GameScreen.smallFont);
        GameScreen.font.drawString(g, caret, textX, textY, 20);
        GameScreen.font.drawString(g, ok, Game.screenWidth >> 1, okY, 17);
        if (cursorOn) {
            // 16777215 is 0xFFFFFF, white. The cursor is a bar 2 wide and one font line tall, at
            // textX plus the text's width.
            g.setColor(16777215);
            BaseCanvas.fillArea(g, (textX + GameScreen.font.stringWidth(text)), textY, 2, Game.fontHeight);
        }
        // Soft key 5 is shown only while some text has been typed.
        if (text.length() > 0) {
            display.drawSoftKeys(5, 7, g, false);
        } else {
            display.drawSoftKeys(-1, 7, g, false);
        }
    }

    /**
     * Exchange sort over every pair (i, j > i): false gives descending order and true ascending.
     * Pairs with a null on either side are never swapped, so empty slots stay where they are. For
     * example, [300,500,100] descending swaps slots 0 and 1 to [500,300,100], and then no pair is
     * out of order.
     */
    public void sortScores(boolean reverse, int mode) {
        if (!reverse) {
            for (int i = 0; i < scores[mode].length; i++) {
                for (int j = i + 1; j < scores[mode].length; j++) {
                    if ((scores[mode][i] != null) && (scores[mode][j] != null) && scores[mode][i].score < scores[mode][j].score) {
                        LabeledTime temp = scores[mode][i];
                        scores[mode][i] = scores[mode][j];
                        scores[mode][j] = temp;
                    }
                }
            }
        } else {
            for (int i = 0; i < scores[mode].length; i++) {
                for (int j = i + 1; j < scores[mode].length; j++) {
                    if ((scores[mode][i] != null) && (scores[mode][j] != null) && scores[mode][i].score > scores[mode][j].score) {
                        LabeledTime temp = scores[mode][i];
                        scores[mode][i] = scores[mode][j];
                        scores[mode][j] = temp;
                    }
                }
            }

        }
    }

    public void loadSettings() {
        byte recordId = 1;
        // The BaseCanvas read helpers share a static cursor, so it is reset before a new buffer is
        // parsed.
        BaseCanvas.readPos = 0;
        BaseCanvas.readBuffer = game.loadRecord(recordId);
        // With no stored record the buffer is null, and the options and progress already in Game
        // are kept.
        if (BaseCanvas.readBuffer != null) {
            // Options are read before progress, matching the order saveSettings() writes them.
            Game.savedOptions = BaseCanvas.readOptions();
            Game.savedProgress = BaseCanvas.readProgress();
        }

    }

    public void saveSettings() {
        byte recordId = 1;
        BaseCanvas.writePos = 0;
        // A fresh 128-byte buffer is used for each save. Options then progress are written in the
        // order loadSettings() reads them, and both methods use record 1.
        BaseCanvas.writeBuffer = new byte[128];
        BaseCanvas.writeOptions(Game.savedOptions);
        BaseCanvas.writeProgress(Game.savedProgress);
        game.saveRecord(recordId, BaseCanvas.writeBuffer);
    }
}
