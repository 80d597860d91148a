/*
 * Reads one box as four signed shorts in the order left, top, right, bottom, eight bytes in all.
 */
package game.anim;

import java.io.DataInputStream;
import java.io.IOException;

public class Hitbox {
	short left;
	short top;
	short right;
	short bottom;

	public Hitbox(DataInputStream dataInputStream) throws IOException {
		this.left = dataInputStream.readShort();
		this.top = dataInputStream.readShort();
		this.right = dataInputStream.readShort();
		this.bottom = dataInputStream.readShort();
	}
}
