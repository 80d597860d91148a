/*
 * A thrown object, used by Bot as a danger to dodge. move arcs it forward, lets it fall through
 * rows of segments until it lands on one, slides it to a stop with friction, and returns true 21
 * frames after it lands or once it falls below the world. draw spins it, and the spin slows after
 * landing.
 */
package game.main;

import android.graphics.Bitmap;
import game.engine.Graphics;

public class Jumper {
    float x;
    float y;
    float speedX;
    float speedY;
    byte row;
    byte direction;
    short airTime;
    byte spin;
    short angle;
    byte team;

    public Jumper(float startX, float startY, int strength, byte dir, byte startRow, byte team) {
        x = startX;
        // Spawns 15 units ahead when thrown right, 20 when thrown left.
        x += dir > 0 ? 15 : -20;
        y = startY;
        direction = dir;
        // dir*strength is cast to byte, so products outside -128..127 wrap around.
        speedX = (byte) (dir * strength);
        // Launch is upward at 0.8 of strength: a strength of 12 gives -9.6.
        speedY = (float) (-strength) * 0.8f;
        row = 0;
        // -1 marks "not landed yet"; landing sets it to 0.
        airTime = -1;
        row = startRow;
        spin = 20;
        angle = 360;
        this.team = team;
    }

    public void draw(Bitmap bitmap) {
        Graphics.save();
        angle = (short) (angle - (float) spin);
        // After landing, spin drops by 2 per draw, so it stops rotating after 10 draws.
        if (airTime >= 0 && spin > 0) {
            spin = (byte) (spin - 2);
        }
        Graphics.canvas.translate(x, y - 10f);
        Graphics.canvas.rotate(angle);
        Graphics.canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2, -bitmap.getHeight() / 2, null);
        Graphics.restore();
    }

    public boolean move(Segment[][] rows) {
        x += speedX;
        y += speedY;
        // Friction is 0.9 per frame on the ground (speedY 0) and 0.5 in the air, clamped at zero.
        // A zero speed takes the second branch and is clamped straight back to 0.
        if (speedX > 0.0f) {
            if (speedY == 0.0f) {
                speedX = (float) ((double) speedX - 0.9d);
            } else {
                speedX = (float) ((double) speedX - 0.5d);
            }
            if (speedX <= 0.0f) {
                speedX = 0.0f;
            }
        } else if (speedX <= 0.0f) {
            if (speedY == 0.0f) {
                speedX = (float) ((double) speedX + 0.9d);
            } else {
                speedX = (float) ((double) speedX + 0.5d);
            }
            if (speedX >= 0.0f) {
                speedX = 0.0f;
            }
        }
        if (airTime >= 0) {
            airTime = (short) (airTime + 1);
            // Counts from 0 at landing, so it returns true on the 21st frame after.
            if (airTime >= 21) {
                return true;
            }
        }
        if (speedY == 0.0f) {
            // On the ground, it starts falling into the next row when no segment in its row holds
            // x.
            boolean unsupported = false;
            byte index = 0;
            while (true) {
                if (index >= rows[row].length) {
                    unsupported = true;
                    break;
                } else if (x > rows[row][index].left && x < rows[row][index].right) {
                    break;
                } else {
                    index = (byte) (index + 1);
                }
            }
            if (unsupported) {
                speedY = 1.0f;
                row = (byte) (row + 1);
            }
            return false;
        } else if (speedY < 20.0f) {
            // Gravity adds 2.3 per frame up to a fall speed of 20.
            speedY = (float) ((double) speedY + 2.3d);
        }
        // Past the last row it is removed once y goes beyond worldHeight - 50.
        if (row == rows.length) {
            if (y > ((float) (Stage.worldHeight - 50))) {
                return true;
            }
            return false;
        } else if (y <= ((float) (Stage.mapOffsetY + (row * Stage.rowHeight)))) {
            return false;
        } else {
            boolean landed = false;
            byte index = 0;
            while (true) {
                if (index >= rows[row].length) {
                    break;
                } else if (x > rows[row][index].left && x < rows[row][index].right) {
                    landed = true;
                    break;
                } else {
                    index = (byte) (index + 1);
                }
            }
            if (landed) {
                speedY = 0.0f;
                airTime = 0;
                if (speedX == 0.0f) {
                    // It lands with a slide of 2 units per frame in the throw direction if it had
                    // no speed left.
                    speedX = (float) (direction * 2);
                }
                y = (float) (Stage.mapOffsetY + (row * Stage.rowHeight));
            } else {
                row = (byte) (row + 1);
            }
            return false;
        }
    }
}
