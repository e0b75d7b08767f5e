package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The overlay shown over the map once a level is cleared, with the points and the stage. It is
 * finished from start until reset.
 */
public class LevelClearState {

	private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	private final int lineGap;
	/**
	 * Volatile, so a reader on another thread sees start and reset.
	 */
	private volatile boolean started = false;
	private int points;
	private int stage;

	public LevelClearState(TileSet tileSet) {
		// Half a tile: with 16-pixel tiles the gap is 8 pixels.
		this.lineGap = tileSet.tileSize / 2;
	}

	public final void start(int points, int stage) {
		this.points = points;
		this.stage = stage;
		this.started = true;
	}

	public final boolean isFinished() {
		return this.started;
	}

	public final void reset() {
		this.started = false;
	}

	protected String title() {
		return "Level Clear";
	}

	/**
	 * Draws the title, the points and the stage centred on the screen; returns the y below the
	 * last line, or 0 when not started.
	 */
	public int paint(Graphics graphics, int width, int height) {
		if (!this.started) {
			return 0;
		}
		int line = this.font.getHeight() + this.lineGap;
		// Starts two lines above the middle. With a 12-pixel font and an 8-pixel gap on a 220-high
		// screen, the lines fall at 70, 90 and 110, and 130 is returned.
		int y = height / 2 - 2 * line;
		graphics.setFont(this.font);
		// White. The engine test counts white pixels to tell that an overlay is showing.
		graphics.setColor(16777215);
		graphics.drawString(this.title(), width / 2, y, Graphics.BASELINE | Graphics.HCENTER);
		y += line;
		graphics.drawString("Points: " + this.points, width / 2, y, Graphics.BASELINE | Graphics.HCENTER);
		y += line;
		graphics.drawString("Level: " + this.stage, width / 2, y, Graphics.BASELINE | Graphics.HCENTER);
		// A subclass draws its next line at the y returned here.
		return y + line;
	}
}
