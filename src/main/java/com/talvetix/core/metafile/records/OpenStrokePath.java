/*
 * Strokes an open polyline that starts at the render state's current position and then runs
 * through each transformed point. It appends to the recorded path when one exists and otherwise
 * draws with the pen paint. The last point then becomes the new current position.
 */
package com.talvetix.core.metafile.records;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.PolyPath;
import com.privivik.ops.RenderState;
import com.privivik.ops.StrokePathRecord;

// Polyline drawn from the current position
public class OpenStrokePath extends StrokePathRecord {
	
    /**
     * Constructor
     */
  public OpenStrokePath( int[] _xs, int[] _ys, int _noPts ) {
	  
    super( _xs, _ys, _noPts );
  }

  /**
   * Constructor
   */
  public OpenStrokePath( PolyPath _poly ) {
	  
      super( _poly );
  }
  
  /**
   * Draw the open path
   */
  @Override
  public void apply( GraphicsContext _g, RenderState _r ) {
	  
	  Point currentPos = _r.getCurrentPosition();
	  Path path = _g.getPath();
	  Path newPath = new Path();

	  // Used without transformX/Y because the current position is stored already transformed, as
	  // the final call shows.
	  newPath.moveTo( currentPos.x, currentPos.y );
	  Point[] points = pathShape.toPoints();
	  int noPoints = points.length;
	  for ( int i = 0; i != noPoints; i++)
		  newPath.lineTo( _r.transformX( points[ i ].x ), _r.transformY( points[ i ].y ) );
	  if ( path != null )
		  path.addPath( newPath );
	  else {

		  Paint paint = _g.penPaint;
    	  // Sets STROKE on the context's pen paint object itself, so the style stays in effect for
    	  // later draws that use it.
    	  paint.setStyle( Paint.Style.STROKE );
	      _g.canvas.drawPath( newPath, paint );
	  }
	  
	  // Set the current position to the last point
	  _r.setCurrentPosition( _r.transformX( points[ points.length - 1 ].x ), _r.transformY( points[ points.length - 1 ].y ) );
  }
}
