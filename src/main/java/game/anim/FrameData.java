/*
 * Reads one drawable frame as three lists, each prefixed by a short count, in fixed order: parts
 * to draw, then collision boxes, then hit boxes.
 */
package game.anim;

import java.io.DataInputStream;
import java.io.IOException;

public class FrameData {
	public FramePart[] parts;
	public Hitbox[] collisionBoxes;
	public Hitbox[] hitBoxes;

	public FrameData(DataInputStream dataInputStream) throws IOException {
		// Counts are signed shorts, so a stored value above 32767 reads as negative and the
		// allocation throws NegativeArraySizeException, which Sprite wraps in a RuntimeException.
		short partsSize = dataInputStream.readShort();
		this.parts = new FramePart[partsSize];
		for (int i = 0; i < this.parts.length; ++i) {
			this.parts[i] = new FramePart(dataInputStream);
		}
		partsSize = dataInputStream.readShort();
		this.collisionBoxes = new Hitbox[partsSize];
		for (int i = 0; i < this.collisionBoxes.length; ++i) {
			this.collisionBoxes[i] = new Hitbox(dataInputStream);
		}
		partsSize = dataInputStream.readShort();
		this.hitBoxes = new Hitbox[partsSize];
		for (int i = 0; i < this.hitBoxes.length; ++i) {
			this.hitBoxes[i] = new Hitbox(dataInputStream);
		}
	}
}
