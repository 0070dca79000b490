/*
 * Paints one pixel at the mapped point in the given colour; the 1x1 size is in device units
 * whatever the mapping.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class SetPixelOp extends DrawCommand {
    int color;
    int x;
    int y;

    public SetPixelOp(int x, int y, int color) {
        this.x = x;
        this.y = y;
        this.color = color;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        p.setColor(this.color);
        p.fillRect(s.toDeviceX(this.x), s.toDeviceY(this.y), 1.0f, 1.0f);
    }
}
