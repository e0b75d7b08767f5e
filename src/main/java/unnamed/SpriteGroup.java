/*
 * Base for a fixed-length array of actors that forwards layer setup, rendering, ticks and save or
 * load to each actor in index order. Subclasses fill every slot in their constructor before any of
 * these are called.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.game.LayerManager;

public abstract class SpriteGroup {
	protected Actor[] sprites;
	private int nextIndex;

	protected SpriteGroup(int length) {
		this.sprites = new Actor[length];
		this.nextIndex = 0;
	}

	protected final Actor nextSprite() {
		Actor c = this.sprites[this.nextIndex];
		// Round robin: with length 3 the order is 0, 1, 2, 0. A length of 0 fails on the array
		// access.
		this.nextIndex = (this.nextIndex + 1) % this.sprites.length;
		return c;
	}

	public final void addLayers(LayerManager lm) {
		for (int i = 0; i < this.sprites.length; i++) {
			lm.append(this.sprites[i].getSprite());
		}
	}

	public final void render() {
		for (int i = 0; i < this.sprites.length; i++) {
			this.sprites[i].updateSprite();
		}
	}

	public void tick() {
		for (int i = 0; i < this.sprites.length; i++) {
			this.sprites[i].tick();
		}
	}

	public void saveState(DataOutputStream out) throws IOException {
		// The count prefix lets loading handle a different array length.
		out.writeInt(this.sprites.length);
		for (int i = 0; i < this.sprites.length; i++) {
			this.sprites[i].save(out);
		}
	}

	public void loadState(DataInputStream in) throws IOException {
		int l = in.readInt();
		for (int i = 0; i < l; i++) {
			// Saved entries beyond the current array are not read. When fewer were saved, the
			// remaining actors keep their state.
			if (i < this.sprites.length) {
				this.sprites[i].load(in);
			}
		}
	}

}
