/*
 * Sets the viewport origin only while the current one is still (0, 0), so the first origin set
 * away from zero stays and later ones are ignored.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class SetViewportOrgOp extends DrawOp {
	int x;

	int y;

	public SetViewportOrgOp(int x, int y) {
		super();
		this.x = x;
		this.y = y;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		if (state.getViewportOrigin().x == 0 && state.getViewportOrigin().y == 0) {
			state.setViewportOrigin(x, y);
		}
	}
}
