/*
 * Shifts the current clip rectangle by an offset converted to device units, replacing the old clip
 * with the shifted rectangle.
 */
package com.app.canvas.style;

import android.graphics.Rect;

import com.talvetix.render.canvas.draw.Painter;

class TranslateClipCommand extends DrawCommand {

    int x, y;

    public TranslateClipCommand(int x1, int y1) {
        x = x1;
        y = y1;
    }

    @Override
    public void apply(Painter painter, RenderState target) {
        Rect clip = painter.getClipBounds();
        // When the painter reports no clip bounds, the clip is left as it is.
        if (clip != null) {
            int x1 = target.toDeviceX(x);
            int y1 = target.toDeviceY(y);
            Rect newClip = new Rect(clip.left + x1, clip.top + y1, clip.right + x1, clip.bottom + y1);
            // clipRect can only narrow the clip: the old one is dropped past the first save first.
            int saves = painter.canvas.getSaveCount();
            // Restoring to count 1 pops every saved state; the same number of saves is then pushed
            // back, so later restore calls still find the same depth. The clips and matrices those
            // saves held are replaced by the base state.
            painter.canvas.restoreToCount(1);
            while (painter.canvas.getSaveCount() < saves)
                painter.canvas.save();
            painter.canvas.clipRect(newClip);
        }
    }

}
