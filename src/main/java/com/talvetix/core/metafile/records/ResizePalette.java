package com.talvetix.core.metafile.records;

import com.privivik.ops.DrawOp;

/**
 * Holds the palette index and new entry count of a palette resize; it has no drawing action.
 *
 */
public class ResizePalette
	extends DrawOp
{

	/**
	 * The index of the palette to resize.
	 */
	private int  paletteIndex;
	
	/**
	 * The number of entries the palette gets.
	 */
	private int  entryCount;
	
	
	/**
	 * @param paletteIndex The index of the palette to resize
	 * @param entryCount The number of entries the palette gets
	 */
	public ResizePalette( int paletteIndex, int entryCount ){
		
		this.paletteIndex = paletteIndex;
		this.entryCount = entryCount;
		
	} // end constructor
	
	
	
	
} // end class ResizePalette
