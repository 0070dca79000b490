/*
 * Stores a polygon's points in parallel x and y arrays, with count marking how many leading
 * entries are in use. add doubles the storage when it is full. draw joins the raw points into a
 * closed path. toPath maps each point through a RenderState into device coordinates and closes the
 * path only on request.
 */
package com.talvetix.render.canvas.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.Shape;

import com.app.canvas.style.RenderState;

public class Polyline extends Shape {

	public int[] xs;
	public int[] ys;

	public int count;

	private static final int INITIAL_CAPACITY = 4;

	public Polyline() {
		xs = new int[INITIAL_CAPACITY];
		ys = new int[INITIAL_CAPACITY];
	}

	/**
	 * Takes the given arrays as they are; count says how many leading entries hold points.
	 */
	public Polyline(int[] xs, int[] ys, int count) {
		this.xs = xs;
		this.ys = ys;

		this.count = count;
	}

	public void add(int x, int y) {
		if (count >= xs.length || count >= ys.length) {
			// bump the capacity up
			int newCap = count * 2;
			if (newCap < INITIAL_CAPACITY) {
				newCap = INITIAL_CAPACITY;
			} else if ((newCap & (newCap - 1)) != 0) {
				newCap = Integer.highestOneBit(newCap);
			}

			// handle growing our data structures
			int[] curXs = xs;
			int[] curYs = ys;

			xs = new int[newCap];
			ys = new int[newCap];

			System.arraycopy(curXs, 0, xs, 0, curXs.length);
			System.arraycopy(curYs, 0, ys, 0, curYs.length);
		}

		xs[count] = x;
		ys[count] = y;

		count++;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		Path path = new Path();

		// The path always starts at index 0, so with count 0 it still moves to the first array
		// entry.
		path.moveTo(xs[0], ys[0]);
		for (int i = 1; i < count; i++) {
			path.lineTo(xs[i], ys[i]);
		}
		path.close();

		canvas.drawPath(path, paint);
	}

	public Path toPath(RenderState vs) {
		return toPath(vs, true);
	}

	/**
	 * The outline with each point mapped through vs; closed joins the last point back to the first.
	 */
	public Path toPath(RenderState vs, boolean closed) {
		Path path = new Path();
		path.moveTo(vs.toDeviceX(xs[0]), vs.toDeviceY(ys[0]));
		for (int i = 1; i < count; i++) {
			path.lineTo(vs.toDeviceX(xs[i]), vs.toDeviceY(ys[i]));
		}
		if (closed) {
			path.close();
		}
		return path;
	}
}
