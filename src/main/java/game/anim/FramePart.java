/*
 * Reads one placed piece of a frame, 12 bytes: which bank and rectangle to draw, its position, its
 * rotation and two scale factors.
 */
package game.anim;

import java.io.DataInputStream;
import java.io.IOException;

public class FramePart {
	public byte bank;
	public byte index;
	public short x;
	public short y;
	public short rotation;
	public float scaleX;
	public float scaleY;

	public FramePart(DataInputStream dataInputStream) throws IOException {
		this.bank = dataInputStream.readByte();
		this.index = dataInputStream.readByte();
		this.x = dataInputStream.readShort();
		this.y = dataInputStream.readShort();
		this.rotation = dataInputStream.readShort();
		// Scales are stored in hundredths: 150 reads as 1.5f and -100 as -1.0f, which flips the
		// part.
		this.scaleX = dataInputStream.readShort() / 100f;
		this.scaleY = dataInputStream.readShort() / 100f;
	}
}
