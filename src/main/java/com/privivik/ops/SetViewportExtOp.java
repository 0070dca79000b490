/*
 * Sets the viewport extent, first shrinking it so that neither side exceeds 960 by 1440, while
 * keeping both its aspect ratio and its signs.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

class SetViewportExtOp extends DrawOp {
	int width;

	int height;

	public SetViewportExtOp(int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		
		int absWidth = Math.abs(width);
		int	absHeight = Math.abs(height);

		// Example: 1920 by 1440 gives ratios 0.5 and 1.0. The smaller, 0.5, scales both sides,
		// giving 960 by 720.
		if (absWidth > 960 || absHeight > 1440) {
			float ratioX = 960.0F / (absWidth + 0.0f);
			float ratioY = 1440.0F / (absHeight + 0.0f);
			float ratio =  (ratioX > ratioY) ? ratioY : ratioX;
			state.setViewportExt((int) (width * ratio),
					(int) (height * ratio));
		} else {
			state.setViewportExt(width, height);
		}
	}

}
