package com.talvetix.core.metafile.records;

import com.privivik.ops.DrawOp;
import com.privivik.ops.RenderState;
import com.talvetix.core.draw.GraphicsContext;

/**
 * Sets the stretch mode in the render state.
 * 
 */
public class SetStretchMode
	extends DrawOp
{
	/**
	 * The stretch mode.
	 */
	int stretchMode;
	
	
	public SetStretchMode( int mode )
	{
		this.stretchMode = mode;
	} // end constructor
	
	
	@Override
	public void apply( GraphicsContext gc, RenderState state )
	{
		state.setStretchMode(stretchMode);
	}
	
} // end class SetStretchMode
