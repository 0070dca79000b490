package com.talvetix.core.metafile.records;

import android.graphics.Rect;
import android.graphics.Region;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.DrawOp;
import com.privivik.ops.LittleEndianInputStream;
import com.privivik.ops.RasterOpRecord;
import com.privivik.ops.RegionOps;
import com.privivik.ops.RenderState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Fills the region specified using a raster operation
public class InvertRegion extends DrawOp {

	Rect   bounds;
	int    regionDataSize;
	int    headerSize;
	int    type;
	int    rectCount;
	int    regionSize;
	Rect   innerBounds;
	Rect[] innerRects;
	
    /**
     * Constructor
     */
	public InvertRegion( LittleEndianInputStream _in ) throws IOException {
  
		bounds = new Rect( _in.readInt(), _in.readInt(), _in.readInt(), _in.readInt() );
		regionDataSize = _in.readInt();

		if ( regionDataSize > 0 ) {
	
			headerSize = _in.readInt();
			type  = _in.readInt();
			rectCount = _in.readInt();
			regionSize = _in.readInt();
			
			// Bounds of the region ...
			innerBounds = new Rect( _in.readInt(), _in.readInt(), _in.readInt(), _in.readInt() );
			if ( rectCount < 0 )
				throw new IOException( "Invalid rectangle count: " + rectCount );
			List<Rect> rects = new ArrayList<Rect>();
			for ( int i = 0; i != rectCount; i++ )
				rects.add( new Rect( _in.readInt(), _in.readInt(), _in.readInt(), _in.readInt() ) );
			innerRects = rects.toArray( new Rect[ rects.size() ] );
		}
	}
  
    /**
     * Fill the region
     */
	@Override
	public void apply( GraphicsContext _g, RenderState _r ) {

		// There are inner rects to draw ...
		if ( regionDataSize > 0 ) {
		
			// Get the corresponding region
			Region innerRegion = RegionOps.unionRects( _g, _r,innerRects);
      
			// Save the previous clipping region
			_g.canvas.save();

			// Set the new clipping
			_g.clipRegion( innerRegion, Region.Op.INTERSECT );

			Rect filledBounds = new Rect();
			innerRegion.getBounds( filledBounds );
      
			// Apply the raster operation to the region bounds
			RasterOpRecord rop = new RasterOpRecord( filledBounds.left, filledBounds.top, 
													 filledBounds.width(), filledBounds.height(), 0x00550009 );
			rop.apply( _g, _r );
		
			// Restore the clipping region ...
			_g.canvas.restore();
		}
	}
}
