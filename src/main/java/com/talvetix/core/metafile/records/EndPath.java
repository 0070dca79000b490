package com.talvetix.core.metafile.records;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.RenderState;

/**
 * Marks the end of a path; nothing is drawn here.
 *
 */
public class EndPath
	extends com.privivik.ops.DrawOp
{

	@Override
	public void apply( GraphicsContext gc, RenderState state )
	{
	    super.apply( gc, state );
	    
		gc.getPath();
	} // end apply
	
	
} // end class EndPath
