package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class OffsetCommand extends DrawCommand {

    int x, y;
    boolean set; // SETWINDOWORG sets the origin, OFFSETWINDOWORG moves it

    public OffsetCommand(int x0, int y0) {
        this.x = x0;
        this.y = y0;
    }

    @Override
    public void apply(Painter painter, RenderState target) {
        // The window origin is in logical units, as the offsets are.
        if (set) {
            target.setWindowOrigin(x, y);
        } else {
            target.offsetWindow(x, y);
        }
    }

}
