package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

/**
 * Draw the specified point using the specified color
 */
class DrawPointOp extends DrawOp {
	int x;

	int y;

	int	color;

	public DrawPointOp(int x, int y, int c) {
		super();
		this.x = x;
		this.y = y;
		this.color = c;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		// sets the color for the appropriate Paint
        context.setColor(color);
        // fills a 1*1 rectangle at the mapped point
        context.fillRect(state.mapX(x), state.mapY(y), 1.0F, 1.0F);
	}

}
