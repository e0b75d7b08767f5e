/*
 * Base for figures on the map: each holds a top-left position, a fixed size and one of four
 * directions, and mirrors changes into a sprite created on first request. move shifts the position
 * by direction: 0 is up, 1 right, 2 down and 3 left. setDirection and moveTo only raise dirty
 * flags, and updateSprite later pushes just the dirty parts to the sprite. Collision is an
 * axis-aligned box test. save and load write and read the direction, then the position.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.game.Sprite;

public abstract class Actor {

	protected Sprite sprite = null;
	/**
	 * When false, updateSprite sets a transform only for direction 0.
	 */
	private boolean mirror = true;
	protected volatile int direction = 0;
	private volatile boolean transformDirty = true;
	protected final Point2 position = new Point2(0, 0);
	private volatile boolean positionDirty = true;
	private volatile boolean visible = true;
	public final int width;
	public final int height;
	protected final TileSet tileSet;

	protected Actor(int width, int height, TileSet tileSet) {
		this.width = width;
		this.height = height;
		this.tileSet = tileSet;
	}

	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * Returns whether the direction changed; only a change marks both the transform and the
	 * position dirty.
	 */
	protected boolean setDirection(int dir) {
		boolean changed = this.direction != dir;
		this.direction = dir;
		if (changed) {
			this.transformDirty = true;
			this.positionDirty = true;
		}

		return changed;
	}

	public final int centerX() {
		return this.position.posX + this.width / 2;
	}

	public final int centerY() {
		return this.position.posY + this.height / 2;
	}

	/**
	 * Only this actor's canCollide is consulted; the other actor's box is used as given.
	 */
	public final boolean collidesWith(Actor other) {
		return this.overlaps(other.position.posX, other.position.posY, other.width, other.height);
	}

	public final boolean overlaps(int x, int y, int w, int h) {
		if (!this.canCollide()) {
			return false;
		} else {
			return rangeOverlap(x, x + w, this.position.posX, this.position.posX + this.width)
					&& rangeOverlap(y, y + h, this.position.posY, this.position.posY + this.height);
		}
	}

	protected boolean canCollide() {
		return true;
	}

	/**
	 * Half-open range test, so boxes that only touch at an edge do not overlap. Example: a=0,
	 * b=10, c=10 takes the a<c branch, and 10>10 is false.
	 */
	private static boolean rangeOverlap(int a, int b, int c, int d) {
		return a < c ? b > c : d > a;
	}

	/**
	 * A direction outside 0 to 3 leaves x and y unchanged, but moveTo is still called.
	 */
	protected boolean move(int amount) {
		int x = this.position.posX;
		int y = this.position.posY;
		switch (this.direction) {
			case 0:
				y -= amount;
				break;
			case 1:
				x += amount;
				break;
			case 2:
				y += amount;
				break;
			case 3:
				x -= amount;
		}

		return this.moveTo(x, y);
	}


	/**
	 * The base version always accepts the move and returns true.
	 */
	protected boolean moveTo(int x, int y) {
		this.position.posX = x;
		this.position.posY = y;
		this.positionDirty = true;
		return true;
	}

	public final Sprite getSprite() {
		if (this.sprite == null) {
			this.sprite = this.createSprite();
		}

		return this.sprite;
	}

	protected abstract Sprite createSprite();

	/**
	 * sprite starts null, so getSprite must have run before this is called.
	 */
	public void updateSprite() {
		if (this.transformDirty) {
			this.transformDirty = false;
			switch (this.direction) {
				case 0:
					this.sprite.setTransform(Sprite.TRANS_NONE);
					break;
				case 1:
					if (this.mirror) {
						this.sprite.setTransform(Sprite.TRANS_ROT90);
					}
					break;
				case 2:
					if (this.mirror) {
						this.sprite.setTransform(Sprite.TRANS_ROT180);
					}
					break;
				case 3:
					if (this.mirror) {
						this.sprite.setTransform(Sprite.TRANS_ROT270);
					}
			}
		}

		if (this.positionDirty) {
			this.positionDirty = false;
			this.sprite.setPosition(this.position.posX, this.position.posY);
		}

	}

	public void tick() {
	}

	public void save(DataOutputStream stream) throws IOException {
		stream.writeInt(this.direction);
		this.position.writeTo(stream);
	}

	/**
	 * Reads in the order save writes. direction is assigned directly rather than through
	 * setDirection, so load raises no dirty flags itself.
	 */
	protected void load(DataInputStream stream) throws IOException {
		this.direction = stream.readInt();
		Point2 saved = Point2.readFrom(stream);
		this.position.posX = saved.posX;
		this.position.posY = saved.posY;
	}
}
