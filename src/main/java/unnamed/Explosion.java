/*
 * A one-tile animation that stays hidden until playAt. Each render advances one frame, and the
 * sprite hides after showing the last frame of its sequence.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class Explosion extends Actor {
	private volatile boolean shown = false;

	public Explosion(TileSet set) {
		super(set.tileSize, set.tileSize, set);
	}

	@Override
	protected final Sprite createSprite() {
		Sprite s = new Sprite(tileSet.explosionImage, width, height);
		s.setVisible(false);
		return s;
	}

	@Override
	public final void updateSprite() {
		super.updateSprite();

		if (sprite.isVisible()) {
			if (sprite.getFrame() == sprite.getFrameSequenceLength() - 1) {
				sprite.setVisible(false);
			} else {
				sprite.nextFrame();
			}
		}

		// The request is applied after the advance step, so a new playback is first rendered at
		// frame 0, even if an earlier one was still running.
		if (shown) {
			shown = false;
			sprite.setVisible(true);
			sprite.setFrame(0);
		}
	}

	public final void playAt(int x, int y) {
		// Centers the explosion on x, y.
		this.moveTo(x - width / 2, y - height / 2);
		this.shown = true;
	}

}
