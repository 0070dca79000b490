package com.talvetix.core.metafile.records;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.RenderState;

/**
 * Marks a flattening of the path; the path is left as it is and nothing is drawn here.
 *
 */
public class FlattenPath
	extends com.privivik.ops.DrawOp
{

	@Override
	public void apply( GraphicsContext gc, RenderState state )
	{
		gc.getPath();
	} // end apply
	
	
} // end class FlattenPath
