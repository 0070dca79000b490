package com.talvetix.core.metafile.records;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.DrawOp;
import com.privivik.ops.RenderState;

// Sets the opacity 
public class Opacity extends DrawOp {

	private int opacity;
	
    /**
     * Constructor
     */
  public Opacity( int _opacity ) {
	  
    super();
    opacity = _opacity;
  }

  /**
   * Set opacity
   */
  @Override
  public void apply( GraphicsContext _g, RenderState _r ) {
	
    _r.setOpacity( opacity );
  }
}
