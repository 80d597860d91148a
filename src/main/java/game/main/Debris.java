/*
 * A chunk thrown upward, with random sideways speed, that falls under gravity, slows to a stop
 * sideways and spins 18 degrees per step. step plays a sound once at the 10th step and returns
 * true on the 21st, when it should be dropped.
 */
package game.main;

import android.graphics.Bitmap;
import game.engine.Graphics;
import game.engine.SoundManager;

public class Debris
{     
     byte age;
     float x;
     float y;
     float velocityX;
     float velocityY;
     byte spin;
     float rotation;
     
     public Debris(float x1, float y1, byte spinValue, byte direction)
     {
          x = x1;
          y = y1;
          this.rotation = 0.0f; 
          age = 0;
          this.spin = spinValue;
          // Sideways speed is a random value between -10 and 10, times -direction; a direction of
          // 0 gives no sideways motion.
          velocityX = (float)(Math.random()*20 - 10)*(float)(-direction);
          velocityY = -10 - (float)(Math.random() * 5);
     }
     
     public void draw(Bitmap bitmap)
     {
          Graphics.save();
            Graphics.canvas.translate(x, y);
            Graphics.canvas.rotate(rotation);
            Graphics.canvas.drawBitmap(bitmap, (float)(-bitmap.getWidth()/2), 0.0f, GameView.paint);
          Graphics.restore();
     }
     
     public boolean step()
     {
          age = (byte)(age + 1);
          if(age == 10)
          {
              SoundManager.instance.playSound((byte)35, 0.8f, 0);
          }
          if(age > 20)
          {
               return true;
          }else
          {
             // Gravity adds 4 per step while the fall speed is under 20.
             if (velocityY < 20)
                     velocityY += 4f;
                  
             if (velocityX < 0f) {			// left
                     velocityX += 0.8f;
                  if (velocityX > 0f)
                      velocityX = 0f;

             } else if (velocityX > 0f) {		// right
                     velocityX -= 0.8f;
                  if (velocityX < 0f)
                      velocityX = 0f;
             }
             
              y += velocityY; 
              x += velocityX;
              rotation += 18.0f;
          }        
          return false;
     }
}
