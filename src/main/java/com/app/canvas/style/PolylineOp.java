/*
 * Replays a WMF polyline record: it builds an open path from the stored points under the current
 * render state and strokes it with the painter's pen paint.
 */
package com.app.canvas.style;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.talvetix.render.canvas.draw.Painter;
import com.talvetix.render.canvas.draw.Polyline;

class PolylineOp extends FillPathCommand {
    public PolylineOp(int[] xpoints, int[] ypoints, int npoints) {
        super(xpoints, ypoints, npoints);
    }

    public PolylineOp(Polyline pl) {
        super(pl);
    }

    @Override
    public void apply(Painter p, RenderState rs) {
        Path path = segment.toPath(rs, false); // a polyline stays open

        // The pen paint is set to STROKE and left that way, so later commands sharing it keep that
        // style unless they set their own.
        p.penPaint.setStyle(Paint.Style.STROKE);
        if( rs.getPolyFillMode() == RenderState.OPAQUE ){
            path.setFillType(Path.FillType.WINDING);
        } else {
            path.setFillType(Path.FillType.EVEN_ODD);
        }
        Matrix m = new Matrix();
        m.postTranslate(0,0);
        Path imgPath = new Path();
        path.transform(m, imgPath);

        p.canvas.drawPath(imgPath, p.penPaint);
        p.penPaint.getColor();
    }
}
