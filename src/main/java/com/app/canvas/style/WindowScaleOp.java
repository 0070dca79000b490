package com.app.canvas.style;

import android.graphics.Canvas;

class WindowScaleOp extends DrawCommand {
    int xDen;
    int xNum;
    int yDen;
    int yNum;

    public WindowScaleOp(int xNum, int xDen, int yNum, int yDen) {
        this.xNum = xNum;
        this.xDen = xDen;
        this.yNum = yNum;
        this.yDen = yDen;
    }

    public void applyWindowScale(Canvas c, RenderState s) {
        s.scaleWindow(this.xNum, this.xDen, this.yNum, this.yDen);
    }
}
