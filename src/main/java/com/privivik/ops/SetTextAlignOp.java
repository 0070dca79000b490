/*
 * Records the text alignment flags in the RenderState when applied; the context is not used.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class SetTextAlignOp extends DrawOp {
	int textAlign;

	public SetTextAlignOp(int textAlign) {
		super();
		this.textAlign = textAlign;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.setTextAlign(textAlign);
	}

}
