/*
 * Gives the render state a new object table of count empty slots, dropping earlier objects.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class AllocObjectsOp extends DrawCommand {
    int count;

    public AllocObjectsOp(int count) {
        this.count = count;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        s.allocObjectTable(this.count);
    }
}
