/*
 * Base of every drawing record; apply does nothing unless overridden.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

public class DrawOp {

	public void apply(GraphicsContext context, RenderState state) {

	}

}
