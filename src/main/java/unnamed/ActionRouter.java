/*
 * Applies the effect of a crate the player touches to the engine. The crate counts as taken only
 * while the player is active and overlapping it, and its frame picks a pause, a block-timer reset,
 * an extra life, collecting every chaser or a boost.
 */
package unnamed;

final class ActionRouter implements EventHandler {

	private final GameEngine engine;

	ActionRouter(GameEngine engine) {
		this.engine = engine;
	}

	/**
	 * Returns true whenever the player overlaps the crate. This includes frame 2 and any other
	 * unlisted frame, which fall to default and do nothing.
	 */
	public final boolean handle(Crate crate) {
		if (GameEngine.playerOf(this.engine).isActive() && GameEngine.playerOf(this.engine).collidesWith(crate)) {
			switch (crate.getFrame()) {
				case 0:
					GameEngine.playerOf(this.engine).startPause();
					break;
				case 1:
					GameEngine.enemiesOf(this.engine).resetBlockTimer();
					break;
				default:
					break;
				case 3:
					GameEngine.incrementLives(this.engine);
					// The HUD keeps its own copy of lives, so it is refreshed by hand after
					// incrementLives.
					GameEngine.hudOf(this.engine).lives = GameEngine.livesOf(this.engine);
					break;
				case 4:
					Chaser[] chasers = GameEngine.enemiesOf(this.engine).getChasers();

					for (int i = 0; i < chasers.length; ++i) {
						GameEngine.collectChaser(this.engine, chasers[i]);
					}
					break;
				case 5:
					GameEngine.playerOf(this.engine).startBoost();
			}

			return true;
		} else {
			return false;
		}
	}
}
