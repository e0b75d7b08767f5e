package com.ei.bp;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.AboutScreen;
import unnamed.HelpScreen;
import unnamed.MainMenuScreen;
import unnamed.Screen;
import unnamed.ScreenListener;

/**
 * The MIDlet that the host starts: the main menu, the help and about screens and the game view.
 * A game is saved in a record store on Home and on Exit, and read back by Resume.
 */
public final class Main extends MIDlet implements ScreenListener {

	/**
	 * The tests open and delete a record store of this same name.
	 */
	private static final String STORE = "game";
	/**
	 * This flag is part of a saved game. The engine test shows that loading a save sets it again.
	 */
	private static boolean optionEnabled = false;

	private Display display;
	private GameView game;
	private MainMenuScreen menu;
	private boolean playing = false;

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
		// Always true, so crate kinds 3 to 5 never appear from play.
		return true;
	}

	protected void startApp() {
		// The view and the menu are made only once, so a later startApp keeps the game that is in
		// progress.
		if (this.display == null) {
			this.display = Display.getDisplay(this);
			this.game = new GameView(this);
			this.menu = new MainMenuScreen(this.game.getWidth(), this.game.getHeight(), this);
		}
		// Every start, including a restart after a pause, shows the menu.
		this.display.setCurrent(this.menu);
	}

	protected void pauseApp() {
	}

	/**
	 * Saves a game in progress.
	 */
	protected void destroyApp(boolean unconditional) {
		// Once a game has begun, playing stays true, so Exit saves even when chosen from the menu
		// after Home.
		if (this.playing) {
			this.save();
		}
	}

	/**
	 * Menu items: 0 Resume, 1 New Game, 2 Help, 3 About, 4 Exit. The only item of Help and About
	 * is back.
	 */
	public void itemChosen(Screen screen, int item) {
		int w = this.game.getWidth();
		int h = this.game.getHeight();
		// Any other screen is Help or About, and choosing their only item goes back.
		if (screen != this.menu) {
			this.display.setCurrent(this.menu);
		} else if (item == 0) {
			byte[] saved = this.read();
			// If nothing is saved, or loadState rejects the bytes, the menu stays shown.
			if (saved != null && this.game.engine.loadState(saved)) {
				this.play();
			}
		} else if (item == 1) {
			this.game.engine.restartLevel();
			this.play();
		} else if (item == 2) {
			this.display.setCurrent(new HelpScreen(w, h, this.game.hasPointerEvents(), this));
		} else if (item == 3) {
			this.display.setCurrent(new AboutScreen(w, h, this));
		} else if (item == 4) {
			// MIDP does not call destroyApp when a MIDlet ends itself with notifyDestroyed, so the
			// save is done here first.
			this.destroyApp(true);
			this.notifyDestroyed();
		}
	}

	private void play() {
		this.playing = true;
		this.display.setCurrent(this.game);
	}

	/**
	 * The right soft key of the game view: saves the game and shows the menu.
	 */
	final void home() {
		this.save();
		this.display.setCurrent(this.menu);
	}

	private void save() {
		byte[] data;
		// The snapshot is taken under the view's lock, so no tick runs during it. The slower store
		// write happens outside the lock.
		synchronized (this.game) {
			data = this.game.engine.saveState();
		}
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			// The store holds one record. The first add in a new store gets ID 1, and later saves
			// overwrite record 1.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			// Nothing is saved; the menu still shows.
		}
	}

	private byte[] read() {
		try {
			// Creating the store if needed lets the first Resume find it empty and return null
			// instead of failing.
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
			store.closeRecordStore();
			return data;
		} catch (RecordStoreException e) {
			return null;
		}
	}
}
