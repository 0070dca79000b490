/*
 * Base of every table object; render does nothing unless overridden.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

public class Element {

	public void render(GraphicsContext context, RenderState state) {

	}
}
