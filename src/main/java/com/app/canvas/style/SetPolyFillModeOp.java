/*
 * Stores the polygon fill mode in the render state, where it is saved and restored with the rest.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class SetPolyFillModeOp extends DrawCommand {
    int polyFillMode;

    public SetPolyFillModeOp(int polyFillMode) {
        this.polyFillMode = polyFillMode;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        s.setPolyFillMode(this.polyFillMode);
    }
}
