/*
 * An enemy walker that starts at its enemy slot and wanders, sometimes steering back toward the
 * map spawn point. After the Walker timers run, an active chaser may pick a new direction weighted
 * toward that point, then steps. It remembers whether the step was blocked, so its next active
 * tick always turns. Its level (0 to 2) selects the animation, step count, cooldown jitter and
 * score, and is saved after the Walker fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public final class Chaser extends Walker {
	private static final Random random;
	static {
		random = new Random(System.currentTimeMillis());
	}

	private final Point2 target;
	/**
	 * Within one tile of the target on an axis, that axis gets no bias.
	 */
	private final int turnThreshold;
	private int level = 0;
	private boolean wasBlocked = false;

	public Chaser(int index, TileMap map, TileSet set, MoveListener listener) {
		super(new Point2(map.getEnemyX(index), map.getEnemyY(index)), set, listener);
		this.target = new Point2(map.getSpawnX(), map.getSpawnY());
		this.turnThreshold = set.tileSize;
		this.moving = true;
	}

	@Override
	protected final Animation currentAnimation() {
		switch (level) {
		case 0:
			return tileSet.chaserIdle;
		case 1:
			return tileSet.chaserWalk;
		case 2:
			return tileSet.chaserRun;
		}
		return tileSet.chaserIdle;
	}

	@Override
	protected final int stepCount() {
		// Level 1 takes two steps per tick; the other levels take one.
		return level == 1 ? 2 : 1;
	}

	@Override
	protected final int cooldownTicks() {
		int base = super.cooldownTicks();
		// With the base of 15, level 2 gives 15 to 21 ticks (nextInt(7)), and the other levels
		// give 15 to 44 (nextInt(30)).
		return base + random.nextInt(level == 2 ? (base / 2) : (base * 2));
	}

	@Override
	public final void tick() {
		super.tick();

		if (this.isActive()) {
			// Turns when the last move was blocked, or on a 5% roll (draws 95 to 99).
			if (this.wasBlocked || random.nextInt(100) >= 95) {
				// pick a new direction weighted toward the target, never the current one
				int upWeight = 1;
				int downWeight = 1;
				int leftWeight = 1;
				int rightWeight = 1;
				int difx = this.position.posX - this.target.posX;
				int dify = this.position.posY - this.target.posY;
				// The axis with the larger distance from the target gets weight 10 and the other
				// axis gets 5, so the chaser drifts back toward the target along its longer axis.
				boolean priority = Math.abs(difx) > Math.abs(dify);
				// Example: difx 100, dify -20, threshold 16 makes priority true, so left becomes
				// 11 and down becomes 6, while up and right stay 1.
				if (difx > this.turnThreshold) {
					leftWeight += priority ? 10 : 5;
				} else if (difx < -this.turnThreshold) {
					rightWeight += priority ? 10 : 5;
				}
				if (dify > this.turnThreshold) {
					upWeight += priority ? 5 : 10;
				} else if (dify < -this.turnThreshold) {
					downWeight += priority ? 5 : 10;
				}
				// Zeroing the weight of the current direction forces a real turn. In the example
				// above, facing left makes left 0, so the total is 8.
				switch (this.direction) {
				case 0:
					upWeight = 0;
					break;
				case 1:
					rightWeight = 0;
					break;
				case 2:
					downWeight = 0;
					break;
				case 3:
					leftWeight = 0;
					break;
				}
				// total is at least 3, as only one of the four weights is zeroed and each starts
				// at 1.
				int total = upWeight + downWeight + leftWeight + rightWeight;
				int draw = random.nextInt(total);
				// The draw is split into consecutive ranges in the order up, down, left, right.
				if (draw < upWeight) {
					this.setDirection(0);
				} else if (draw < upWeight + downWeight) {
					this.setDirection(2);
				} else if (draw < upWeight + downWeight + leftWeight) {
					this.setDirection(3);
				} else {
					this.setDirection(1);
				}
			}

			// moveSteps returns false as soon as a step is blocked.
			this.wasBlocked = !this.moveSteps();
			this.resetCooldown();
		}
	}

	public final void setLevel(int l) {
		this.level = l;
		// Changing level also sends the chaser back to its origin in the spawn state.
		reset();
	}

	public final int getScore() {
		switch (level) {
		case 0:
			return 100;
		case 1:
			return 150;
		case 2:
			return 200;
		}
		return 0;
	}

	@Override
	public final void save(DataOutputStream out) throws IOException {
		super.save(out);
		out.writeInt(level);
	}

	@Override
	public final void load(DataInputStream in) throws IOException {
		super.load(in);
		level = in.readInt();
	}
}
