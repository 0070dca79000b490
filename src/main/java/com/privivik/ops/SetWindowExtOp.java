/*
 * Sets the window extent, and when the graphics context has no bitmap yet, first creates one from
 * the absolute extent, shrunk to fit 960x1440, and sets the viewport extent to match it.
 */
package com.privivik.ops;

import android.graphics.Bitmap;

import com.talvetix.core.draw.GraphicsContext;

class SetWindowExtOp extends DrawOp {
	int width;

	int height;

	public SetWindowExtOp(int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		// EMR_SETWINDOWEXTEX, once the header has made the bitmap, sets the window extent only
		if (context.getBitmap() != null) {
			state.setWindowExt(width, height);
			return;
		}
		int absWidth = Math.abs(width);
		int	absHeight = Math.abs(height);
		float ratio=1.0f; 
		
		if (absHeight > 1440 || absWidth > 960) {
			float ratioY = 1440.0F / (absHeight + 0.0f);
			float ratioX = 960.0F / (absWidth + 0.0f);
			// The smaller ratio keeps the aspect: 1920x1440 gives 0.5 and 1.0, so a 960x720
			// bitmap.
			ratio = (ratioX < ratioY) ? ratioX : ratioY;
			Bitmap bitmap = Bitmap.createBitmap((int) (absWidth * ratio),
					(int) (absHeight * ratio), Bitmap.Config.ARGB_8888);
			context.setBitmap(bitmap);
			state.setWindowExt(width, height);
			// The viewport keeps the signs of the given extent, while the bitmap uses absolute
			// sizes.
			state.setViewportExt((int) (width * ratio), (int)(height * ratio));
			
		} else {
			Bitmap bitmap = Bitmap.createBitmap(absWidth, absHeight, Bitmap.Config.ARGB_8888);
			context.setBitmap(bitmap);
			state.setWindowExt(width, height);
			state.setViewportExt(width, height);
		}
	}
}
