package com.privivik.ops;

/**
 * Holds the brush origin (EMR_SETBRUSHORGEX); pattern brushes tile from the device origin, so it
 * has no drawing action.
 */
class PointOp extends DrawOp {
	int x;

	int y;

	public PointOp(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}
}
