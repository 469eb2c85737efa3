/*
 * Reads the application properties into static flags once, when the MIDlet is constructed. The
 * first startApp creates one GameScreen and shows it. Later startApp calls pass state 2 to that
 * screen, pauseApp passes 1, and destroyApp stops the screen before telling the platform the
 * MIDlet has ended.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

public class GameMIDlet extends MIDlet
{
	public static boolean swapSoftKeys, swapDirections, extendedMenu, showFullText, alternateHelp;

	public static String extraSplash, platformUrl;

	private static GameMIDlet instance;

	private GameScreen screen;

	public GameMIDlet()
	{
		instance = this;
		swapSoftKeys = isOn("swapSoftKeys");
		swapDirections = isOn("swapDirections");
		extendedMenu = isOn("extendedMenu");
		showFullText = isOn("showFullText");
		alternateHelp = isOn("alternateHelp");
		extraSplash = getAppProperty("extraSplash");
		platformUrl = getAppProperty("platformUrl");
	}

	public static GameMIDlet getInstance() { return instance; }

	/**
	 * Only the exact text "true" turns a flag on; a missing property comes back as null, which
	 * equals nothing, so the flag stays false.
	 */
	private boolean isOn(final String name) { return "true".equals(getAppProperty(name)); }

	public void startApp()
	{
		if (screen == null)
		{
			screen = new GameScreen(this);
			Display.getDisplay(this).setCurrent(screen);
		}
		else
		{
			screen.onStateChange(2);
		}
	}

	public void pauseApp()
	{
		if (screen != null) screen.onStateChange(1);
	}

	public void destroyApp(final boolean unconditional)
	{
		if (screen != null) screen.stop();
		notifyDestroyed();
	}
}
