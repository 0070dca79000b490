/*
 * Walks parallel point and command arrays, one command per point, where the CLOSE bit marks the
 * end of a figure and the remaining bits choose a move, line or cubic curve. When the graphics
 * context is recording a path, the segments are added to it. Otherwise, lines and curves are drawn
 * straight to the canvas and the render state's current position is advanced after each segment.
 */
package com.talvetix.core.metafile.records;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.DrawOp;
import com.privivik.ops.RenderState;

// Polyline and path
public class PathSegments extends DrawOp {

	// Path segment types
	public static final byte CLOSE = 0x01; //! Close figure
	public static final byte LINE  = 0x02; //! Straight line
	public static final byte CURVE = 0x04; //! Cubic Bezier
	public static final byte MOVE  = 0x06; //! Just move with no implied draw

	Point[] points;
	int[] commands;
	
    /**
     * Constructor
     */
	public PathSegments( Point[] _points, int[] _commands ) {
  
		points = _points;
		commands = _commands;
	}

	/**
	 * Draw the path
	 */
	@Override
	public void apply( GraphicsContext _g, RenderState _r ) {
    
		Paint paint = _g.penPaint;
		Canvas c = _g.canvas;
    
		// Get the current position
		Point currentPos = _r.getCurrentPosition();

		int current  = 0;
    
		Path newPath = _g.getPath();
		if ( newPath != null ) {

			while ( current < points.length ) {
		
				// Masking off CLOSE leaves the segment type, so 0x03 acts as LINE and 0x05 as
				// CURVE, each also closing the figure.
				switch( commands[ current ] & ~CLOSE ) {
		
				case MOVE: // Move the pen
					newPath.moveTo( _r.transformX( points[ current ].x ), _r.transformY( points[ current ].y ) );
					break;

				case LINE: // Draw a line
					newPath.lineTo( _r.transformX( points[ current ].x ), _r.transformY( points[ current ].y ) );
					break;

				// A curve uses three consecutive points; current ends on the end point here, so
				// the CLOSE test and the final increment apply to that point's command.
				case CURVE: // Draw a curve
					float c1x = _r.transformX( points[ current ].x );
					float c1y = _r.transformY( points[ current++ ].y );
					float c2x = _r.transformX( points[ current ].x );
					float c2y = _r.transformY( points[ current++ ].y );
					float x   = _r.transformX( points[ current ].x );
					float y   = _r.transformY( points[ current ].y );
					newPath.cubicTo( c1x, c1y, c2x, c2y, x, y );
					break;
		
				default:
					break;
		        }
				if ( ( commands[ current ] & CLOSE ) != 0 ) { // the line or curve closes the figure
					newPath.close();
				}
		        current++;
		    }
    	}
		else {

			// start remembers where the figure began so that a CLOSE flag can draw the line back
			// to it; MOVE resets it.
			Point start = currentPos;
			while ( current < points.length ) {

				switch( commands[ current ] & ~CLOSE ) {
		
				case LINE: // Draw a line
					c.drawLine( currentPos.x, currentPos.y, 
				 			 _r.transformX( points[ current ].x ), _r.transformY( points[ current ].y ), paint );
					_r.setCurrentPosition( _r.transformX( points[ current ].x ), _r.transformY( points[ current ].y ) );
					break;
      
				case CURVE:// Draw a curve
		    
					newPath = new Path();
					newPath.moveTo( currentPos.x, currentPos.y );
					float c1x = _r.transformX( points[ current ].x );
					float c1y = _r.transformY( points[ current++ ].y );
					float c2x = _r.transformX( points[ current ].x );
					float c2y = _r.transformY( points[ current++ ].y );
					float x   = _r.transformX( points[ current  ].x );
					float y   = _r.transformY( points[ current ].y );
					newPath.cubicTo( c1x, c1y, c2x, c2y, x, y );
					c.drawPath( newPath, paint );
					// x and y are already transformed, so they are stored with only a cast to int.
					_r.setCurrentPosition( (int) x, (int) y );
					break;

				case MOVE:
					_r.setCurrentPosition( _r.transformX( points[ current ].x ), _r.transformY( points[ current ].y ) );
					start = _r.getCurrentPosition();
					break;
		  
				default:
					break;
		        }
		        currentPos = _r.getCurrentPosition();
				// Example: commands {MOVE, LINE, LINE|CLOSE} draw two lines from point 0 and then
				// one back to point 0, leaving the current position there.
				if ( ( commands[ current ] & CLOSE ) != 0 ) { // a line back to the figure's start
					c.drawLine( currentPos.x, currentPos.y, start.x, start.y, paint );
					_r.setCurrentPosition( start.x, start.y );
					currentPos = start;
				}
		        current++;
		    }
		}
	}
}
