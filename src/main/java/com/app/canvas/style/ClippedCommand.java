package com.app.canvas.style;

import com.talvetix.render.canvas.draw.Painter;
import com.talvetix.render.canvas.draw.RectShape;

class ClippedCommand extends TextOutOp {
    int clipLeft, clipTop, clipRight, clipBottom;
    int clipFlags;

    public ClippedCommand(int x0, int y0, String text, int clip, int x1, int y1, int x2, int y2) {
        super(x0, y0, text);
        this.clipLeft = x1;
        this.clipTop = y1;
        this.clipRight = x2;
        this.clipBottom = y2;
        this.clipFlags = clip;
    }

    @Override
    public void apply(Painter gc, RenderState target) {
        // The clip below holds for this text only: clipRect can only narrow a clip, so the canvas
        // is saved and restored around it.
        gc.canvas.save();
        if (clipFlags != 0x00) {
            RectShape box = RectOp.boundsOf(clipLeft, clipTop, clipRight, clipBottom, target);
            // clip and fill with the background color
            if ((clipFlags & 2) != 0x00) {
                gc.canvas.clipRect(box.toRect());
                gc.canvas.drawColor(target.getBkColor());
            }
            // clip only
            if ((clipFlags & 4) != 0x00) {
                gc.canvas.clipRect(box.toRect());
            }
        }
        super.apply(gc, target);
        gc.canvas.restore();
    }

}
