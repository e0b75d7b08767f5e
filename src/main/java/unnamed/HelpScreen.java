/*
 * Help screen: white instructions centred on a black background, with one back item at the bottom.
 * layoutItems stores the size that painting uses and places the item. paintScreen draws every line
 * on its baseline, adds a touch section only when touchControls is set, then passes to the base
 * paintScreen with the bold font selected.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends Screen {

	private final boolean touchControls;
	private int width;
	private int height;
	private final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public HelpScreen(int width, int height, boolean touchControls, ScreenListener listener) {
		// One item slot, filled at index 0 below.
		super(1, listener);
		this.loadImage("splash2.png");
		this.touchControls = touchControls;
		this.addItem(0, new MenuItem(this.loadImage("back.png", 2)));
		this.layoutItems(width, height);
	}

	public final void layoutItems(int width, int height) {
		this.width = width;
		this.height = height;
		int x = this.width / 2;
		MenuItem item = this.getItem(0);
		// The y value is height minus half the item height minus 1; example: height 320 and item
		// height 40 give 299.
		item.setPosition(x, this.height - item.getHeight() / 2 - 1);
	}

	/**
	 * Help text is centred on x, each line on its baseline; a gap of one and a half lines
	 * separates sections.
	 */
	protected final void paintScreen(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, this.width, this.height);
		// 16777215 is 0xFFFFFF, which is white.
		graphics.setColor(16777215);
		int x = this.width / 2;
		// Lines are anchored on their baselines, so the first line's ascent sits above this
		// twelfth of the height.
		int y = this.height / 12;
		graphics.setFont(this.plainFont);
		graphics.drawString("Yellow Car stuck in", x, y, Graphics.BASELINE | Graphics.HCENTER);
		y += this.plainFont.getHeight();
		graphics.setFont(this.plainFont);
		graphics.drawString("City! Find da Way to", x, y, Graphics.BASELINE | Graphics.HCENTER);
		y += this.plainFont.getHeight();
		graphics.drawString("reach \"STOP\" mark.", x, y, Graphics.BASELINE | Graphics.HCENTER);
		y += this.plainFont.getHeight();
		graphics.drawString("Beware of Bad Cars.", x, y, Graphics.BASELINE | Graphics.HCENTER);
		y += 3 * this.plainFont.getHeight() / 2;
		graphics.setFont(this.boldFont);
		graphics.drawString("Key Controls", x, y, Graphics.BASELINE | Graphics.HCENTER);
		// The step after each heading uses the plain font height, even though the heading is bold.
		y += this.plainFont.getHeight();
		graphics.setFont(this.plainFont);
		graphics.drawString("Move: Direction keys", x, y, Graphics.BASELINE | Graphics.HCENTER);
		y += this.plainFont.getHeight();
		graphics.drawString("Fire: fire key", x, y, Graphics.BASELINE | Graphics.HCENTER);
		if (this.touchControls) {
			y += 3 * this.plainFont.getHeight() / 2;
			graphics.setFont(this.boldFont);
			graphics.drawString("Touch Controls", x, y, Graphics.BASELINE | Graphics.HCENTER);
			y += this.plainFont.getHeight();
			graphics.setFont(this.plainFont);
			graphics.drawString("Move: swipe", x, y, Graphics.BASELINE | Graphics.HCENTER);
			// The last line is drawn one line lower without advancing y, since nothing follows it.
			graphics.drawString("Fire: tap", x, y + this.plainFont.getHeight(),
					Graphics.BASELINE | Graphics.HCENTER);
		}

		// Bold is left selected for the base class's painting.
		graphics.setFont(this.boldFont);
		super.paintScreen(graphics);
	}
}
