package unnamed;

/**
 * Asked by a coin on each tick until it is collected; returns true when it was collected.
 */
public interface CoinCollector {

	/**
	 * Returning false leaves the coin in play, to be asked again on the next tick.
	 */
	boolean onCoinCollected(Coin coin);
}
