/*
 * Formulas that depend on the player level. The spawn count and enemy count are the same, 2 *
 * level + 2.
 */
package unnamed;

public final class GridMath {
	public static int spawnCount(int playerLevel) {
		return 2 * playerLevel + 2;
	}

	public static int enemyCount(int playerLevel) {
		return 2 * playerLevel + 2;
	}

	public static int enemyLevel(int playerLevel, int w) {
		// Example: playerLevel 4 and w 2 give 8, and 8 % 3 = 2, so the result is 2. With w 0 the
		// value is 10, and 10 % 3 = 1 gives 0.
		int distFromEdge = 2 * playerLevel + 2 - w;
		if (distFromEdge < 3) {
			return 0;
		}
		if ((distFromEdge % 3) == 0) {
			return 1;
		}
		if ((distFromEdge % 3) == 1) {
			return 0;
		}
		return 2;
	}
}
