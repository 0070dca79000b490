/*
 * Makes the style at an object-table index current by letting the render state apply it.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class SelectObjectOp extends DrawCommand {
    int index;

    public SelectObjectOp(int index) {
        this.index = index;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        s.selectObject(this.index, p);
    }
}
