/*
 * Holds connection state for server requests and, when constructed, sizes the high-score list to
 * the screen: a height above 290 pixels allows 10 entries, otherwise 5, with one LabeledTime
 * preallocated per entry.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public class ServerConnector {
    public Game owner;

    public String url = null;
    public String[] urlParts = null;
    public String[] paramNames = null;

    public static String lastResponse = "";

    public InputStream responseStream = null;
    public HttpConnection connection = null;

    public String errorText = null;
    public LabeledTime[] requests;
    public int requestCount;

    public static String supportNumber = "910000000000";

    public int retries = 0;

    public HttpConnection pendingConnection = null;

    public static boolean enabled = true;

    public ServerConnector(Game owner) {
        this.owner = owner;

        // taller screens list more entries
        if (Game.screenHeight > 290) {
            HighScoreScreen.maxPlayers = 10;
        } else {
            HighScoreScreen.maxPlayers = 5;
        }
        // HighScoreScreen.maxPlayers is static, so each new connector resets it for every screen
        // that reads it.
        this.requests = new LabeledTime[HighScoreScreen.maxPlayers];
        for (byte index = 0; index < HighScoreScreen.maxPlayers; index++) {
            this.requests[index] = new LabeledTime();
        }
    }
}
