/*
 * One animation from the shared effect sheet: play draws the current frame, and isFinished moves
 * to the next frame and reports whether the kind's frame count has been reached.
 */
package game.main;

public class Effect {
    float x;
    float y;
    byte kind;
    short frame;
    byte variant;

    public Effect(float startX, float startY, byte effectKind, byte effectVariant) {
        x = startX;
        y = startY;
        kind = effectKind;
        frame = 0;
        variant = effectVariant;
    }

    public void play() {
        GameView.effectSheet.drawAnimFrame(kind, frame, x, y, variant);
    }

    public boolean isFinished() {
        frame = (short) (frame + 1);
        return frame >= GameView.effectSheet.getFrameCount(kind);
    }
}
