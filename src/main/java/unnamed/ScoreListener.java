/*
 * Decides coin pickup. A coin is taken when the player, while not hidden, collides with it. Each
 * pickup lowers the HUD cash count, and the pickup that brings it to zero awards level * 100
 * points (300 at level 3) and clears the level.
 */
package unnamed;

final class ScoreListener implements CoinCollector {
	private final GameEngine owner;

	ScoreListener(GameEngine parent) {
		owner = parent;
	}

	@Override
	public final boolean onCoinCollected(Coin c) {
		if (GameEngine.playerOf(owner).isVisibleState() && GameEngine.playerOf(owner).collidesWith(c)) {
			if (--GameEngine.hudOf(owner).cash == 0) {
				GameEngine.addPoints(owner, GameEngine.hudOf(owner).level * 100);
				GameEngine.triggerLevelClear(owner);
			}
			return true;
		}
		return false;
	}
}
