package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The game-over overlay: the level-clear overlay under its own title, with the best points
 * below.
 */
public final class GameOverState extends LevelClearState {

	/**
	 * Holds the best points, which a new game keeps. It is volatile because the engine writes it
	 * and painting reads it.
	 */
	public volatile int score;

	public GameOverState(TileSet tileSet) {
		super(tileSet);
	}

	protected final String title() {
		return "Game Over";
	}

	public final int paint(Graphics graphics, int width, int height) {
		int y = super.paint(graphics, width, height);
		// A y of 0 means the overlay has not started, so nothing more is drawn.
		if (y > 0) {
			graphics.drawString("Best: " + this.score, width / 2, y, Graphics.BASELINE | Graphics.HCENTER);
		}
		return y;
	}
}
