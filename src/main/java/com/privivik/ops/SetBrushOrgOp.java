package com.privivik.ops;

/**
 * Holds the brush origin (EMR_SETBRUSHORGEX); pattern brushes tile from the device origin, so it
 * has no drawing action.
 */
class SetBrushOrgOp extends DrawOp {
	int x;

	int y;

	public SetBrushOrgOp(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}
}
