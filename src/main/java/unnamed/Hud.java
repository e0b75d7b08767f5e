package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class Hud {

	private final TileSet context;
	private int lastWidth = 0;
	private TiledLayer background;
	public volatile int lives;
	public volatile int cash;
	public volatile int points;
	public volatile int level;
	public volatile int targets;
	public volatile int mode = 0;
	private final int margin;

	public Hud(TileSet tileSet) {
		this.context = tileSet;
		this.margin = this.context.tileSize / 2;
	}

	/**
	 * Draws the bar layer at the top with lives, level and cash, then again at the bottom with
	 * soft-key labels. The layer is rebuilt only when the width changes.
	 */
	public final void paint(Graphics graphics, int width, int height) {
		// The same one-row layer is painted as the top and the bottom bar
		if (this.background == null || width != this.lastWidth) {
			this.lastWidth = width;
			Image tile = this.context.barImage;
			// Enough columns to span the width, in a single row, so the layer is one strip high.
			this.background =
					new TiledLayer((width - 1) / tile.getWidth() + 1, 1, tile,
					               tile.getWidth(), tile.getHeight());
			this.background.fillCells(0, 0, this.background.getColumns(), 1, 1);
		}

		this.background.setPosition(0, 0);
		this.background.paint(graphics);
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.setColor(16777215);
		graphics.drawImage(this.context.scoreIcon, this.margin, 0, Graphics.TOP | Graphics.LEFT);
		int scoreX = this.margin + this.context.scoreIcon.getWidth();
		graphics.drawString(" " + this.lives, scoreX, 1, Graphics.TOP | Graphics.LEFT);
		graphics.drawString("Level: " + this.level, width / 2, 1, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString(" " + this.cash, width - this.margin, 1, Graphics.TOP | Graphics.RIGHT);
		// Cash text is right-aligned, so its icon is placed left of the text's measured width.
		int cashIconX = width - graphics.getFont().stringWidth(" " + this.cash) - this.margin;
		graphics.drawImage(this.context.cashIcon, cashIconX, 0, Graphics.TOP | Graphics.RIGHT);
		this.background.setPosition(0, height - this.background.getHeight());
		this.background.paint(graphics);
		graphics.drawString("Home", width - this.margin, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
		// Mode 1 offers Next after a level clear and mode 2 New Game after game over; mode 0 shows
		// no left label.
		if (this.mode == 1) {
			graphics.drawString("Next", this.margin, height - 1, Graphics.BOTTOM | Graphics.LEFT);
		} else if (this.mode == 2) {
			graphics.drawString("New Game", this.margin, height - 1, Graphics.BOTTOM | Graphics.LEFT);
		}

	}
}
