package game.main;

import android.graphics.Bitmap;
import game.engine.Graphics;

public class Flake {
	float posX;
	float posY;
	float speed;
	Bitmap image;
	
	/**
	 * @param x			flake's x position
	 * @param y			flake's y position
	 * @param bmp		flake's image
	 */
	
	public Flake(float x, float y, Bitmap bmp) {
		posX = x;
		posY = y;
		image = bmp;
	}
	
	/**
	 * Move down and to the left, draw, and respawn above the screen once it falls off
	 */
	
	public void fall() {
		// Drifts left by a third of the fall, e.g. speed 6 moves 2 left and 6 down; speed is 0
		// until set.
		posX -= speed / 3;
		posY += speed;
		Graphics.drawBitmapAligned(image, posX, posY, 20);
		if(posY > GameView.screenHeight) {
			// Respawning up to 400 above the top staggers the flakes' return.
			posY = -(float)(400 * Math.random());
			posX = (float)((GameView.screenWidth + 50) * Math.random() + 50);
		}
	}
	
	/**
	 * Drift down while swaying left and right, draw, and respawn above the screen once it falls off
	 */
	
	public void sway() {
		// Here speed is a tick counter: 12 ticks left, then 12 right.
		if(speed % 24 < 12) {
			posX--;
		} else {
			posX++;
		}
		posY+=3;
		speed++;
		Graphics.drawBitmapAligned(image, posX, posY, 20);
		if(posY > GameView.screenHeight) {
			posY = -(float)(400 * Math.random());
			posX = (float)(GameView.screenWidth * Math.random());
		}
	}
		
}
