package com.lanrobex.geom;

/**
 * A rectangle in whole units: its corner and its size.
 */
public class IntRect {
	public int x;
	public int y;
	public int width;
	public int height;

	public IntRect() {
	}

	public IntRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
