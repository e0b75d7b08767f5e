/*
 * Main menu with five image items: resume, new game, help, about and exit. They are stacked down
 * the centre over a backdrop tiled from the splash image, with the title image near the bottom.
 * layoutItems stores the size and places the items; paintScreen rebuilds the backdrop, paints it
 * and the title, then passes to the base class.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class MainMenuScreen extends Screen {

	private TiledLayer background;
	private Image splash = null;
	private final Image title;
	private int width;
	private int height;

	public MainMenuScreen(int width, int height, ScreenListener listener) {
		// Five slots, filled at indices 0 to 4 below.
		super(5, listener);
		this.splash = this.loadImage("splash2.png");
		this.title = this.loadImage("appname.png");
		this.addItem(0, new MenuItem(this.loadImage("resume.png", 2)));
		this.addItem(1, new MenuItem(this.loadImage("new_game.png", 2)));
		this.addItem(2, new MenuItem(this.loadImage("help.png", 2)));
		this.addItem(3, new MenuItem(this.loadImage("about.png", 2)));
		this.addItem(4, new MenuItem(this.loadImage("exit.png", 2)));
		this.layoutItems(width, height);
	}

	/**
	 * Stores the size for painting, rebuilds the tiled backdrop and centres items horizontally,
	 * starting a ninth of the way down.
	 */
	public final void layoutItems(int width, int height) {
		this.width = width;
		this.height = height;
		this.buildBackground(width, height);
		int x = width / 2;
		int y = height / 9;

		// Items are stacked downwards from the top ninth of the screen
		for (int i = 0; i < this.itemCount(); ++i) {
			MenuItem item = this.getItem(i);
			item.setPosition(x, y);
			// Items touch with no gap. Example: at height 360 the first item sits at y 40, and the
			// next sits one item height lower.
			y += item.getHeight();
		}

	}

	private void buildBackground(int width, int height) {
		// Each axis gets tiles for the division plus one, to cover a partial last tile; example:
		// width 240 with a 64-pixel image gives 4 columns. Because the tile size equals the image
		// size, cell value 1 is the whole image.
		this.background =
				new TiledLayer(width / this.splash.getWidth() + 1, height / this.splash.getHeight() + 1, this.splash,
				               this.splash.getWidth(), this.splash.getHeight());
		this.background.fillCells(0, 0, this.background.getColumns(), this.background.getRows(), 1);
	}

	protected final void paintScreen(Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, this.width, this.height);
		// The backdrop is rebuilt on every paint, not only when the size changes.
		this.buildBackground(this.width, this.height);
		this.background.setPosition(0, 0);
		this.background.paint(graphics);
		// The title's centre sits one title height above the bottom, leaving a gap of half its
		// height below it.
		graphics.drawImage(this.title, this.width / 2, this.height - this.title.getHeight(),
				Graphics.HCENTER | Graphics.VCENTER);
		super.paintScreen(graphics);
	}
}
