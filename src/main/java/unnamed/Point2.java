/*
 * Mutable integer point with volatile coordinates, written and read as x then y using
 * DataOutputStream ints.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Point2 {

	public volatile int posX;
	public volatile int posY;

	public Point2(int posX, int posY) {
		this.posX = posX;
		this.posY = posY;
	}

	public final void writeTo(DataOutputStream stream) throws IOException {
		stream.writeInt(this.posX);
		stream.writeInt(this.posY);
	}

	public static Point2 readFrom(DataInputStream stream) throws IOException {

		// x is read before y, matching the order writeTo uses; readInt throws EOFException if the
		// stream runs out.
		Point2 point = new Point2(stream.readInt(), 0);
		point.posY = stream.readInt();
		return point;
	}
}
