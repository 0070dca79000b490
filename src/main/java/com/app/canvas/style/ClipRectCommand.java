/*
 * Intersects the canvas clip with this command's rectangle, which getBounds converts through the
 * render state, then records the resulting clip in the state as a Region.
 */
package com.app.canvas.style;

import android.graphics.Region;

import com.talvetix.render.canvas.draw.Painter;
import com.talvetix.render.canvas.draw.RectShape;

class ClipRectCommand extends RectOp {
    public ClipRectCommand(int x0, int y0, int x1, int y1) {
        super(x0, y0, x1, y1);
    }

    @Override
    public void apply(Painter painter, RenderState target) {
        RectShape bounds = getBounds(target);
        painter.canvas.clipRect(bounds.toRect(), Region.Op.INTERSECT);
        // The region is read back from the canvas after the intersection, so it also reflects
        // earlier clips and not only this rectangle.
        Region rgn = new Region(painter.canvas.getClipBounds());
        target.setClipRegion(rgn);
    }
}
