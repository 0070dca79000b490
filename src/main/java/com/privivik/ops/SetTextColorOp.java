package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

/**
 * Set the text color
 */
class SetTextColorOp extends DrawOp {
	int textColor;

	public SetTextColorOp(int color) {
		super();
		this.textColor = color;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		// Setup text color; the text ops take it from the state, the pen's paint keeps its own
		state.setTextColor(textColor);
	}

}
