package com.talvetix.core.metafile.records;

import android.graphics.Path;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.RenderState;

/**
 * Closes the current figure of the path, if there is a path.
 *
 */
public class ClosePath
	extends com.privivik.ops.DrawOp
{

	@Override
	public void apply( GraphicsContext gc, RenderState state )
	{
		Path p = gc.getPath();
		if (null != p)
		{
			p.close();
		} // end if
	} // end apply
	
	
} // end class ClosePath
