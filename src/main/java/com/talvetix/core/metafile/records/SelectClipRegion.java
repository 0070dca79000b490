package com.talvetix.core.metafile.records;

import android.graphics.Rect;
import android.graphics.Region;

import com.privivik.ops.LittleEndianInputStream;
import com.privivik.ops.RegionOps;
import com.privivik.ops.RenderState;
import com.talvetix.core.draw.GraphicsContext;

import java.io.IOException;

/**
 * Assigns a clipping region record to the given graphics context in the 
 * supplied <code>RenderState</code>.
 * 
 *
 */
public class SelectClipRegion
    extends com.privivik.ops.DrawOp
{

    public static final int TYPE_RECT = 1;


    /**
     * The size of the region data in bytes
     */
    int         dataSize;

    int         regionSize;

    /**
     * lbHdr.type
     */
    int         type;

    /**
     * lbHdr.countRects
     */
    int         rectCount;

    /**
     * lbHdr.rgdSize
     */
    int         rectBytes;

    /**
     * A bounding-box around the total area
     * in this <code>Region</code>.
     */
    Rect        bounds;

    /**
     * The actual rectangles that make up the region's
     * visible area.
     */
    Rect[]      rects;

    /**
     * Specifies a clipping mode.
     */
    int         mode;



    public SelectClipRegion(LittleEndianInputStream in)
        throws IOException
    {
        this.dataSize = in.readInt();
        this.mode = in.readInt();

        if ( dataSize > 0 )
        {
            regionSize = in.readInt();
            type = in.readInt();
            rectCount = in.readInt();
            rectBytes = in.readInt();
            bounds = new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt());

            if ((rectCount < 0) || (rectCount > dataSize / 16))
            {
                throw new IOException("Invalid rectangle count: " + rectCount);
            } // end if

            rects = new Rect[ rectCount ];

            for (int i = 0; i != rectCount; ++i)
            {
                rects[ i ] = new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt());
            } // end for

        } // end if
    } // end constructor



    @Override
    public void apply(GraphicsContext g, RenderState state)
    {
        if ((dataSize > 0) && (type == TYPE_RECT))
        {
            Region regionClip = RegionOps.unionRects(g, state, rects);

            g.clipRegion(regionClip, RegionOps.opFromCode(mode));
            state.setClip(regionClip);
        } // end if 
        else if ((dataSize == 0) && (mode == 5)) // RGN_COPY of no region: the default, no clip
        {
            g.resetClip();
            state.setClip(null);
        }
    } // end apply

} // end class SelectClipRegion
