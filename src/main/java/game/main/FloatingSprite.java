/*
 * A short-lived popup that draws a number with a hit mark at a random tilt around its point; each
 * update call first grows its scale and then shrinks it, and returns true once it has shrunk away
 * so the caller can drop it.
 */
package game.main;

import android.graphics.Bitmap;
import game.engine.Graphics;

public class FloatingSprite {
	
	byte angle;
	byte number;
	float scale;
	float x, y;
	float speed;
	
	public FloatingSprite(float x, float y, int number){
		angle = (byte)(Math.random() * 90.0 - 45);
		this.number = (byte)number;
		speed = 0.3f;
		scale = 1.0f;
		this.x = x;
		// The popup rises 80 pixels plus up to 30 more, less for a steeper tilt: an angle of 0
		// puts it 110 above y, and an angle of 45 puts it about 101 above.
		this.y = y - 80 - (float) (30 * Math.cos(angle / 180.0 * Math.PI));
	}
	
	public void draw(Bitmap digits, Bitmap hitMark){
		Graphics.canvas.save();
		Graphics.canvas.translate(x, y);
		Graphics.canvas.rotate(angle);
		Graphics.canvas.scale(scale, scale);
		Graphics.drawNumber(digits, number, 0, -15, 10, 2, 1);
		Graphics.canvas.drawBitmap(hitMark, -2, -20, GameView.paint);
		Graphics.canvas.restore();
	}
	
	// grows, then shrinks; returns true once it has shrunk away
	public boolean update(){
		scale += speed;
		if(speed > -0.2){
			speed -= 0.1;
		}
		return scale <= 0.1;
	}

}
