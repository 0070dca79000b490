/*
 * Creates the drawing bitmap from a picture size and sets the window and viewport extents so
 * logical coordinates fill it. The window extent keeps the signs given.
 */
package com.app.canvas.style;

import android.graphics.Bitmap;

import com.talvetix.render.canvas.draw.Painter;

class BitmapSizeOp extends DrawCommand {
    int height;
    int width;

    public BitmapSizeOp(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void apply(Painter p, RenderState s) {
        float scaleY;
        // The absolute value with a floor of 1 keeps the bitmap at least 1x1 for zero or negative
        // sizes.
        int dh = Math.max(1, Math.abs(this.height));
        int dw = Math.max(1, Math.abs(this.width));
        // Pictures larger than 320x480 are scaled down to fit
        if (dh > 480 || dw > 320) {
            float h = (float) dh;
            float w = (float) dw;
            // The smaller ratio wins, keeping the aspect: 640x480 gives 1 and 0.5, so a 320x240
            // bitmap.
            scaleY = 480.0f / (0.0f + h);
            if (320.0f / (0.0f + w) < scaleY) {
                scaleY = 320.0f / (0.0f + w);
            }
            p.setBitmap(Bitmap.createBitmap(Math.max(1, (int) (w * scaleY)), Math.max(1, (int) (h * scaleY)), Bitmap.Config.ARGB_8888));
            s.setWindowExt(this.width, this.height);
            s.setViewportOrigin(0, 0);
            // setWindowExt overwrites the viewport extent too, so this must come after it.
            s.setViewportExt((int) (w * scaleY), (int) (h * scaleY));
            return;
        }
        p.setBitmap(Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888));
        s.setWindowExt(this.width, this.height);
        s.setViewportExt(dw, dh);
    }
}
