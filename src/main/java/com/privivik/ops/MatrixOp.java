package com.privivik.ops;

import android.graphics.Matrix;

import com.talvetix.core.draw.GraphicsContext;

import java.io.IOException;

public class MatrixOp extends SetMatrixOp {

	public static final int MODE_RESET = 1;
	public static final int MODE_PRE_CONCAT = 2;
	public static final int MODE_POST_CONCAT = 3;
	public static final int MODE_PASSTHROUGH = 4;
	int mode;
	
	public MatrixOp(LittleEndianInputStream stream) throws IOException {
		super(stream);
		mode = stream.readInt();
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		// The state is flagged on every apply, whatever the mode. The canvas is not saved: the
		// matrix never reaches it, and an extra save would pair with a later RESTOREDC.
		state.setCanvasSaved(true);
		// The world transform records the raw values before the mode check, so every mode updates it.
		context.worldTransform.scaleX = scaleX;
		context.worldTransform.skewY = skewY;
		context.worldTransform.skewX = skewX;
		context.worldTransform.scaleY = scaleY;
		context.worldTransform.transX = transX;
		context.worldTransform.transY = transY;

		if (MODE_PASSTHROUGH == mode) {
			super.apply(context, state);
			return;
		}
		// Otherwise, combine this matrix with the GraphicsContext's current one
		Matrix m = new Matrix();
		m.setValues(new float[] { scaleX, skewX, transX, skewY, scaleY, transY, 0, 0, 1});
		// Pre-concat applies the current matrix before this one, post-concat after it. Reset
		// ignores this matrix and only resets the context. Unknown modes leave the transform
		// unchanged.
		switch (mode) {
		case MODE_PRE_CONCAT:
			m.preConcat(context.getMatrix());
			context.setTransform(m);
			break;
		case MODE_POST_CONCAT:
			m.postConcat(context.getMatrix());
			context.setTransform(m);
			break;
		case MODE_RESET:
			context.resetMatrix();
			break;
		}
	}
}
