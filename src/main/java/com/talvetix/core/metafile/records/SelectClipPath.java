package com.talvetix.core.metafile.records;

import android.graphics.Path;
import android.graphics.Region;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.DrawOp;
import com.privivik.ops.RenderState;

// Clips the canvas to the current path
public class SelectClipPath extends DrawOp {
	
	private int mode;
	
    /**
     * Constructor
     */
  public SelectClipPath( int _mode ) {
	  
      super();
      mode = _mode;
  }

  /**
   * Clip the graphics canvas to the path
   */
  @Override
  public void apply( GraphicsContext _g, RenderState _r ) {
	  
	  Path path = _g.getPath();
	  if ( path != null ) {
		  
		  switch( mode ) {
		  
		  	case 1:
		  		_g.canvas.clipPath( path, Region.Op.INTERSECT );
		  		break;
		  		
		  	case 5: // RGN_COPY: the canvas can only narrow its clip, so it is reset first
	    		_g.resetClip();
	    		_g.canvas.clipPath( path, Region.Op.INTERSECT );
    			break;
    			
	  		case 4:
		  		_g.canvas.clipPath( path, Region.Op.DIFFERENCE );
		  		break;
		  		
	  		case 2:
		  		_g.canvas.clipPath( path, Region.Op.UNION );
		  		break;
		  		
	  		case 3:
		  		_g.canvas.clipPath( path, Region.Op.XOR );
		  		break;
		  		
		  	default:
		  		break;		  		
		  }
		  // the path is used up
		  _g.setPath( null );
	  }
  }
}
