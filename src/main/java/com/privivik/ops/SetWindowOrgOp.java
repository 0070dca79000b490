/*
 * Sets the window origin only while the current one is (0, 0), so the first origin set away from
 * zero stays and later ones are dropped.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class SetWindowOrgOp extends DrawOp {
	int x;

	int y;

	public SetWindowOrgOp(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		if (state.getWindowOrigin().x == 0 && state.getWindowOrigin().y == 0) {
			state.setWindowOrigin(x, y);
		}
	}
}
