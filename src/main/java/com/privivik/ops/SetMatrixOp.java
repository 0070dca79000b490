/*
 * Reads six affine transform floats and applies them both as the context's world transform and as
 * an Android matrix.
 */
package com.privivik.ops;

import android.graphics.Matrix;

import com.talvetix.core.draw.GraphicsContext;

import java.io.IOException;

public class SetMatrixOp extends DrawOp {
	float scaleX;
	float skewY;
	float skewX;
	float scaleY;
	float transX;
	float transY;

	public SetMatrixOp(LittleEndianInputStream dis) throws IOException {
		super();
		this.scaleX = dis.readFloat();
		this.skewY = dis.readFloat();
		this.skewX = dis.readFloat();
		this.scaleY = dis.readFloat();
		this.transX = dis.readFloat();
		this.transY = dis.readFloat();
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		// no canvas restore: nothing saved the canvas for the matrix, so it would undo a SAVEDC
		// or, with none, throw
		state.setCanvasSaved(false);
		// fill matrix
		context.worldTransform.scaleX = scaleX;
		context.worldTransform.skewY = skewY;
		context.worldTransform.skewX = skewX;
		context.worldTransform.scaleY = scaleY;
		context.worldTransform.transX = transX;
		context.worldTransform.transY = transY;
		Matrix matrix = new Matrix();
		// The values are reordered into Android's row-major layout. Stream values 2, 0, 0, 3, 10,
		// 20 map a point (x, y) to (2x + 10, 3y + 20).
		float[] data = new float[] { scaleX, skewX, transX, skewY, scaleY, transY,
				0.0F, 0.0F, 1.0F };
		matrix.setValues(data);
		context.setTransform(matrix);
	}

}
