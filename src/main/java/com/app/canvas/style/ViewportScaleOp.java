package com.app.canvas.style;

import android.graphics.Canvas;

class ViewportScaleOp extends DrawCommand {
    int xDen;
    int xNum;
    int yDen;
    int yNum;

    public ViewportScaleOp(int xNum, int xDen, int yNum, int yDen) {
        this.xNum = xNum;
        this.xDen = xDen;
        this.yNum = yNum;
        this.yDen = yDen;
    }

    public void applyViewportScale(Canvas c, RenderState s) {
        s.scaleViewport(this.xNum, this.xDen, this.yNum, this.yDen);
    }
}
