package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds one Chaser per enemy slot, capped by the player level, and adds collision queries and a
 * freeze timer. While blockTimer is above zero, a group tick only counts it down and no chaser
 * ticks. The timer is saved after the group's sprite data.
 */
public final class ChaserGroup extends SpriteGroup {
	private int blockTimer = 0;

	public ChaserGroup(TileMap map, int playerLevel, TileSet set, MoveListener listener) {
		// For example, player level 3 on a map with 5 enemy slots creates 3 chasers.
		super(Math.min(playerLevel, map.getEnemyCount()));
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new Chaser(i, map, set, listener);
		}
	}

	public final int countMoving() {
		int count = 0;
		for (int i = 0; i < sprites.length; i++) {
			// Counts every chaser not in the hidden state 3, including ones still spawning.
			if (chaser(i).isVisibleState()) {
				++count;
			}
		}
		return count;
	}

	private Chaser chaser(int i) {
		return (Chaser) sprites[i];
	}

	public final boolean isCellOccupied(Walker skip, int x, int y, int w, int h) {
		for (int i = 0; i < sprites.length; i++) {
			Chaser c = chaser(i);
			// The asking walker is skipped so it never blocks itself.
			if (skip == c || !c.overlaps(x, y, w, h)) {
				continue;
			}
			return true;
		}
		return false;
	}

	public final Chaser[] getChasers() {
		Chaser[] result = new Chaser[sprites.length];
		for (int i = 0; i < sprites.length; i++) {
			result[i] = chaser(i);
		}
		return result;
	}

	@Override
	public final void tick() {
		if (blockTimer > 0) {
			blockTimer--;
		} else {
			super.tick();
		}
	}

	public final void resetBlockTimer() {
		// Freezes the chasers for 500 group ticks.
		blockTimer = 500;
	}

	@Override
	public final void saveState(DataOutputStream out) throws IOException {
		super.saveState(out);
		out.writeInt(this.blockTimer);
	}

	@Override
	public final void loadState(DataInputStream in) throws IOException {
		super.loadState(in);
		this.blockTimer = in.readInt();
	}
}
