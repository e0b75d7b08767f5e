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

	private final Point2 origin2;
	private final int turnThreshold;
	private int level2 = 0;
	private boolean wasMoving = false;

	public Chaser(int index, TileMap map, TileSet set, MoveListener listener) {
		super(new Point2(map.getEnemyX(index), map.getEnemyY(index)), set, listener);
		this.origin2 = new Point2(map.getSpawnX(), map.getSpawnY());
		this.turnThreshold = set.tileSize;
		this.blocked = true;
	}

	@Override
	protected final Animation currentAnimation() {
		switch (level2) {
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
		return level2 == 1 ? 2 : 1;
	}

	@Override
	protected final int cooldownTicks() {
		int base = super.cooldownTicks();
		// Random.nextInt needs a positive bound. With the base cooldown of 15, level 2 adds 0..6
		// ticks and other levels add 0..29.
		return base + random.nextInt(level2 == 2 ? (base / 2) : (base * 2));
	}

	@Override
	public final void onReset() {
		super.onReset();

		if (this.isActive()) {
			// A chaser that could not move last tick always picks a new direction. Otherwise it
			// turns on 5 of 100 ticks.
			if (this.wasMoving || random.nextInt(100) >= 95) {
				// pick a new direction weighted toward origin2, never the current one
				int hw = 1;
				int hw2 = 1;
				int hw3 = 1;
				int hw4 = 1;
				int difx = this.position.posX - this.origin2.posX;
				int dify = this.position.posY - this.origin2.posY;
				// The axis with the larger distance from origin2 gets weight 10 and the other axis
				// gets 5, so the chaser drifts back toward origin2 along its longer axis.
				boolean priority = Math.abs(difx) > Math.abs(dify);
				// A distance within one tile on an axis adds no weight there, so each direction on
				// that axis keeps weight 1.
				if (difx > this.turnThreshold) {
					hw3 += priority ? 10 : 5;
				} else if (difx < -this.turnThreshold) {
					hw4 += priority ? 10 : 5;
				}
				if (dify > this.turnThreshold) {
					hw += priority ? 5 : 10;
				} else if (dify < -this.turnThreshold) {
					hw2 += priority ? 5 : 10;
				}
				// The weight zeroed here is the one that maps back to the current direction below
				// (0, 1, 2 or 3), so the draw can never repeat it.
				int illegal = this.direction;
				switch (illegal) {
				case 0:
					hw = 0;
					break;
				case 1:
					hw4 = 0;
					break;
				case 2:
					hw2 = 0;
					break;
				case 3:
					hw3 = 0;
					break;
				}
				// m is at least 3, because only one of the four weights is zeroed and each starts
				// at 1.
				int m = hw + hw2 + hw3 + hw4;
				int stage = random.nextInt(m);
				if (stage < hw) {
					this.setDirection(0);
				} else if (stage < hw + hw2) {
					this.setDirection(2);
				} else if (stage < hw + hw2 + hw3) {
					this.setDirection(3);
				} else {
					this.setDirection(1);
				}
			}

			// A failed move is remembered so the next tick forces a turn.
			this.wasMoving = !this.moveSteps();
			this.resetCooldown();
		}
	}

	public final void setLevel(int l) {
		// Changing the level also sends the chaser back to its start and into state 0.
		this.level2 = l;
		reset();
	}

	public final int getScore() {
		switch (level2) {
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
		out.writeInt(level2);
	}

	@Override
	public final void load(DataInputStream in) throws IOException {
		super.load(in);
		// Must read fields in the same order save writes them, after the Walker fields.
		level2 = in.readInt();
	}
}
