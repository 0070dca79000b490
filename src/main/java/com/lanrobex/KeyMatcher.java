package com.lanrobex;

/**
 * Tells whether a typed character runs against the direction of the text at the caret.
 */
public class KeyMatcher {
	public static final int LEFT_TO_RIGHT = 1;
	public static final int RIGHT_TO_LEFT = 2;

	/**
	 * True when c is strongly right to left while direction is LEFT_TO_RIGHT, or strongly left
	 * to right while direction is RIGHT_TO_LEFT.
	 */
	public boolean matches(char c, int direction) {
		byte type = Character.getDirectionality(c);
		boolean rtl = type == Character.DIRECTIONALITY_RIGHT_TO_LEFT
				|| type == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
		if (direction == LEFT_TO_RIGHT)
			return rtl;
		return direction == RIGHT_TO_LEFT && type == Character.DIRECTIONALITY_LEFT_TO_RIGHT;
	}
}
