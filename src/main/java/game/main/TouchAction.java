/*
 * The four touch states used by input handling, with TOUCH_NONE meaning no touch.
 */
package game.main;

public enum TouchAction {
	TOUCH_NONE,
	TOUCH_DOWN,
	TOUCH_UP,
	TOUCH_MOVE,
}
