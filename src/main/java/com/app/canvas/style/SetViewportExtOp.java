/*
 * Replays a viewport-extent record by passing its width and height to the render state; the parser
 * reads height first, as the record stores it.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class SetViewportExtOp extends DrawCommand {
    int height;
    int width;

    public SetViewportExtOp(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        s.setViewportExt(this.width, this.height);
    }
}
