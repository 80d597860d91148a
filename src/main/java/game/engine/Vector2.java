/*
 * Holds a 2D float vector; the static helpers return new vectors and leave their arguments
 * unchanged.
 */
package game.engine;

public class Vector2 {
	public float valueX;
	public float valueY;

	public Vector2(float x, float y) {
		this.valueX = x;
		this.valueY = y;
	}

	public static float hypot(float a, float b) {
		return (float) Math.sqrt(a * a + b * b);
	}

	public static Vector2 normalize(Vector2 val) {
		// A zero vector gives a factor of 1/0 = Infinity and NaN components, so callers check the
		// length first, as Joystick does.
		return scale(val, (float) (1.0 / length(val)));
	}

	public static Vector2 scale(Vector2 a, float b) {
		return new Vector2(a.valueX * b, a.valueY * b);
	}

	public static float length(Vector2 val) {
		return (float) Math.sqrt((double) lengthSquared(val));
	}

	public static float lengthSquared(Vector2 val) {
		return val.valueX * val.valueX + val.valueY * val.valueY;
	}

}
