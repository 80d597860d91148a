/*
 * Reads one region of a sheet bitmap, 12 bytes; Sprite treats right and bottom as the region's
 * width and height.
 */
package game.anim;

import java.io.DataInputStream;
import java.io.IOException;

public class SourceRect {
	short bitmapX;
	short bitmapY;
	short right;
	short bottom;
	short pivotY;
	short pivotX;

	public SourceRect(DataInputStream dataInputStream) throws IOException {
		this.bitmapX = dataInputStream.readShort();
		this.bitmapY = dataInputStream.readShort();
		this.right = dataInputStream.readShort();
		this.bottom = dataInputStream.readShort();
		// The stream holds pivotX before pivotY, the reverse of the field order above.
		this.pivotX = dataInputStream.readShort();
		this.pivotY = dataInputStream.readShort();
	}
}
