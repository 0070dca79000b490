package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

/**
 * Base for pen, brush and font styles; subclasses set up the painter and register themselves in
 * the state.
 */
public class Style {

    public void apply(Painter painter, RenderState target) {

    }
}
