/*
 * A particle drawn with a random scale from 0.6 to 1.1 and a random starting heading from 45 to
 * 315 degrees. Each step moves it 24 units along its heading (0 is up, 90 is right), turns the
 * heading toward 180 (straight down), and returns true after 50 steps.
 */
package game.main;

import android.graphics.Bitmap;
import game.engine.Graphics;

public class Spark {
    float x;
    float y;
    float scale;
    float heading;
    byte life;
    float turnRate;

    public Spark(float startX, float startY) {
        x = startX;
        y = startY;
        scale = (float) ((Math.random() * 50.0d) / 100.0d);
        scale += 0.6f;
        heading = (float) (Math.random() * 270.0d);
        heading += 45.0f;
        life = 0;
        // With d = |180 - heading|, the turn per step is d/(10 + 0.1d); a heading of 90 turns
        // about 4.7 degrees per step.
        turnRate = Math.abs(180.0f - heading) / (10.0f + (Math.abs(180.0f - heading) * 0.1f));
    }

    public void draw(Bitmap bitmap) {
        Graphics.save();
        Graphics.canvas.translate(x, y);
        Graphics.canvas.scale(scale, scale);
        Graphics.canvas.rotate(heading);
        Graphics.canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2, 0.0f, GameView.paint);
        Graphics.restore();
    }

    public boolean step() {
        life = (byte) (life + 1);
        if (life > 50) {
            return true;
        }
        // Because y is reduced by cos, a heading of 180 moves the spark 24 units down per step.
        y -= (float) (Math.cos((heading / 180.0f) * Math.PI) * 24.0d);
        x += (float) (Math.sin((heading / 180.0f) * Math.PI) * 24.0d);
        if (heading < 180.0f) {
            // The heading is clamped at 180 so it never turns past straight down.
            heading += turnRate;
            if (heading > 180.0f) {
                heading = 180.0f;
            }
        } else if (heading > 180.0f) {
            heading -= turnRate;
            if (heading < 180.0f) {
                heading = 180.0f;
            }
        }
        return false;
    }
}
