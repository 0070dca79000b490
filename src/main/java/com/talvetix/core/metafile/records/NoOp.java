package com.talvetix.core.metafile.records;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.DrawOp;
import com.privivik.ops.RenderState;

/**
 * This is a no-op.
 * 
 */
public class NoOp extends DrawOp
{
	@Override
	public void apply( GraphicsContext gc, RenderState state )
	{
		
	}
	
	
} // end class NoOp
