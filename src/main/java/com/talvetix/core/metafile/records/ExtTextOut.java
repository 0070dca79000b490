package com.talvetix.core.metafile.records;

import com.privivik.ops.LittleEndianInputStream;
import com.privivik.ops.RenderState;
import com.talvetix.core.draw.GraphicsContext;

import java.io.IOException;

/**
 * Draws a string of UTF-16 text to the current rendering context.
 * 
 *
 */
public class ExtTextOut
	extends TextOut
{

	public ExtTextOut( LittleEndianInputStream in )
		throws IOException
	{
		super(in, 2);
	} // end constructor
	
	
	@Override
	public void apply(GraphicsContext gc, RenderState state)
	{
		super.apply(gc, state);
	} // end apply()
	
	
} // end class ExtTextOut
