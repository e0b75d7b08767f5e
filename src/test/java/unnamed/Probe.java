package unnamed;

/**
 * What the MIDlet's tests read of an engine and the states they put it in, through the engine's
 * own package.
 */
public final class Probe {

	public static int carX(GameEngine engine) {
		return GameEngine.playerOf(engine).position.posX;
	}

	/** Stage, lives and points. */
	public static String progress(GameEngine engine) {
		// Adding zero points leaves the score as it is and returns its value.
		return GameEngine.hudOf(engine).level + "/" + GameEngine.livesOf(engine) + "/" + GameEngine.addPoints(engine, 0);
	}

	public static void addPoints(GameEngine engine, int points) {
		GameEngine.addPoints(engine, points);
	}

	public static void clearLevel(GameEngine engine) {
		// Past the car's spawning state, when it can collect.
		GameEngineTest.tick(engine, 50, 0);
		GameEngineTest.collectAllCoins(engine);
	}

	public static void endGame(GameEngine engine) {
		// Each round runs 150 ticks, ends the car's phase, then runs 10 ticks more.
		for (int i = 0; i < 3; i++) {
			GameEngineTest.tick(engine, 150, 0);
			GameEngine.playerOf(engine).finishPhase();
			GameEngineTest.tick(engine, 10, 0);
		}
	}
}
