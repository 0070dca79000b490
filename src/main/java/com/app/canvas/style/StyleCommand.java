/*
 * Adds its style to the state's object table when applied. Selecting a style as current pen, brush
 * or font happens in that style's own apply.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class StyleCommand extends DrawCommand {

    Style style;
    private int type;

    public StyleCommand(Style fill) {
        this.style = fill;
    }

    public StyleCommand(Style fill, int type) {
        this.style = fill;
        this.type = type;
    }

    @Override
    public void apply(Painter painter, RenderState target) {
        target.addObject(style);
    }

}
