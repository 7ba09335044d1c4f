/*
 * Keeps the one MIDlet in a static field, set by the constructor, so getInstance() and exit() can
 * reach it anywhere. Pausing and destroying do no work of their own.
 */
package com.molyfun.spicyredcliff.mian;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Ticker;

/**
 * The MIDlet: startApp shows the Ticker canvas full screen, which runs the screens.
 */
public final class SpicyRedCliff extends MIDlet {

	private static SpicyRedCliff instance;

	public SpicyRedCliff() {
		instance = this;
	}

	public static SpicyRedCliff getInstance() {
		return instance;
	}

	public final Display getDisplay() {
		return Display.getDisplay(this);
	}

	protected final void startApp() {
		Ticker ticker = Ticker.getInstance();
		ticker.setFullScreenMode(true);
		getDisplay().setCurrent(ticker);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}

	public static void exit() {
		// The constructor must have run first, or instance is still null.
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
