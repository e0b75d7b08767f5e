/*
 * Shows an about screen: a black background with centered white text lines, and one back item at
 * the bottom. The base class draws the items after the text. layoutItems stores the width and
 * height that painting uses, so it must run before the first paint; the constructor calls it for
 * this reason.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutScreen extends Screen {

	private final Font font;

	private int width;
	private int height;

	public AboutScreen(int screenWidth, int screenHeight, ScreenListener navigator) {
		super(1, navigator);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		addItem(0, new MenuItem(loadImage("back.png", 2)));
		loadImage("splash2.png");
		layoutItems(screenWidth, screenHeight);
	}

	@Override
	public final void layoutItems(int w, int h) {
		this.width = w;
		this.height = h;

		int cx = this.width / 2;
		MenuItem back = this.getItem(0);
		// The item is centered horizontally and placed half its height plus one pixel above the
		// bottom. For example, height 320 and item height 40 give y = 299.
		back.setPosition(cx, this.height - back.getHeight() / 2 - 1);
	}

	@Override
	protected final void paintScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.setColor(0xffffff);
		int cx = width / 2;
		// Text starts one ninth of the way down the screen. Each line moves down by the font
		// height, and groups are separated by extra gaps of 5 or 15 pixels. BASELINE anchoring
		// makes y the text baseline.
		int y = height / 9;
		g.setFont(font);
		g.drawString("Find da Way", cx, y, Graphics.BASELINE | Graphics.HCENTER);
		y += font.getHeight();
		g.drawString("Version: 1.0", cx, y, Graphics.BASELINE | Graphics.HCENTER);
		y = y + font.getHeight();
		g.drawString("By: Sample Studio", cx, y, Graphics.BASELINE | Graphics.HCENTER);
		y = y + font.getHeight() + 5;
		g.drawString("email:", cx, y, Graphics.BASELINE | Graphics.HCENTER);
		y = y + font.getHeight();
		g.drawString("sales@samplestudio.example", cx, y, Graphics.BASELINE | Graphics.HCENTER);
		y = y + font.getHeight() + 5;
		g.drawString("Website:", cx, y, Graphics.BASELINE | Graphics.HCENTER);
		y = y + font.getHeight();
		g.drawString("www.samplestudio.example", cx, y, Graphics.BASELINE | Graphics.HCENTER);
		y = y + font.getHeight() + 15;
		g.drawString("(c)Copyright:", cx, y, Graphics.BASELINE | Graphics.HCENTER);
		y = y + font.getHeight() + 5;
		g.drawString("samplestudio.example", cx, y, Graphics.BASELINE | Graphics.HCENTER);

		// The base paint runs last so the back item is drawn on top of the text.
		super.paintScreen(g);
	}

}
