package com.talvetix.core.metafile.records;

import android.graphics.Path;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.RenderState;

/**
 * Empties the current path and removes it from the graphics context.
 *
 */
public class ResetPath
	extends com.privivik.ops.DrawOp
{

	@Override
	public void apply( GraphicsContext gc, RenderState state )
	{
		Path p = gc.getPath();
		if (null != p)
		{
			p.reset();
			gc.setPath(null);
		} // end if
	} // end apply
	
	
} // end class ResetPath
