/*
 * Records a raster op in the render state and applies it to the painter as a blend mode.
 */
package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;

class SetRopOp extends DrawCommand {
    int rasterOp;

    /**
     * RestoreDcOp reuses this after a restore; op 13 additionally calls fillStyle.
     */
    public static void applyRop(Painter p, int rasterOp) {
        if (rasterOp == 13) {
            p.fillStyle();
        }
        p.setBlendMode(new PixelDepth(rasterOp));
    }

    public SetRopOp(int rasterOp) {
        this.rasterOp = rasterOp;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        s.setRasterOp(this.rasterOp);
        applyRop(p, this.rasterOp);
    }
}
