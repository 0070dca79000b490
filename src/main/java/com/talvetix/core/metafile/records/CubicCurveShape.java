/*
 * Builds a cubic Bezier run from a point list: the first point starts the figure, and each
 * following group of three points (two control points, then an end point) adds one cubicTo, with
 * every coordinate mapped through the render state's transformX/transformY. If the graphics
 * context is recording a path, the curves are appended to it; otherwise a fresh path is drawn at
 * once.
 */
package com.talvetix.core.metafile.records;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.PolyPath;
import com.privivik.ops.PathRecord;
import com.privivik.ops.RenderState;

// Cubic Bezier path
public class CubicCurveShape extends PathRecord {

    /**
     * Constructor
     */
  public CubicCurveShape( int[] _xs, int[] _ys, int _noPts ) {
	  
    this( null, new PolyPath( _xs, _ys, _noPts ) );	    
  }

  /**
   * Constructor
   */
  public CubicCurveShape( Rect _bounds, PolyPath _poly ) {
	  
      super( _bounds, _poly );
  }

  /**
   * Draw the cubic path
   */
  @Override
  public void apply( GraphicsContext _g, RenderState _r ) {
	  
		Point[] points = pathShape.toPoints();
		int noPoints = points.length;
		int current = 0;
		
		Path path = _g.getPath();
		if ( path != null ) {

			// Java evaluates arguments left to right, so the x read sees the old index and the
			// post-increment in the y read moves past the start point.
			path.moveTo( _r.transformX( points[ current ].x ), _r.transformY( points[ current++ ].y ) );
			// The loop needs 1 + 3k points: for example, 7 points give two cubicTo calls, and a
			// trailing partial group would index past the array.
			while ( current < noPoints ) {
       
				float c1x = _r.transformX( points[ current ].x );
				float c1y = _r.transformY( points[ current++ ].y );
				float c2x = _r.transformX( points[ current ].x );
				float c2y = _r.transformY( points[ current++ ].y );
				float x   = _r.transformX( points[ current ].x );
				float y   = _r.transformY( points[ current++ ].y );
				path.cubicTo( c1x, c1y, c2x, c2y, x, y );
			}
		} 
		else {
			
			Path newPath = new Path();
			newPath.moveTo( _r.transformX( points[ current ].x ), _r.transformY( points[ current++ ].y ) );
			while ( current < noPoints ) {
       
				float c1x = _r.transformX( points[ current ].x );
				float c1y = _r.transformY( points[ current++ ].y );
				float c2x = _r.transformX( points[ current ].x );
				float c2y = _r.transformY( points[ current++ ].y );
				float x   = _r.transformX( points[ current ].x );
				float y   = _r.transformY( points[ current++ ].y );
				newPath.cubicTo( c1x, c1y, c2x, c2y, x, y );
			}
			_g.drawPath( newPath );
		}	
  }
}
