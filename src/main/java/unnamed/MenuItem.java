/*
 * A menu entry drawn centred on a point, using frame 1 when highlighted and frame 0 otherwise;
 * taps are tested against frame 0's size around that centre.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen's item: a normal and a highlighted frame, placed by its centre.
 */
public final class MenuItem {

	private final Image[] frames;
	private int x;
	private int y;

	public MenuItem(Image[] frames) {
		this.frames = frames;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final int getHeight() {
		return this.frames[0].getHeight();
	}

	final boolean contains(int px, int py) {
		int w = this.frames[0].getWidth();
		// Edges count as inside: a 24-wide item centred at x 100 takes taps from 88 to 112.
		return Math.abs(px - this.x) <= w / 2 && Math.abs(py - this.y) <= this.getHeight() / 2;
	}

	final void paint(Graphics graphics, boolean highlighted) {
		graphics.drawImage(this.frames[highlighted ? 1 : 0], this.x, this.y, Graphics.HCENTER | Graphics.VCENTER);
	}
}
