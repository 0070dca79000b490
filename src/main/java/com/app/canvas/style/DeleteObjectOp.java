/*
 * Removes the entry at a stored index from the state's object table when applied.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class DeleteObjectOp extends DrawCommand {

    int index;

    public DeleteObjectOp(int index) {
        this.index = index;
    }

    @Override
    public void apply(Painter painter, RenderState target) {
        target.removeObject(index);
    }

}
