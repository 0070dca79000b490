/*
 * Reads a frame-region record: its bounds, colour index, frame width and height, and an optional
 * region block of header fields plus a list of rectangles. On drawing, it selects the colour,
 * unions the rectangles into a region and paints bands around that region's bounds with the brush
 * paint.
 */
package com.talvetix.core.metafile.records;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.DrawOp;
import com.privivik.ops.LittleEndianInputStream;
import com.privivik.ops.RegionOps;
import com.privivik.ops.RenderState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Draws a frame around a region
public class RegionFrame extends DrawOp {

    Rect bounds;
    int  regionDataSize;
    int  colorIndex;
    int  width;
    int  height;
    
    /**
     * Filled only when regionDataSize is positive; otherwise these stay zero and innerRects stays
     * null, which apply avoids by testing the same condition.
     */
    int   headerSize;
    int   type;
    int   rectCount;
    int   regionSize;
    Rect  innerBounds;
    Rect[] innerRects;
    
    /**
     * Constructor
     */
  public RegionFrame( LittleEndianInputStream _in ) throws IOException {
  
    bounds = new Rect( _in.readInt(), _in.readInt(), _in.readInt(), _in.readInt() );
    regionDataSize = _in.readInt();
    colorIndex = _in.readInt();
    width  = _in.readInt();
    height = _in.readInt();

    if ( regionDataSize > 0 ) {
	    headerSize = _in.readInt();
	    type  = _in.readInt();
	    rectCount = _in.readInt();
	    regionSize       = _in.readInt();
	    innerBounds = new Rect( _in.readInt(), _in.readInt(), _in.readInt(), _in.readInt() );
	    // Only a negative count is rejected; each rectangle is four ints in left, top, right,
	    // bottom order.
	    if ( rectCount < 0 )
	    	throw new IOException( "Invalid rectangle count: " + rectCount );
	    List<Rect> rects = new ArrayList<Rect>();
	    for ( int i = 0; i != rectCount; i++ )
	    	rects.add( new Rect( _in.readInt(), _in.readInt(), _in.readInt(), _in.readInt() ) );
	    innerRects = rects.toArray( new Rect[ rects.size() ] );
    }
  }

  /**
   * Draws a frame around a region
   */
  @Override
  public void apply( GraphicsContext _g, RenderState _r ) {

	// There are inner rects to draw ...
	if ( regionDataSize > 0 ) {
		
		// Update color
		_r.selectColor( colorIndex, _g );
		
		// Get the current paint
		Paint paint = _g.getBrushPaint();
		
		// Get the corresponding region
		Region innerRegion = RegionOps.unionRects( _g, _r,innerRects);
		Rect bounds = new Rect();
		innerRegion.getBounds( bounds );
		// First band: the region's left edge becomes the right side and the left side moves width
		// further left, so bounds (10,20)-(50,60) with width 3 give the rectangle (7,20)-(10,60).
		bounds.right = bounds.left;
		bounds.left = bounds.left - width;
		_g.canvas.drawRect( bounds, paint );
		
		bounds.left = bounds.left + bounds.width() + width;
		bounds.right = bounds.right + bounds.width();
		_g.canvas.drawRect( bounds, paint );
      
		bounds.left = bounds.left - width;
		bounds.right = bounds.width() + width * 2 - bounds.left;
		bounds.bottom = bounds.top;
		bounds.top = bounds.top - height;
		_g.canvas.drawRect( bounds, paint );
		
		bounds.top = bounds.top + bounds.height() + height;
		bounds.bottom = bounds.bottom + bounds.height();
		_g.canvas.drawRect( bounds, paint );
	}
  }
}
