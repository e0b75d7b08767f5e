/*
 * A pickup centered on a map pickup point. Each tick, until collected, it asks the collector
 * whether it has been taken. Frame and visibility changes are only flagged there and applied to
 * the sprite in updateSprite, which is why the shared fields are volatile. The frame and collected
 * flag are saved after the Actor data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.game.Sprite;

public final class Coin extends Actor {
	private static final Random random;
	static {
		random = new Random(System.currentTimeMillis());
	}

	private volatile int frame = 0;
	private volatile boolean frameDirty = true;
	private volatile boolean uncollected = true;
	private volatile boolean visibilityPending = true;
	private final CoinCollector collector;

	public Coin(int index, TileMap map, TileSet set, CoinCollector collector) {
		super(set.tileSize, set.tileSize, set);
		// Random start frame 0 to 2; updateSprite wraps it by the real frame count.
		this.frame = random.nextInt(3);
		// The map gives the coin's center; subtracting half the size gives the top-left corner.
		position.posX = map.getPickupX(index) - width / 2;
		position.posY = map.getPickupY(index) - height / 2;
		this.collector = collector;
	}

	@Override
	protected final Sprite createSprite() {
		return new Sprite(tileSet.coinImage, width, height);
	}

	@Override
	public final void tick() {
		// Checks stop once the coin is collected.
		if (!uncollected) {
			return;
		}
		// A true result means the coin was taken, so it hides on the next render and stops
		// checking.
		if (collector.onCoinCollected(this)) {
			uncollected = false;
			visibilityPending = true;
		}
	}

	/**
	 * True until the coin is collected.
	 */
	@Override
	public final boolean isVisible() {
		return uncollected;
	}

	@Override
	public final void updateSprite() {
		if (frameDirty) {
			frameDirty = false;
			sprite.setFrame(frame % sprite.getRawFrameCount());
		}
		if (visibilityPending) {
			visibilityPending = false;
			sprite.setVisible(uncollected);
		}

		super.updateSprite();
	}

	@Override
	public final void save(DataOutputStream out) throws IOException {
		super.save(out);
		out.writeInt(this.frame);
		out.writeBoolean(this.uncollected);
	}

	@Override
	public final void load(DataInputStream in) throws IOException {
		super.load(in);
		this.frame = in.readInt();
		this.uncollected = in.readBoolean();
		// buildScene has already rendered the coin, so its visibility is applied again.
		this.visibilityPending = true;
	}

}
