/*
 * Multiplies the viewport extent by xNum/xDen and yNum/yDen; a zero denominator leaves that axis
 * unchanged.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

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

    @Override
    public void apply(Painter p, RenderState s) {
        s.scaleViewport(this.xNum, this.xDen, this.yNum, this.yDen);
    }
}
