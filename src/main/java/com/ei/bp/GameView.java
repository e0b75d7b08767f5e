package com.ei.bp;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.GameEngine;

/**
 * The game's full-screen view. While it is shown, a thread ticks and draws the engine about 20
 * times a second. A swipe is held like a direction key until the next touch; a tap fires.
 */
final class GameView extends GameCanvas implements Runnable {

	/**
	 * These are the codes the tests send for the left and right soft keys.
	 */
	private static final int LEFT_SOFT_KEY = -6;
	private static final int RIGHT_SOFT_KEY = -7;
	// A touch that moves less than this many pixels is a tap.
	private static final int SWIPE = 10;

	final GameEngine engine;
	private final Main main;
	/**
	 * Volatile, so the loop sees a change made on the event thread and stops after its current
	 * tick.
	 */
	private volatile Thread thread = null;
	private int touchKeys = 0;
	private int pressX;
	private int pressY;

	GameView(Main main) {
		super(false);
		this.setFullScreenMode(true);
		this.main = main;
		this.engine = new GameEngine(this.getWidth(), this.getHeight());
	}

	protected final void showNotify() {
		// A new thread on every show. An older loop that is still running sees it is no longer the
		// current thread and exits.
		this.thread = new Thread(this);
		this.thread.start();
	}

	protected final void hideNotify() {
		this.thread = null;
	}

	public final void run() {
		Graphics graphics = this.getGraphics();
		Thread current = Thread.currentThread();
		while (this.thread == current) {
			long start = System.currentTimeMillis();
			this.tick(graphics);
			// Each frame takes 50 ms, so the loop ticks 20 times a second. A 30 ms tick sleeps 20
			// ms; a 60 ms tick does not sleep at all.
			long wait = 50 - (System.currentTimeMillis() - start);
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * The flush waits for the display's event thread, so it runs outside the lock that key and
	 * touch events take.
	 */
	private void tick(Graphics graphics) {
		synchronized (this) {
			// Touch bits are ORed with the real key states, so a held swipe adds to any key that
			// is pressed.
			this.engine.update(this.getKeyStates() | this.touchKeys);
			// A tap is cleared after one tick, so it fires once. A swipe stays set, like a held
			// key, until the next touch press clears it.
			if (this.touchKeys == FIRE_PRESSED) {
				this.touchKeys = 0;
			}
			this.engine.render(graphics);
		}
		this.flushGraphics();
	}

	/**
	 * Runs under the tick's lock, so the viewport never changes partway through an update or
	 * render.
	 */
	protected final synchronized void sizeChanged(int w, int h) {
		this.engine.setViewport(w, h);
	}

	/**
	 * The soft keys do what the HUD labels them: left is Next after a level clear and New Game
	 * after game over, right is Home.
	 */
	protected final void keyPressed(int keyCode) {
		if (keyCode == RIGHT_SOFT_KEY) {
			// Home takes this view's lock itself while it saves.
			this.main.home();
		} else if (keyCode == LEFT_SOFT_KEY) {
			// The level changes under the lock the tick holds, so no tick sees a level that is
			// only partly set up.
			synchronized (this) {
				if (this.engine.isLevelClear()) {
					this.engine.nextLevel();
				} else if (this.engine.isGameOver()) {
					this.engine.restartLevel();
				}
			}
		}
	}

	protected final synchronized void pointerPressed(int x, int y) {
		this.pressX = x;
		this.pressY = y;
		this.touchKeys = 0;
	}

	protected final synchronized void pointerReleased(int x, int y) {
		int dx = x - this.pressX;
		int dy = y - this.pressY;
		// Both moves under 10 pixels make a tap. For example, dx 9 and dy -3 fire.
		if (Math.abs(dx) < SWIPE && Math.abs(dy) < SWIPE) {
			this.touchKeys = FIRE_PRESSED;
		} else if (Math.abs(dx) > Math.abs(dy)) {
			this.touchKeys = dx > 0 ? RIGHT_PRESSED : LEFT_PRESSED;
		} else {
			// Screen y grows downward, so a positive dy means down.
			this.touchKeys = dy > 0 ? DOWN_PRESSED : UP_PRESSED;
		}
	}
}
