/*
 * Base command whose apply does nothing; subclasses override it to draw or change state.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

public class DrawCommand {

    public void apply(Painter painter, RenderState target) {

    }

}
