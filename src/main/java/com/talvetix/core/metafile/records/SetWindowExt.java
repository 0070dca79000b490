package com.talvetix.core.metafile.records;

import com.privivik.ops.DrawOp;

/**
 * Holds a window extent; it has no drawing action.
 *
 */
public class SetWindowExt
	extends DrawOp
{

	/**
	 * The horizontal extent.
	 */
	private int  extentX;
	
	/**
	 * The vertical extent.
	 */
	private int  extentY;
	
	
	/**
	 * @param xSize The horizontal extent
	 * @param ySize The vertical extent
	 */
	public SetWindowExt( int xSize, int ySize ){
		
		this.extentX = xSize;
		this.extentY = ySize;
		
	} // end constructor
	
	
	
	
} // end class SetWindowExt
