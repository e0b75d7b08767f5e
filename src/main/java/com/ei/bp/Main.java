package com.ei.bp;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host starts.
 */
public final class Main extends MIDlet {

	private static boolean optionEnabled = false;

	public static boolean isOptionEnabled() {
		return optionEnabled;
	}

	public static void setOptionEnabled(boolean enabled) {
		optionEnabled = enabled;
	}

	/**
	 * This build is the lite edition, which holds back crate kinds 3 to 5.
	 */
	public static boolean isLimited() {
		return true;
	}

	protected void startApp() {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
