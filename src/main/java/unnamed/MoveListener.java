/*
 * Callbacks a Walker uses: whether a step may be spent without moving, whether a rectangle is
 * blocked, and notice when its hidden-state timer ends.
 */
package unnamed;

public interface MoveListener {
	void onReached(Walker walker);

	boolean canStart(Walker walker);

	boolean isBlocked(Walker walker, int x, int y, int width, int height);
}
