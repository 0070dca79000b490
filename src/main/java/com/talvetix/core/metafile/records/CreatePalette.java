package com.talvetix.core.metafile.records;

import com.privivik.ops.DrawOp;

/**
 * Holds a newly created palette object.
 *
 */
public class CreatePalette 
	extends DrawOp{
	
	
	private Palette palette;
	
	
	public CreatePalette(){
		
		palette = null;
		
	} // end constructor
	
	
	/**
	 * @param entries The palette colors.
	 */
	public CreatePalette( int[] entries ){
		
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
		builder.append( "CreatePalette: \r\n");
		builder.append( String.valueOf( palette ) );
		
		return builder.toString();
	} // end
	
	
	
}
