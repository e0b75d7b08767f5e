/*
 * Drives the whole MIDlet in MicroEmulator: each test clears the saved game, starts a fresh Main,
 * sends key and pointer events through the display, and checks which screen is current and what
 * the engine holds. The display handles events on its own thread, so every check first waits
 * through settle. Engine state that the view's ticking thread also uses is changed inside a lock
 * on the view, the same lock GameView takes around each tick and input event.
 */
package com.ei.bp;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import unnamed.AboutScreen;
import unnamed.Emulator;
import unnamed.HelpScreen;
import unnamed.MainMenuScreen;
import unnamed.Probe;

public class MainTest {

	/**
	 * Key codes the emulated device sends; the two soft keys are the codes GameView checks for.
	 */
	static final int UP = -1;
	static final int DOWN = -2;
	static final int RIGHT = -4;
	static final int FIRE = -5;
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;

	Main main;
	MIDletAccess access;

	@Before
	public void start() throws Exception {
		Emulator.start();
		try {
			// Starting with no record means Resume finds nothing until a test saves; the exception
			// when no store exists is ignored.
			RecordStore.deleteRecordStore("game");
		} catch (Exception e) {
			// nothing saved yet
		}
		this.main = launch();
	}

	Main launch() throws Exception {
		Main midlet = new Main();
		MIDletBridge.setCurrentMIDlet(midlet);
		this.access = MIDletBridge.getMIDletAccess(midlet);
		this.access.startApp();
		return midlet;
	}

	/** Waits until the display has handled every event sent before, and the events they sent. */
	void settle() throws InterruptedException {
		// callSerially runs after the events queued before it, so each round waits out one wave,
		// and three rounds let events posted by earlier handlers drain too.
		for (int i = 0; i < 3; i++) {
			final CountDownLatch done = new CountDownLatch(1);
			Display.getDisplay(this.main).callSerially(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			assertTrue(done.await(5, TimeUnit.SECONDS));
		}
	}

	Displayable current() throws InterruptedException {
		settle();
		return Display.getDisplay(this.main).getCurrent();
	}

	void key(int keyCode) {
		DisplayAccess display = this.access.getDisplayAccess();
		display.keyPressed(keyCode);
		display.keyReleased(keyCode);
	}

	GameView game() throws InterruptedException {
		Displayable shown = current();
		assertTrue(shown instanceof GameView);
		return (GameView) shown;
	}

	/** Waits for the view's ticks to drive the car right of x; past its spawning state, they do. */
	void awaitCarRightOf(GameView view, int x) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Polls rather than ticking by hand, because the view's own thread runs the engine; ten
		// seconds bounds the wait.
		while (Probe.carX(view.engine) <= x && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertTrue(Probe.carX(view.engine) > x);
	}

	byte[] saved() throws Exception {
		RecordStore store = RecordStore.openRecordStore("game", true);
		byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
		store.closeRecordStore();
		return data;
	}

	@Test
	public void startShowsTheMainMenu() throws Exception {
		Displayable menu = current();
		assertTrue(menu instanceof MainMenuScreen);
		assertEquals(5, ((MainMenuScreen) menu).itemCount());
	}

	@Test
	public void newGameShowsLevelOneAndItsTicksDriveTheCar() throws Exception {
		// From Resume at index 0, one DOWN highlights New Game.
		key(DOWN);
		key(FIRE);
		GameView view = game();
		assertTrue(Probe.progress(view.engine).startsWith("1/"));
		int x = Probe.carX(view.engine);
		this.access.getDisplayAccess().keyPressed(RIGHT);
		awaitCarRightOf(view, x);
		this.access.getDisplayAccess().keyReleased(RIGHT);
	}

	@Test
	public void helpAndAboutReturnToTheMenu() throws Exception {
		Displayable menu = current();
		key(DOWN);
		key(DOWN);
		key(FIRE);
		assertTrue(current() instanceof HelpScreen);
		key(FIRE);
		assertSame(menu, current());
		key(DOWN);
		key(FIRE);
		assertTrue(current() instanceof AboutScreen);
		key(FIRE);
		assertSame(menu, current());
	}

	@Test
	public void homeSavesAndResumeBringsTheGameBack() throws Exception {
		Displayable menu = current();
		// With no saved record, Resume at index 0 leaves the menu showing.
		key(FIRE);
		assertSame("nothing saved to resume", menu, current());
		key(DOWN);
		key(FIRE);
		GameView view = game();
		String progress;
		synchronized (view) {
			Probe.addPoints(view.engine, 300);
			progress = Probe.progress(view.engine);
		}
		key(RIGHT_SOFT);
		assertSame(menu, current());
		assertNotNull(saved());
		// Moving the engine on after the save shows that Resume really reloads the record rather
		// than just showing the view again.
		view.engine.nextLevel();
		// The highlight is still on New Game, so UP goes back to Resume.
		key(UP);
		key(FIRE);
		assertSame(view, game());
		assertEquals(progress, Probe.progress(view.engine));
	}

	@Test
	public void leftSoftKeyGoesOnAfterLevelClearAndGameOver() throws Exception {
		key(DOWN);
		key(FIRE);
		GameView view = game();
		synchronized (view) {
			Probe.clearLevel(view.engine);
			assertTrue(view.engine.isLevelClear());
		}
		key(LEFT_SOFT);
		// The left soft key is handled on the display's thread, so the engine is checked only
		// after settle.
		settle();
		assertFalse(view.engine.isLevelClear());
		assertTrue(Probe.progress(view.engine).startsWith("2/"));
		synchronized (view) {
			Probe.endGame(view.engine);
			assertTrue(view.engine.isGameOver());
		}
		key(LEFT_SOFT);
		settle();
		assertFalse(view.engine.isGameOver());
		assertTrue(Probe.progress(view.engine).startsWith("1/"));
	}

	@Test
	public void exitSavesTheGameAndResumeContinuesItAfterARestart() throws Exception {
		key(DOWN);
		key(FIRE);
		GameView view = game();
		key(RIGHT_SOFT);
		settle();
		// Deleting the record Home wrote means the one found after relaunch can only come from
		// Exit's save.
		RecordStore.deleteRecordStore("game");
		String progress;
		synchronized (view) {
			Probe.addPoints(view.engine, 200);
			progress = Probe.progress(view.engine);
		}
		// Home left the highlight on New Game at index 1; three DOWNs reach Exit at index 4.
		key(DOWN);
		key(DOWN);
		key(DOWN);
		key(FIRE);
		// The ended MIDlet's display handles no more events, so this waits for its context to go.
		long end = System.currentTimeMillis() + 5000;
		while (MIDletBridge.getMIDletContext(this.main) != null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertNull(MIDletBridge.getMIDletContext(this.main));
		assertNotNull(saved());

		this.main = launch();
		// The relaunched menu starts with Resume highlighted, so FIRE loads the saved game.
		key(FIRE);
		assertEquals(progress, Probe.progress(game().engine));
	}

	@Test
	public void aTapChoosesAMenuItemAndASwipeSteers() throws Exception {
		Displayable menu = current();
		DisplayAccess display = this.access.getDisplayAccess();
		// Items are 24 pixels high, stacked down from a ninth of the height: Help is the third.
		display.pointerPressed(menu.getWidth() / 2, menu.getHeight() / 9 + 2 * 24);
		assertTrue(current() instanceof HelpScreen);
		key(FIRE);
		assertSame(menu, current());
		// One item lower is New Game, which starts level one.
		display.pointerPressed(menu.getWidth() / 2, menu.getHeight() / 9 + 24);
		GameView view = game();
		int x = Probe.carX(view.engine);
		// A drag of 80 pixels right and 10 down passes the 10-pixel swipe limit and is mostly
		// horizontal, so the view holds RIGHT until the next touch.
		display.pointerPressed(40, 100);
		display.pointerReleased(120, 110);
		awaitCarRightOf(view, x);
	}
}
