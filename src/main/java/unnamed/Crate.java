/*
 * A sprite two tiles square that stays hidden until open sets its image frame and position. While
 * open, each tick asks the listener to handle it; once handled, it closes and hides. State changes
 * only set flags, and updateSprite applies them on the next render.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.game.Sprite;

public final class Crate extends Actor {

	private volatile int frame = 0;
	private volatile boolean imageDirty = true;
	private volatile boolean opened = false;
	private volatile boolean visibleDirty = true;
	private final EventHandler listener;

	public Crate(TileSet set, EventHandler listener) {
		super(set.tileSize * 2, set.tileSize * 2, set);
		this.listener = listener;
	}

	@Override
	protected final Sprite createSprite() {
		return new Sprite(tileSet.crateImage0, width, height);
	}

	@Override
	public final void updateSprite() {
		if (imageDirty) {
			imageDirty = false;
			// Frames 0 to 5 select an image; any other value keeps the current one.
			switch (frame) {
			case 0:
				sprite.setImage(tileSet.crateImage0, width, height);
				break;
			case 1:
				sprite.setImage(tileSet.crateImage1, width, height);
				break;
			case 2:
				sprite.setImage(tileSet.crateImage2, width, height);
				break;
			case 3:
				sprite.setImage(tileSet.crateImage3, width, height);
				break;
			case 4:
				sprite.setImage(tileSet.crateImage4, width, height);
				break;
			case 5:
				sprite.setImage(tileSet.crateImage5, width, height);
				break;
			}
		}
		if (visibleDirty) {
			visibleDirty = false;
			// The crate is visible only while it is open and waiting to be handled.
			sprite.setVisible(opened);
		}

		super.updateSprite();
	}

	@Override
	public final void tick() {
		if (!opened) {
			return;
		}
		// A true result from the listener closes the crate, so it stops calling the listener until
		// opened again.
		if (listener.handle(this)) {
			opened = false;
			visibleDirty = true;
		}
	}

	public final int getFrame() {
		return this.frame;
	}

	public final void open(int f, int x, int y) {
		this.frame = f;
		imageDirty = true;
		opened = true;
		visibleDirty = true;
		// Actor's moveTo places it at x, y as given.
		moveTo(x, y);
	}

	@Override
	public final void save(DataOutputStream out) throws IOException {
		super.save(out);
		out.writeInt(this.frame);
		out.writeBoolean(this.opened);
	}

	@Override
	public final void load(DataInputStream in) throws IOException {
		super.load(in);
		this.frame = in.readInt();
		this.opened = in.readBoolean();
	}

}
