package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class OffsetCommand extends DrawCommand {

    int x, y;

    public OffsetCommand(int x0, int y0) {
        this.x = x0;
        this.y = y0;
    }

    @Override
    public void apply(Painter painter, RenderState target) {
        // Both offsets are converted to device units before the window is moved.
        target.offsetWindow(target.toDeviceX(x), target.toDeviceY(y));
    }

}
