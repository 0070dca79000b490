/*
 * Removes clipping from both the render state and the painter, so later drawing is unclipped.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class ClearClipOp extends DrawCommand {
    int index;

    public ClearClipOp(int index) {
        this.index = index;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        s.setClipRegion(null);
        p.clipRegion(null);
    }
}
