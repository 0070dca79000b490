/*
 * Fills the graphics context's current path with the brush and then outlines it with the pen, both
 * inside one canvas save, so the single restore undoes the clip set here; the path is then
 * cleared, so a later path record needs a new path first.
 */
package com.talvetix.core.metafile.records;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.talvetix.core.draw.GraphicsContext;
import com.privivik.ops.DrawOp;
import com.privivik.ops.RectRecord;
import com.privivik.ops.RenderState;

/**
 * Fills the current path and then strokes it with the current pen.
 * 
 */
public class FillStrokePath
	extends DrawOp
{
	Rect bounds;
	boolean noClip;
	
	
	public FillStrokePath( Rect bounds )
	{
		this.bounds = bounds;
		if ( (99999 == bounds.left) && 
				(99999 == bounds.top) && 
				(-99999 == bounds.right) && 
				(-99999 == bounds.bottom))
		{
			this.noClip = true;
		} else {
			this.noClip = false;
		}
	} // end constructor
		
	
	@Override
	public void apply( GraphicsContext gc, RenderState state )
	{
		Path p = gc.getPath();
		if (null != p)
		{
			gc.canvas.save();
			if ( noClip )
			{
				gc.canvas.clipRect(bounds);
			} else {
				gc.canvas.clipRect( RectRecord.makeRect(bounds.left, bounds.top, bounds.right, bounds.bottom, state).toRect() );
			}
			// The brush's own style is saved and restored, so later brush drawing keeps whatever
			// style it had.
			Paint.Style fillMode = gc.brushPaint.getStyle();
			gc.brushPaint.setStyle(Paint.Style.FILL);
			gc.canvas.drawPath( p, gc.brushPaint );
			gc.brushPaint.setStyle(fillMode);
			
			if ( noClip )
			{
				gc.canvas.clipRect(bounds);
			} else {
				gc.canvas.clipRect( RectRecord.makeRect(bounds.left, bounds.top, bounds.right, bounds.bottom, state).toRect() );
			}
			// The pen is forced to STROKE so the outline is drawn over the fill instead of filling
			// again; its style is restored afterwards.
			Paint.Style mode = gc.penPaint.getStyle();
			gc.penPaint.setStyle(Paint.Style.STROKE);
			gc.canvas.drawPath( p, gc.penPaint );
			gc.penPaint.setStyle(mode);
			gc.canvas.restore();
			
			gc.setPath(null);
		} // end if we have a path
	} // end apply
	
	
} // end class FillStrokePath
