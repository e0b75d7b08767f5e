/*
 * Base for one-tile moving actors with a four-state cycle: 0 is spawn, 1 and 2 are active, and 3
 * is hidden. setState arms a timer from frameDelay. tick counts it down and moves state 0 to 1 to
 * 2, and when state 3's timer ends it calls onReached. State 2 has no timer and is left only
 * through finishPhase. Every position change asks the listener whether it is blocked, and state
 * changes set dirty so the next render swaps the image and frames.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.game.Sprite;

public abstract class Walker extends Actor {
	/**
	 * Starts hidden with no timer, so nothing happens until reset or setState.
	 */
	private volatile int state = 3;
	protected volatile boolean dirty = true;
	private int timer = 0;
	public volatile boolean moving = false;
	private boolean pendingCheck = false;
	private Point2 origin;
	private MoveListener collisionListener;
	private int cooldown = 0;

	public Walker(Point2 spawn, TileSet set, MoveListener moveListener) {
		super(set.tileSize, set.tileSize, set);
		this.origin = spawn;
		this.collisionListener = moveListener;
	}

	protected final void setState(int s) {
		this.state = s;
		// State 2 gets 0, which means no automatic change, because tick only acts while the timer
		// is positive.
		this.timer = this.frameDelay(s);
		dirty = true;
	}

	protected int frameDelay(int s) {
		switch (s) {
		case 0: // spawn
			return 50;
		case 1:
			return 100;
		case 3:
			return 10;
		}
		return 0;
	}

	public void tick() {
		if (cooldown > 0) {
			--cooldown;
		}
		// Example: after reset, 50 ticks in state 0 lead to state 1, and 100 ticks later to state
		// 2.
		if (timer > 0 && --timer == 0) {
			switch (state) {
			case 0:
				setState(1);
				break;
			case 1:
				setState(2);
				break;
			case 3:
				// The walker stays in state 3 with the timer at 0, so onReached fires only once.
				collisionListener.onReached(this);
				break;
			}
		}
	}

	protected final void resetCooldown() {
		// A running cooldown is never restarted or extended.
		if (cooldown > 0) {
			return;
		}
		cooldown = cooldownTicks();
	}

	protected int cooldownTicks() {
		return 15;
	}

	@Override
	protected final boolean moveTo(int x, int y) {
		// A blocked move leaves the position unchanged and returns false.
		if (!collisionListener.isBlocked(this, x, y, width, height)) {
			return super.moveTo(x, y);
		}
		return false;
	}

	public final boolean isActive() {
		return state != 0 && state != 3;
	}

	protected final boolean moveSteps() {
		int steps = stepCount();
		for (int i = 0; i < steps; i++) {
			// canStart is asked on every step. When it allows, and the previous step moved, this
			// step is used up only clearing the flag, without moving.
			if (collisionListener.canStart(this) && pendingCheck) {
				pendingCheck = false;
			} else if (!move(tileSet.stepSize)) {
				return false;
			}
		}
		return true;
	}

	protected abstract int stepCount();

	@Override
	protected final boolean move(int amount) {
		// The flag is set before the move, even when the move fails.
		pendingCheck = true;
		return super.move(amount);
	}

	@Override
	protected boolean setDirection(int d) {
		if (direction != d) {
			int x;
			int y;
			// Turning to direction 0 or 2 snaps x to the tile grid, and turning to 1 or 3 snaps y.
			// If the snap is blocked, the position stays but the direction still changes.
			if (d == 0 || d == 2) {
				x = tileSet.snap(position.posX);
				y = position.posY;
			} else {
				x = position.posX;
				y = tileSet.snap(position.posY);
			}
			this.moveTo(x, y);
		}
		return super.setDirection(d);
	}

	public void reset() {
		// Returning to origin may be blocked, for example when another walker stands there; the
		// state is still reset.
		this.moveTo(this.origin.posX, this.origin.posY);
		this.setDirection(0);
		this.setState(0);
	}

	public final boolean finishPhase() {
		// Only state 2 can be ended; the hidden state then times out and calls onReached.
		if (state == 2) {
			this.setState(3);
			return true;
		}
		return false;
	}

	@Override
	protected final Sprite createSprite() {
		return new Sprite(tileSet.walkerImage, width, height);
	}

	@Override
	public final void updateSprite() {
		super.updateSprite();

		if (this.dirty) {
			this.dirty = false;
			switch (state) {
			case 0:
				sprite.setImage(tileSet.walkerImage, width, height);
				sprite.setFrameSequence(TileSet.idleFrames);
				sprite.setVisible(true);
				break;
			case 1:
				sprite.setImage(currentAnimation().image, width, height);
				sprite.setFrameSequence(this.currentAnimation().frames);
				sprite.setVisible(true);
				break;
			case 2:
				sprite.setImage(currentAnimation().image, width, height);
				sprite.setFrameSequence(this.currentAnimation().altFrames);
				sprite.setVisible(true);
				break;
			case 3:
				sprite.setVisible(false);
				break;
			}
		}

		// The frame advances on every render, after any image or sequence swap.
		sprite.nextFrame();
	}

	protected abstract Animation currentAnimation();

	/**
	 * True only for states 1 and 2, the same as isActive.
	 */
	protected final boolean canCollide() {
		return this.state != 0 && this.state != 3;
	}

	public final boolean isVisibleState() {
		return this.state != 3;
	}

	@Override
	public void save(DataOutputStream out) throws IOException {
		super.save(out);
		out.writeInt(this.state);
		out.writeInt(this.timer);
	}

	@Override
	public void load(DataInputStream in) throws IOException {
		super.load(in);
		this.state = in.readInt();
		this.timer = in.readInt();
		// The loaded state may need another image, frames or visibility.
		this.dirty = true;
	}

}
