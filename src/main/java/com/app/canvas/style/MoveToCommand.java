package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class MoveToCommand extends DrawCommand {

    int x, y;

    public MoveToCommand(int x0, int y0) {
        this.x = x0;
        this.y = y0;
    }

    @Override
    public void apply(Painter painter, RenderState target) {
        // Moves the current position, kept in logical units, without drawing; LineToCommand starts
        // from it.
        target.setCurrentPosition(x, y);
    }

}
