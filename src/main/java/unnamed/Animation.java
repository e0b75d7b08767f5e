package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image of walker frames with the sequence shown in state 1 and the one shown in state 2.
 */
public final class Animation {

	public final Image image;
	/**
	 * Frame indices into image. The arrays are kept as given, not copied.
	 */
	public final int[] frames;
	public final int[] altFrames;

	public Animation(Image image, int[] frames, int[] altFrames) {
		this.image = image;
		this.frames = frames;
		this.altFrames = altFrames;
	}
}
