package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The tile grid's size and step, with the images and animations that the map, the sprites and
 * the HUD draw. One set of images serves every screen size.
 */
public final class TileSet {

	/**
	 * One frame, index 0, shared by every Animation made here.
	 */
	public static final int[] idleFrames = { 0 };

	/**
	 * 16-pixel tiles. With a step of 2, a walker crosses a tile in eight steps.
	 */
	public final int tileSize = 16;
	// The pixels a walker moves in one step; a divisor of the tile size.
	public final int stepSize = 2;
	public final Image walkerImage;
	public final Image coinImage;
	public final Image crateImage0;
	public final Image crateImage1;
	public final Image crateImage2;
	public final Image crateImage3;
	public final Image crateImage4;
	public final Image crateImage5;
	public final Image explosionImage;
	public final Image[] blockImages;
	public final Image groundImage;
	public final Image barImage;
	public final Image scoreIcon;
	public final Image cashIcon;
	public final Animation chaserIdle;
	public final Animation chaserWalk;
	public final Animation chaserRun;
	public final Animation spinnerAnim0;
	public final Animation spinnerAnim1;
	public final Animation spinnerAnim2;
	public final Animation spinnerAnim3;
	public final Animation goalAnim;
	// The player's animation for its direction; Spinner swaps it on each turn.
	public Animation spinnerCurrent;

	public TileSet(int screenWidth, int screenHeight) {
		this.walkerImage = load("/walker.png");
		this.coinImage = load("/coin.png");
		this.crateImage0 = load("/crate0.png");
		this.crateImage1 = load("/crate1.png");
		this.crateImage2 = load("/crate2.png");
		this.crateImage3 = load("/crate3.png");
		this.crateImage4 = load("/crate4.png");
		this.crateImage5 = load("/crate5.png");
		this.explosionImage = load("/explosion.png");
		this.blockImages = new Image[] { load("/blocks.png") };
		this.groundImage = load("/ground.png");
		this.barImage = load("/bar.png");
		this.scoreIcon = load("/score.png");
		this.cashIcon = load("/cash.png");
		Image enemy = load("/enemy.png");
		// Idle, walk and run all use the same image and frame.
		this.chaserIdle = new Animation(enemy, idleFrames, idleFrames);
		this.chaserWalk = new Animation(enemy, idleFrames, idleFrames);
		this.chaserRun = new Animation(enemy, idleFrames, idleFrames);
		Image player = load("/player.png");
		// The sprite's transform turns the car, so the four directions share one image.
		this.spinnerAnim0 = new Animation(player, idleFrames, idleFrames);
		this.spinnerAnim1 = new Animation(player, idleFrames, idleFrames);
		this.spinnerAnim2 = new Animation(player, idleFrames, idleFrames);
		this.spinnerAnim3 = new Animation(player, idleFrames, idleFrames);
		// The player starts with the first direction's animation.
		this.spinnerCurrent = this.spinnerAnim0;
		this.goalAnim = new Animation(load("/goal.png"), idleFrames, idleFrames);
	}

	/**
	 * A resource image by its absolute name; a missing one is a fault of the build.
	 */
	static Image load(String name) {
		try {
			return Image.createImage(name);
		} catch (IOException e) {
			// A missing image fails at load, with its name, rather than leaving a null to fail
			// later.
			throw new RuntimeException(name + ": " + e.getMessage());
		}
	}

	public final int toTile(int px) {
		// For 33 this gives 2. Java division truncates toward zero, so -5 gives 0, the same as 5.
		return px / this.tileSize;
	}

	/**
	 * The top-left pixel of a tile.
	 */
	public final int clampTile(int tile) {
		// Tile 3 starts at pixel 48.
		return tile * this.tileSize;
	}

	/**
	 * The nearest tile line to a pixel coordinate.
	 */
	public final int snap(int px) {
		// Rounds to the nearest multiple of 16, with halves rounding up: 23 gives 16 and 24 gives
		// 32.
		return (px + this.tileSize / 2) / this.tileSize * this.tileSize;
	}
}
