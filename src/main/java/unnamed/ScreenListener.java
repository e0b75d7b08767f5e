package unnamed;

/**
 * Told when an item of a screen is chosen, by the fire key or a tap.
 */
public interface ScreenListener {

	/**
	 * item is the index on that screen, counted from 0.
	 */
	void itemChosen(Screen screen, int item);
}
