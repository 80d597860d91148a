package game.main;

import game.anim.Sprite;

public class Shot {
    float x;
    float y;
    float velocityY;
    byte column;
    byte kind;
    byte ticks;
    byte phase;

    public Shot(byte shotKind, float startX, float startY, byte direction, byte startColumn) {
        x = startX;
        y = startY;
        velocityY = (float) (direction * 38);
        column = startColumn;
        kind = shotKind;
        if (kind > 10 && kind < 15) {
            velocityY = (float) (direction * 37);
            phase = 4;
        } else if (kind > 14 && kind < 18) {
            phase = 3;
            velocityY = (float) (direction * 43);
        } else if (kind < 5) {
            phase = 0;
        } else if (kind == 20) {
            phase = 2;
        } else {
            phase = 1;
        }
        if (kind == 18) {
            float offsetY = startY + 3.0f;
        }
        ticks = 0;
    }

    public void fire(Sprite sprite) {
        if (phase == 4) {
            sprite.drawAnimFrame(0, ticks, x, y, velocityY > 0.0f ? (byte) 0 : (byte) -1);
            return;
        }
        sprite.drawFrame(phase, x, y, velocityY > 0.0f ? (byte) 0 : (byte) -1);
    }

    public boolean advance() {
        x += velocityY;
        ticks = (byte) (ticks + 1);
        if (phase == 4 && ticks > 4) {
            return true;
        }
        if (x > ((float) Stage.screenWidth)) {
            return true;
        }
        if (x < 0.0f) {
            return true;
        }
        return false;
    }
}
