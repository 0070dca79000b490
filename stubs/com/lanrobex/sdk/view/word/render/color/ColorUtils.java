/*
 * Stand-in for the ARGB colour helpers: android.graphics.Color does the work.
 */
package com.lanrobex.sdk.view.word.render.color;

import android.graphics.Color;

public class ColorUtils {
	public static int rgba(int red, int green, int blue, int alpha) {
		return Color.argb(alpha, red, green, blue);
	}

	public static int red(int color) {
		return Color.red(color);
	}

	public static int green(int color) {
		return Color.green(color);
	}

	public static int blue(int color) {
		return Color.blue(color);
	}

	public static int alpha(int color) {
		return Color.alpha(color);
	}
}
