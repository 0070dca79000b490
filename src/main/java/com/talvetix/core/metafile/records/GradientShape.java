/*
 * Parses a gradient-fill record from a little-endian stream and paints it. The stream holds
 * bounds, a point count, an item count and a mode, then that many colour points with 16-bit
 * channels, then items whose layout depends on the mode: index pairs for the two rectangle modes
 * and index triples for the triangle mode. Drawing looks up each item's points, skips any item
 * with an index outside the point array and converts the channels to 8-bit colour. For pairs, it
 * then fills a rectangle with a linear gradient.
 */
package com.talvetix.core.metafile.records;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.DrawOp;
import com.privivik.ops.LittleEndianInputStream;
import com.privivik.ops.RenderState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GradientShape extends DrawOp {

	// Color point
	class ColorPoint {
		/**
		 * Coordinates are raw ints; the four channels hold unsigned 16-bit values from 0 to 65535.
		 */
		int    x;
		int    y;
		int    red;
		int    green;
		int    blue;
		int    alpha;
	}
	
	// Color point pair
	class GradientPair {
		
		/**
		 * Indices into points; they are checked only when drawing.
		 */
		int    startIndex;
		int    endIndex;
	}

	// Triangle color point indices
	class TriangleIndices {
		
		int firstIndex;
		int secondIndex;
		int thirdIndex;
	}
	
    Rect              bounds;
    int               pointCount;
    int               itemCount;
    /**
     * Decides whether pairs or triangles is filled; any other value reads no items and draws
     * nothing.
     */
    int               mode;
    ColorPoint[]      points;
    GradientPair[]    pairs;
    TriangleIndices[] triangles;
	
	// Modes
    public static final byte FILL_RECT_HORIZONTAL = 0x00;
    public static final byte FILL_RECT_VERTICAL   = 0x01;
    public static final byte FILL_TRIANGLE        = 0x02;

    /**
     * Constructor
     */
  public GradientShape( LittleEndianInputStream _in ) throws IOException {
  
    bounds = new Rect( _in.readInt(), _in.readInt(), _in.readInt(), _in.readInt() );
    pointCount = _in.readInt();
    itemCount  = _in.readInt();
    mode       = _in.readInt();
    
    // With a zero or negative count, points stays null, and isValidIndex then rejects every index.
    if( pointCount > 0 ) {
    	List<ColorPoint> pointList = new ArrayList<ColorPoint>();
    	for ( int i = 0; i != pointCount; i++ ) {
    		ColorPoint point = new ColorPoint();
    		point.x = _in.readInt();
    		point.y = _in.readInt();
    		// readShort is signed, so the mask turns 0xFFFF back into 65535 instead of -1.
    		point.red   = _in.readShort() & 0xFFFF;
    		point.green = _in.readShort() & 0xFFFF;
    		point.blue  = _in.readShort() & 0xFFFF;
    		point.alpha = _in.readShort() & 0xFFFF;
    		pointList.add( point );
    	}
    	points = pointList.toArray( new ColorPoint[ pointList.size() ] );
    }
    
    if( itemCount > 0 ) {
    	switch( mode ) {
    		// Each pair takes two ints and each triangle three, so where the stream ends after
    		// this record depends on the mode.
    		case FILL_RECT_HORIZONTAL: case FILL_RECT_VERTICAL: {
    			List<GradientPair> pairList = new ArrayList<GradientPair>();
    			for ( int i = 0; i != itemCount; i++ ) {
    				GradientPair pair = new GradientPair();
    				pair.startIndex = _in.readInt();
    				pair.endIndex = _in.readInt();
    				pairList.add( pair );
    			}
    			pairs = pairList.toArray( new GradientPair[ pairList.size() ] );
    			break;
    		}
    		case FILL_TRIANGLE: {
    			List<TriangleIndices> triangleList = new ArrayList<TriangleIndices>();
    			for ( int i = 0; i != itemCount; i++ ) {
    				TriangleIndices triangle = new TriangleIndices();
    				triangle.firstIndex  = _in.readInt();
    				triangle.secondIndex = _in.readInt();
    				triangle.thirdIndex  = _in.readInt();
    				triangleList.add( triangle );
    			}
    			triangles = triangleList.toArray( new TriangleIndices[ triangleList.size() ] );
    			break;
    		}
    	}
    }
  }
  
  /**
   * Draw the gradient shape
   */
  @Override
  public void apply( GraphicsContext g, RenderState r ) {

	  switch( mode ) {
	  	// Both rectangle modes share this path; the gradient runs along the rectangle's diagonal
	  	// from top-left to bottom-right.
	  	case FILL_RECT_VERTICAL: case FILL_RECT_HORIZONTAL: {
		  	  for ( int i = 0; i < itemCount; i++ ) {
				  if ( !isValidIndex( pairs[ i ].startIndex ) || !isValidIndex( pairs[ i ].endIndex ) )
					  continue;
				  ColorPoint pointStart = ( points[ pairs[ i ].startIndex ] );
		  		  Point pl = new Point( pointStart.x, pointStart.y );
		  		  int start = Color.argb( this.invertAlpha( pointStart.alpha ), 
				  						  this.toChannelValue( pointStart.red ), 
				  						  this.toChannelValue( pointStart.green ), 
				  						  this.toChannelValue( pointStart.blue ) );
		  		  ColorPoint pointEnd = ( points[ pairs[ i ].endIndex ] );
		  		  int end = Color.argb( this.invertAlpha( pointEnd.alpha ),
				  		  				this.toChannelValue( pointEnd.red ), 
				  		  				this.toChannelValue( pointEnd.green ), 
				  		  				this.toChannelValue( pointEnd.blue ) );
		  		  // The rectangle is widened by one unit on every side, so start (10,20) and end
		  		  // (50,60) give (9,19)-(51,61), 42 units wide and high.
		  		  Rect shapeBounds = new Rect( pl.x - 1, pl.y - 1, pointEnd.x + 1, pointEnd.y + 1 );
		  		  Shader gradient = new LinearGradient( shapeBounds.left, shapeBounds.top, 
	                							  			 shapeBounds.right, shapeBounds.bottom, 
	                							  			 start, end, Shader.TileMode.REPEAT );
			      Paint shapePaint = g.getPaint();
			      shapePaint.setShader( gradient );
			      g.fillRect( shapeBounds.left, shapeBounds.top, shapeBounds.width(), shapeBounds.height() );
	 	  }
	  	}
	  	break;
	  		
	  
	  	case FILL_TRIANGLE: {
	  		  Point[] vertices = new Point[3];
	  		  int[] colors = new int[3];
	  		  ColorPoint currentPoint = null;
	  		  int averageAlpha = 0;
	  		  int averageRed = 0;
	  		  int averageGreen = 0;
	  		  int averageBlue = 0;
	  		  for ( int i = 0; i < itemCount; i++ ) {
	  			  if ( !isValidIndex( triangles[ i ].firstIndex ) || !isValidIndex( triangles[ i ].secondIndex )
	  					  || !isValidIndex( triangles[ i ].thirdIndex ) )
	  				  continue;
	  			  // n picks the first, second and third index in turn, filling vertices and colors
	  			  // in the same order.
	  			  for ( int n = 0; n != 3; n++ ) {
	  				  
	  				  if ( n == 0 )
	  					  currentPoint = ( points[ triangles[ i ].firstIndex ] );
	  				  else if ( 1 == n )
	  					  currentPoint = ( points[ triangles[ i ].secondIndex ] );
	  				  else if ( 2 == n )
	  					  currentPoint = ( points[ triangles[ i ].thirdIndex ] );
	  				  vertices[ n ] = new Point( currentPoint.x, currentPoint.y );
	  				  colors[ n ] = Color.argb( this.invertAlpha( currentPoint.alpha ), 
	  						  					this.toChannelValue( currentPoint.red ), 
	  						  					this.toChannelValue( currentPoint.green ), 
	  						  					this.toChannelValue( currentPoint.blue ) );
	  				  averageAlpha = averageAlpha + currentPoint.alpha;
	  				  averageRed = averageRed + currentPoint.red;
	  				  averageGreen = averageGreen + currentPoint.green;
	  				  averageBlue = averageBlue + currentPoint.blue;
	  			  }
	  			  Color.argb( this.invertAlpha( averageAlpha / 3 ), 
							  this.toChannelValue( averageRed / 3 ), 
							  this.toChannelValue( averageGreen / 3 ), 
							  this.toChannelValue( averageBlue / 3 ) );
	  		  }
	  	}
	  }
  }
	  
  // Checks that an index refers to an existing color point
  private boolean isValidIndex( int index ) {
	  
	  return points != null && index >= 0 && index < points.length;
  }

  // Converts a 16bit alpha value to an inverted 8bit alpha channel
  protected int invertAlpha( int value ) {
		
  	  // 0xFF00 scales to 255 and so gives alpha 0, while 0 gives alpha 255, so a higher input
  	  // value means a more transparent colour.
  	  return 0xFF - value * 0xFF / 0xFF00;
  }
	
  // Converts a 16bit color value to an 8bit color channel
  protected int toChannelValue( int value ) {
		
  	  // Integer scaling by 255/65280: 0x8000 gives 128, 0xFF00 gives 255, and 0xFFFF still rounds
  	  // down to 255.
  	  return value * 0xFF / 0xFF00;
  }
  
}
