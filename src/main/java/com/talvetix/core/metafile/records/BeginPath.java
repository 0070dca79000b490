package com.talvetix.core.metafile.records;

import android.graphics.Path;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.DrawOp;
import com.privivik.ops.RenderState;

/**
 * Starts a fresh path that uses the current polygon fill mode.
 *
 */
public class BeginPath
	extends DrawOp
{

	@Override
	public void apply( GraphicsContext gc, RenderState state )
	{
		Path p = gc.getPath();
		if (null != p)
		{
			p.reset();
		} else {
			p = new Path();
		} // end if
		
		switch (state.getPolyFillMode())
		{
		case 1:
			p.setFillType(Path.FillType.EVEN_ODD);
			break;
			
		case 2:
			p.setFillType(Path.FillType.WINDING);
			break;
		} // end switch

		gc.setPath(p);
	} // end method
	
	
} // end class BeginPath
