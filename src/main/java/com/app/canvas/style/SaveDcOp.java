/*
 * Pushes a copy of the render state and saves the canvas at the same moment.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class SaveDcOp extends DrawCommand {
    @Override
    public void apply(Painter p, RenderState s) {
        s.saveState();
        p.canvas.save();
    }
}
