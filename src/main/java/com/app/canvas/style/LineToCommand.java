package com.app.canvas.style;

import android.graphics.Point;

import com.talvetix.render.canvas.draw.Painter;

class LineToCommand extends DrawCommand {

    int x, y;

    public LineToCommand(int x0, int y0) {
        this.x = x0;
        this.y = y0;
    }

    @Override
    public void apply(Painter painter, RenderState target) {
        // Draws from the current position, kept in logical units, to (x, y);
        // that end point becomes the next start.
        Point pt = target.getCurrentPosition();
        painter.canvas.drawLine(target.toDeviceX(pt.x), target.toDeviceY(pt.y), target.toDeviceX(x), target.toDeviceY(y), painter.penPaint);
        target.setCurrentPosition(x, y);
    }

}
