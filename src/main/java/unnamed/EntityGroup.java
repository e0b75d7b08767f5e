/*
 * Fills a SpriteGroup's array with one kind of entity chosen by the constructor: a coin for each
 * map pickup, goals, or explosions.
 */
package unnamed;

/**
 * One group type holds coins, goals or explosions depending on the constructor; explodeAt casts,
 * so it only works on explosions.
 */
public class EntityGroup extends SpriteGroup {

	public EntityGroup(TileMap map, TileSet tileSet, CoinCollector collector) {
		super(map.getPickupCount());

		for (int i = 0; i < this.sprites.length; ++i) {
			this.sprites[i] = new Coin(i, map, tileSet, collector);
		}

	}

	/**
	 * Counts visible members; for the coin group this is the remaining cash the engine shows on
	 * the HUD.
	 */
	public final int countAlive() {
		int count = 0;

		for (int i = 0; i < this.sprites.length; ++i) {
			if (this.sprites[i].isVisible()) {
				++count;
			}
		}

		return count;
	}

	public EntityGroup(int size, TileSet tileSet, GameCallback callback) {
		super(size);

		for (int i = 0; i < this.sprites.length; ++i) {
			this.sprites[i] = new Goal(tileSet, callback);
		}

	}

	public EntityGroup(int size, TileSet tileSet) {
		super(size);

		for (int i = 0; i < this.sprites.length; ++i) {
			this.sprites[i] = new Explosion(tileSet);
		}

	}

	/**
	 * Takes whatever nextSprite yields and plays it at the actor's centre point.
	 */
	public void explodeAt(Actor actor) {
		Explosion explosion = (Explosion) this.nextSprite();
		explosion.playAt(actor.centerX(), actor.centerY());
	}

}
