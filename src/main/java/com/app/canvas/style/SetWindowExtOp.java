package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class SetWindowExtOp extends DrawCommand {
    int height;
    int width;

    public SetWindowExtOp(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        s.setViewportExt(this.width, this.height);
    }
}
