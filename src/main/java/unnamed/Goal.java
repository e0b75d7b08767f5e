/*
 * A one-tile actor with no tick behavior that advances its sprite frame on every render. Its
 * visibility follows finished, but it is only applied on a render after visibleDirty is set; the
 * shown code sets that only at construction.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class Goal extends Actor {
	private volatile boolean finished = false;
	private volatile boolean visibleDirty = true;
	private GameCallback callback;
	private int reservedCount = 0;
	private int reservedTimer = 0;

	public Goal(TileSet set, GameCallback callback) {
		super(set.tileSize, set.tileSize, set);
		this.callback = callback;
	}

	@Override
	protected final Sprite createSprite() {
		return new Sprite(tileSet.goalAnim.image);
	}

	@Override
	public final void tick() {
	}

	public final boolean isVisible() {
		return finished;
	}

	@Override
	public final void updateSprite() {
		sprite.nextFrame();
		super.updateSprite();

		// Applied after the base update, on the first render.
		if (visibleDirty) {
			visibleDirty = false;
			sprite.setVisible(this.finished);
		}
	}

}
