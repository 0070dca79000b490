package com.privivik.ops;

import android.graphics.Rect;

import com.talvetix.core.draw.GraphicsContext;

class OffsetClipRecord extends DrawOp {
    int x, y;

    public OffsetClipRecord(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void apply(GraphicsContext ctx, RenderState state) {


        Rect clipRect = ctx.getClipBounds();
        if (clipRect != null) {

            int offX = state.mapWidth(x);
            int offY = state.mapHeight(y);

            Rect newClip = new Rect(clipRect.left + offX, clipRect.top + offY, clipRect.right + offX, clipRect.bottom + offY);
            // the canvas can only narrow its clip: drop the old one before clipping to the moved one
            ctx.resetClip();
            ctx.canvas.clipRect(newClip);
        }
    }
}
