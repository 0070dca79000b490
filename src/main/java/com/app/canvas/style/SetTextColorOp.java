/*
 * Stores the text colour, read by text drawing and by StretchDibOp's draw-time bitmap.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class SetTextColorOp extends DrawCommand {
    int textColor;

    public SetTextColorOp(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        s.setTextColor(this.textColor);
    }
}
