/*
 * Adds consecutive cubic Bézier segments, each made of two control points and an end point, to the
 * context's open path. When no path is open, it draws them as a new path starting at the
 * RenderState's current position. In both cases the current position ends on the last point.
 */
package com.talvetix.core.metafile.records;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.PolyPath;
import com.privivik.ops.RenderState;

// Cubic Bezier path without an initial move, updating the current position
public class CubicCurveToShape extends CubicCurveShape {

    /**
     * Constructor
     */
  public CubicCurveToShape( int[] _xs, int[] _ys, int _noPts ) {
    super( _xs, _ys, _noPts );
  }

  /**
   * Constructor
   */
  public CubicCurveToShape( Rect _bounds, PolyPath _poly ) {
    super( _bounds, _poly );
  }
  
  /**
   * Draw the cubic path
   */
  @Override
  public void apply( GraphicsContext _g, RenderState _r ) {

	  // Points are taken in threes. For example, six points give segments 0 to 2 and 3 to 5, and
	  // the position ends at point 5.
	  Point[] points = pathShape.toPoints();
	  int noPoints = points.length;
	  int current = 0;
	  Path path = _g.getPath();
	  if ( path != null ) {
		  
		  while ( current < noPoints ) {
	       
			  float c1x = _r.transformX( points[ current ].x );
			  float c1y = _r.transformY( points[ current++ ].y );
			  float c2x = _r.transformX( points[ current ].x );
			  float c2y = _r.transformY( points[ current++ ].y );
			  float x   = _r.transformX( points[ current ].x );
			  float y   = _r.transformY( points[ current++ ].y );
			  path.cubicTo( c1x, c1y, c2x, c2y, x, y );
		  }
		  // Set the current position to the last point
		  _r.setCurrentPosition( _r.transformX( points[ points.length - 1 ].x ), _r.transformY( points[ points.length - 1 ].y ) );
	  }
	  else {
		  
		  Path newPath = new Path();
		  // The current position was stored already transformed, so it is used as is, unlike the
		  // points, which go through transformX and transformY.
		  newPath.moveTo( _r.getCurrentPosition().x, _r.getCurrentPosition().y );
		  while ( current < noPoints ) {
	       
			  float c1x = _r.transformX( points[ current ].x );
			  float c1y = _r.transformY( points[ current++ ].y );
			  float c2x = _r.transformX( points[ current ].x );
			  float c2y = _r.transformY( points[ current++ ].y );
			  float x   = _r.transformX( points[ current ].x );
			  float y   = _r.transformY( points[ current++ ].y );
			  newPath.cubicTo( c1x, c1y, c2x, c2y, x, y );
		  }
		  // Set the current position to the last point
		  _r.setCurrentPosition( _r.transformX( points[ points.length - 1 ].x ), _r.transformY( points[ points.length - 1 ].y ) );
    	  // Only this branch draws now; in the open-path branch the segments wait in the path.
    	  _g.drawPath( newPath );
	  }
  }
}
