/*
 * Parses a region-fill record: bounds, region data size, brush index and, when the size is
 * positive, a region header with its rectangle list. Applying it clips the canvas to the union of
 * those rectangles, passes the brush index to RenderState.applyRop, and floods the clip with the
 * brush paint.
 */
package com.talvetix.core.metafile.records;

import android.graphics.Rect;
import android.graphics.Region;

import com.privivik.ops.DrawOp;
import com.privivik.ops.LittleEndianInputStream;
import com.privivik.ops.RegionOps;
import com.privivik.ops.RenderState;
import com.talvetix.core.draw.GraphicsContext;

import java.io.IOException;

/**
 * Paints the given region with the given brush.
 * 
 *
 */
public class FillRegion 
    extends DrawOp {

    
    Rect bounds;
    
    /**
     * The bytes used by the REGION DATA object
     */
    int dataSize;
    
    int brushIndex;
    
    Rect regionBounds;
    
    int sizeA;
    int type;
    int rectCount;
    int sizeB;
    
    Rect[] rects;
    
    
    public FillRegion( LittleEndianInputStream in )
        throws IOException
    {
        bounds = new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        dataSize = in.readInt();
        
        brushIndex = in.readInt();
        
        if (this.dataSize > 0)
        {
            sizeA = in.readInt();
            type = in.readInt();
            rectCount = in.readInt();
            sizeB = in.readInt();
            regionBounds = new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt());
            
            // Each rectangle takes 16 bytes, so the data size bounds the count. For example, a
            // data size of 80 allows at most 5 rectangles. A negative count is rejected before the
            // array is made.
            if ((rectCount < 0) || (rectCount > dataSize / 16))
            {
                throw new IOException("Invalid rectangle count: " + rectCount);
            } // end if
            
            rects = new Rect[ rectCount ];
            
            for (int i=0; i != rectCount; ++i)
            {
                rects[i] = new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt());
            } // end for
        } // end if
    } // end constructor
    
    @Override
    public void apply( GraphicsContext gc, RenderState state ){
        
        if (this.dataSize > 0)
        {
            int saved = gc.canvas.save(); // the region clips this paint only
            gc.clipRegion(RegionOps.unionRects(gc, state, rects), Region.Op.INTERSECT);
            state.applyRop(brushIndex, gc);
            gc.canvas.drawPaint(gc.brushPaint);
            // Restoring to the saved count also drops any extra saves that applyRop or the draw
            // may have left.
            gc.canvas.restoreToCount(saved);
        } // end if
        
    } // end method
    
} // end class FillRegion
