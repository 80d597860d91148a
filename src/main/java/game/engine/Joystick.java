/*
 * Models a virtual thumb stick: touch events move a knob up to 80 pixels from a fixed origin,
 * draw() paints the base and the knob, and getScaledOffset() returns the knob's displacement.
 */
package game.engine;

import android.graphics.Bitmap;

import game.main.TouchAction;

public class Joystick {
	Vector2 origin;
	Vector2 offset;
	Bitmap[] bitmaps;
	boolean pressed;
	float distance;

	public Joystick(float x, float y, Bitmap bm1, Bitmap bm2) {
		bitmaps = new Bitmap[2];
		origin = new Vector2(x, y);
		offset = new Vector2(0, 0);
		// bm2 is the base drawn at the origin; bm1 is the knob drawn at the offset.
		bitmaps[0] = bm2;
		bitmaps[1] = bm1;
		pressed = false;
		distance = 0;
	}

	public void draw() {
		Graphics.drawBitmapAligned(bitmaps[0], origin.valueX, origin.valueY, 3);
		Graphics.drawBitmapAligned(bitmaps[1], origin.valueX + offset.valueX
				* distance, origin.valueY + offset.valueY * distance, 3);
	}

	public void onTouch(float x, float y, TouchAction touchAction) {
		switch (touchAction) {
		case TOUCH_DOWN: {
			this.pressed = true;
			break;
		}
		case TOUCH_MOVE: {
			this.offset.valueX = x - this.origin.valueX;
			this.offset.valueY = y - this.origin.valueY;
			// offset keeps only the direction as a unit vector, and distance keeps its length
			// capped at 80: a touch at origin + (30, 40) gives distance 50 and direction (0.6,
			// 0.8), while one at origin + (120, 160) stops at 80, placing the knob at (48, 64).
			this.distance = Math.min(Vector2.length(this.offset), 80f);
			// Zero length is skipped because normalize would divide by zero.
			if (this.distance > 0) {
				this.offset = Vector2.normalize(this.offset);
			}
			break;
		}
		case TOUCH_UP: {
			this.pressed = false;
			this.offset.valueX = 0;
			this.offset.valueY = 0;
			this.distance = 0;
			break;
		}
		}
	}

	public Vector2 getScaledOffset() {
		return new Vector2(this.offset.valueX * this.distance,
				this.offset.valueY * this.distance);
	}

}
