/*
 * Stores the text alignment flags that text drawing splits into horizontal and vertical parts.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class SetTextAlignOp extends DrawCommand {
    int textAlign;

    public SetTextAlignOp(int textAlign) {
        this.textAlign = textAlign;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        s.setTextAlign(this.textAlign);
    }
}
