/*
 * Holds an integer rectangle as a corner plus width and height, and converts to and from android
 * Rect's edge form. draw has an empty body.
 */
package com.talvetix.render.canvas.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.shapes.Shape;

public class RectShape extends Shape {
	public int x;
	public int y;
	public int width;
	public int height;

	public static RectShape fromRect(Rect rect) {
		// Width and height come from the edge differences: left 10 and right 25 give width 15.
		return new RectShape(rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
	}

	public RectShape(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public RectShape(RectShape other) {
		this.x = other.x;
		this.y = other.y;
		this.width = other.width;
		this.height = other.height;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {

	}

	public Rect toRect() {
		// Rebuilds the edges from the size: x 10 with width 15 gives right 25.
		return new Rect(x, y, x + width, y + height);
	}
}
