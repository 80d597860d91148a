/*
 * Reads one step of an animation from a binary stream: a frame index, two flag bytes, an x/y
 * offset and a layer byte, nine bytes in all.
 */
package game.anim;

import java.io.DataInputStream;
import java.io.IOException;

public class AnimFrame {
	short spriteIndex;
	boolean mirrored;
	boolean flipped;
	short offsetX;
	short offsetY;
	byte zOrder;

	public AnimFrame(DataInputStream dataInputStream) throws IOException {
		this.spriteIndex = dataInputStream.readShort();
		// Only a byte equal to exactly 1 sets a flag; 0, 2 or -1 all read as false.
		this.mirrored = dataInputStream.readByte() == 1;
		this.flipped = dataInputStream.readByte() == 1;
		this.offsetX = dataInputStream.readShort();
		this.offsetY = dataInputStream.readShort();
		this.zOrder = dataInputStream.readByte();
	}
}
