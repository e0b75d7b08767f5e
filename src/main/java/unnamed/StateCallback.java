/*
 * GameCallback holding the engine; GameEngine passes it to the goal group.
 */
package unnamed;

final class StateCallback implements GameCallback {

	private final GameEngine engine;

	StateCallback(GameEngine engine) {
		this.engine = engine;
	}
}
