package com.talvetix.core.metafile.records;

import com.privivik.ops.DrawOp;

/**
 * Holds palette entries together with the index they start at.
 *
 */
public class SetPalette 
	extends DrawOp{

	private int startIndex;
	
	private Palette palette;
	
	
	/**
	 * 
	 * @param startIndex The starting index of this palette.
	 * @param entries  An array of color values.
	 */
	public SetPalette( int startIndex, int[] entries ){
		
		this.startIndex = startIndex;
		this.palette = new Palette( Palette.DEFAULT_VERSION, entries );
		
	} // end constructor
	
	
	public Palette getPalette(){
		return this.palette;
	} // end method
	
	
	
	public void setPalette( Palette palette ){
		this.palette = palette;
	} // end method
	
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append( "SetPalette: \r\n");
		builder.append( palette.toString() );
		
		return builder.toString();
	} // end
	
	
	
}
