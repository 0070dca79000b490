package com.app.canvas.style;

import android.graphics.Canvas;

class SetTextAlignOp extends DrawCommand {
    int textAlign;

    public SetTextAlignOp(int textAlign) {
        this.textAlign = textAlign;
    }

    public void applyTextAlign(Canvas c, RenderState s) {
        s.setTextAlign(this.textAlign);
    }
}
