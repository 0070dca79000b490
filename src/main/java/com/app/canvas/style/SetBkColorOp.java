/*
 * Stores the background colour; text drawing fills with it when the background mode is opaque.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class SetBkColorOp extends DrawCommand {
    int backgroundColor;

    public SetBkColorOp(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        s.setBkColor(this.backgroundColor);
    }
}
