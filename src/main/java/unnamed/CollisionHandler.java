/*
 * Answers walker movement questions for the game engine. A rectangle is blocked by the map, by the
 * player (except for the player itself), or by any other chaser. A finished walker is handed to
 * the engine. canStart always returns false, so every Walker step is attempted as a real move.
 */
package unnamed;

final class CollisionHandler implements MoveListener {
	private final GameEngine owner;

	CollisionHandler(GameEngine parent) {
		owner = parent;
	}

	@Override
	public final void onReached(Walker player) {
		GameEngine.dispatchEntity(owner, player);
	}

	@Override
	public final boolean isBlocked(Walker sender, int x, int y, int w, int h) {
		if (GameEngine.mapOf(owner).isBlocked(x, y, w, h)) {
			return true;
		}
		// The player is skipped when it is the mover, so it never blocks itself.
		if (sender != GameEngine.playerOf(owner) && GameEngine.playerOf(owner).overlaps(x, y, w, h)) {
			return true;
		}
		if (GameEngine.enemiesOf(owner).isCellOccupied(sender, x, y, w, h)) {
			return true;
		}
		return false;
	}

	@Override
	public final boolean canStart(Walker w) {
		return false;
	}

}
