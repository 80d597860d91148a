/*
 * A projectile that moves sideways at a fixed speed. Its kind sets the speed and the drawing
 * phase: 11–14 use speed 37 and an animated phase 4 that lasts 5 steps, 15–17 use speed 43 with
 * phase 3, and the rest use speed 38 with phase 0 (below 5), 2 (kind 20) or 1. advance returns
 * true when the shot should be removed.
 */
package game.main;

import game.anim.Sprite;

public class Shot {
    float x;
    float y;
    float velocityX;
    byte team;
    byte kind;
    byte ticks;
    byte phase;

    public Shot(byte shotKind, float startX, float startY, byte direction, byte shotTeam) {
        x = startX;
        y = startY;
        velocityX = (float) (direction * 38);
        team = shotTeam;
        kind = shotKind;
        if (kind > 10 && kind < 15) {
            velocityX = (float) (direction * 37);
            phase = 4;
        } else if (kind > 14 && kind < 18) {
            phase = 3;
            velocityX = (float) (direction * 43);
        } else if (kind < 5) {
            phase = 0;
        } else if (kind == 20) {
            phase = 2;
        } else {
            phase = 1;
        }
        ticks = 0;
    }

    public void draw(Sprite sprite) {
        if (phase == 4) {
            // The last argument is 0 when moving right and -1 when moving left.
            sprite.drawAnimFrame(0, ticks, x, y, velocityX > 0.0f ? (byte) 0 : (byte) -1);
            return;
        }
        sprite.drawFrame(phase, x, y, velocityX > 0.0f ? (byte) 0 : (byte) -1);
    }

    public boolean advance() {
        x += velocityX;
        ticks = (byte) (ticks + 1);
        // Phase 4 shots end on the 5th advance, when ticks passes 4; every other shot ends only
        // when it leaves the world width.
        if (phase == 4 && ticks > 4) {
            return true;
        }
        if (x > ((float) Stage.worldWidth)) {
            return true;
        }
        if (x < 0.0f) {
            return true;
        }
        return false;
    }
}
