/*
 * Holds an arc direction and, when applied, passes it to the render state rather than to the
 * graphics context.
 */
package com.talvetix.core.metafile.records;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.DrawOp;
import com.privivik.ops.RenderState;

// Sets the arc direction 
public class SetArcDirection extends DrawOp {

	private int arcDirection;
	
    /**
     * Constructor
     */
  public SetArcDirection( int _arcDirection ) {
	  
    super();
    arcDirection = _arcDirection;
  }

  /**
   * Set arc direction
   */
  @Override
  public void apply( GraphicsContext _g, RenderState _r ) {
	
    // Only the render state changes; the graphics context argument is not used.
    _r.setArcDirection( arcDirection );
  }
}
