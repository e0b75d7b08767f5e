/*
 * The player walker, driven each frame by the key state through updateWithInput rather than tick.
 * It counts down pause and boost timers, turns or steps from the direction keys, and swaps the
 * shared spinnerCurrent animation when turning. Boost doubles the step count and stretches state 1
 * to the remaining boost time. Both timers are saved after the Walker fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.game.GameCanvas;

public final class Spinner extends Walker {
	private int pauseTimer = 0;
	private int boostTimer = 0;

	public Spinner(TileMap map, TileSet set, MoveListener listener) {
		super(new Point2(map.getPlayerX(), map.getPlayerY()), set, listener);
	}

	protected final Animation currentAnimation() {
		return tileSet.spinnerCurrent;
	}

	@Override
	protected final int stepCount() {
		return boostTimer > 0 ? 2 : 1;
	}

	@Override
	protected final int frameDelay(int s) {
		if (s == 1 && boostTimer > 0) {
			// While boosting, state 1 lasts for the remaining boost ticks. startBoost sets the
			// timer before setState, so state 1 runs 400 ticks before moving to state 2.
			return boostTimer;
		}

		return super.frameDelay(s);
	}

	@Override
	public final void reset() {
		pauseTimer = 0;
		boostTimer = 0;

		super.reset();
	}

	public final void startPause() {
		pauseTimer = 400;
	}

	public final void startBoost() {
		boostTimer = 400;

		// boostTimer must be set before setState reads it through frameDelay.
		setState(1);
	}

	public final void updateWithInput(int keys) {
		if (pauseTimer > 0) {
			--pauseTimer;
		}
		if (boostTimer > 0) {
			--boostTimer;
		}

		// Calls the Walker tick directly for the timers; Spinner does not override tick.
		super.tick();

		if (!this.isActive()) {
			return;
		}

		// setDirection reports a turn, so this local flag is true when a pressed direction is the
		// one already faced, and only then does the player step; a turn takes its own tick.
		boolean moving = false;
		// Keys are tried in the order left, right, up, down, and each may turn the player, so the
		// last pressed key that turns decides the facing. Example: holding left while facing left
		// moves one step.
		if ((keys & GameCanvas.LEFT_PRESSED) != 0 && !setDirection(3)) {
			moving = true;
		}
		if ((keys & GameCanvas.RIGHT_PRESSED) != 0 && !setDirection(1)) {
			moving = true;
		}
		if ((keys & GameCanvas.UP_PRESSED) != 0 && !setDirection(0)) {
			moving = true;
		}
		if ((keys & GameCanvas.DOWN_PRESSED) != 0 && !setDirection(2)) {
			moving = true;
		}
		this.moving = moving;
		if (moving) {
			this.moveSteps();
		}

		if ((keys & GameCanvas.FIRE_PRESSED) != 0) {
			// Only restarts the cooldown after it has run out.
			this.resetCooldown();
		}
	}

	@Override
	protected final boolean setDirection(int d) {
		if (direction != d) {
			// Marks the sprite so updateSprite reloads the image and frames from the new
			// animation.
			dirty = true;
			switch (d) {
			case 0:
				// spinnerCurrent lives on the shared TileSet, so every reader of that set sees the
				// change.
				tileSet.spinnerCurrent = tileSet.spinnerAnim0;
				break;
			case 1:
				tileSet.spinnerCurrent = tileSet.spinnerAnim1;
				break;
			case 2:
				tileSet.spinnerCurrent = tileSet.spinnerAnim2;
				break;
			case 3:
				tileSet.spinnerCurrent = tileSet.spinnerAnim3;
				break;
			}
		}
		return super.setDirection(d);
	}

	@Override
	public final void save(DataOutputStream out) throws IOException {
		super.save(out);
		out.writeInt(this.pauseTimer);
		out.writeInt(this.boostTimer);
	}

	@Override
	public final void load(DataInputStream in) throws IOException {
		super.load(in);
		this.pauseTimer = in.readInt();
		this.boostTimer = in.readInt();
	}

}
