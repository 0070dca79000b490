package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

/**
 * Base for pen, brush and font styles; subclasses set up the painter and become the state's
 * current pen, brush or font. StyleCommand puts them in the object table.
 */
public class Style {

    public void apply(Painter painter, RenderState target) {

    }
}
