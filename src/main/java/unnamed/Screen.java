/*
 * A menu canvas that paints a fixed array of items, with the chosen one highlighted, and reports
 * each choice to its listener. Subclasses fill the items through addItem and place them in
 * layoutItems, which sizeChanged calls before repainting. Up and down move the highlight round the
 * list and fire reports it, while a tap on an item highlights and reports it at once.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A full-screen menu canvas. Up and down move the highlight; fire, or a tap on an item, tells the
 * listener which item was chosen.
 */
public abstract class Screen extends Canvas {

	private final MenuItem[] items;
	private final ScreenListener listener;
	private int chosen = 0;

	protected Screen(int itemCount, ScreenListener listener) {
		// Subclasses must fill every slot, since paintScreen and pointerPressed call into each
		// entry.
		this.items = new MenuItem[itemCount];
		this.listener = listener;
		this.setFullScreenMode(true);
	}

	protected final void addItem(int index, MenuItem item) {
		this.items[index] = item;
	}

	public final MenuItem getItem(int index) {
		return this.items[index];
	}

	public final int itemCount() {
		return this.items.length;
	}

	protected final Image loadImage(String name) {
		return TileSet.load("/" + name);
	}

	/**
	 * Cuts an image of frames stacked from top to bottom into one image a frame.
	 */
	protected final Image[] loadImage(String name, int frames) {
		Image image = this.loadImage(name);
		// Integer division: a 50-pixel strip cut into 2 frames gives 25-pixel frames, and any
		// leftover rows at the bottom are dropped.
		int h = image.getHeight() / frames;
		Image[] result = new Image[frames];
		for (int i = 0; i < frames; i++) {
			result[i] = Image.createImage(image, 0, i * h, image.getWidth(), h, Sprite.TRANS_NONE);
		}
		return result;
	}

	public abstract void layoutItems(int width, int height);

	protected void paintScreen(Graphics graphics) {
		for (int i = 0; i < this.items.length; i++) {
			this.items[i].paint(graphics, i == this.chosen);
		}
	}

	protected final void paint(Graphics graphics) {
		this.paintScreen(graphics);
	}

	protected final void sizeChanged(int w, int h) {
		this.layoutItems(w, h);
		this.repaint();
	}

	protected final void keyPressed(int keyCode) {
		int action = this.getGameAction(keyCode);
		if (action == UP) {
			// Adding the length before subtracting keeps the index from going negative: with 5
			// items, up from 0 gives (0 + 5 - 1) % 5 = 4, the last item.
			this.chosen = (this.chosen + this.items.length - 1) % this.items.length;
		} else if (action == DOWN) {
			this.chosen = (this.chosen + 1) % this.items.length;
		} else if (action == FIRE) {
			this.listener.itemChosen(this, this.chosen);
		}
		this.repaint();
	}

	protected final void pointerPressed(int x, int y) {
		for (int i = 0; i < this.items.length; i++) {
			if (this.items[i].contains(x, y)) {
				this.chosen = i;
				this.repaint();
				this.listener.itemChosen(this, i);
				return;
			}
		}
	}
}
