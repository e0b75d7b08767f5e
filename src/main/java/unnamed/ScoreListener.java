package unnamed;

final class ScoreListener implements CoinCollector {
	private final GameEngine owner;

	ScoreListener(GameEngine parent) {
		owner = parent;
	}

	@Override
	public final boolean onCoinCollected(Coin c) {
		// Only a hidden-state check and a collision count; an active or spawning player both
		// collect.
		if (GameEngine.getPlayer(owner).isVisibleState() && GameEngine.getPlayer(owner).collidesWith(c)) {
			// The last coin adds level times 100 and ends the level. For example, level 4 gives
			// 400.
			if (--GameEngine.getHud(owner).coinsLeft == 0) {
				GameEngine.addScore(owner, GameEngine.getLevel(owner) * 100);
				GameEngine.triggerLevelClear(owner);
			}
			return true;
		}
		return false;
	}
}
