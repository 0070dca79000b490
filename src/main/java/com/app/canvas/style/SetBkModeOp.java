/*
 * Stores the background mode; text drawing fills behind the text only when it equals OPAQUE.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class SetBkModeOp extends DrawCommand {
    int backgroundMode;

    public SetBkModeOp(int backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        s.setBkMode(this.backgroundMode);
    }
}
