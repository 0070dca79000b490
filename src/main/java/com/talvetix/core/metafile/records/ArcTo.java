package com.talvetix.core.metafile.records;

import android.graphics.Path;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.RenderState;

/**
 * Draws the arc, then moves the current path, or the last position in the
 * <code>RenderState</code> when there is no path, to the arc's end point.
 *
 */
public class ArcTo
	extends com.privivik.ops.ArcRecord
{
	int targetX;
	int targetY;
	
	
	public ArcTo(int topLeftX, int topLeftY, int bottomRightX, int bottomRightY, int startX, int startY, int endX, int endY ){
		
		super(topLeftX, topLeftY, bottomRightX, bottomRightY, startX, startY, endX, endY);
		
		this.targetX = endX;
		this.targetY = endY;
		
	} // end constructor
	
	
	@Override
	public void apply( GraphicsContext gc, RenderState state )
	{
		super.apply( gc, state );
		
		Path p = gc.getPath();
		if ( null != p)
		{
			p.moveTo(state.scaleX(targetX), state.scaleY(targetY));
		} else {
		    state.moveTo(state.scaleX(targetX), state.scaleY(targetY));
		} // end if
	} // end apply
	
	
} // end class ArcTo
