package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.props.DefaultValues;

/**
 * Has information about paragraphs being rendered
 */
public class ParagraphProperties implements Cloneable {

	public boolean keepLines;

	public boolean keepNext;
	
	public char dropCapChar;

	public int styleIndex = -1;
	
	public byte outlineLevel = 0;
	
	int leftIndentSpacing = 128;
	int rightIndentSpacing = 128;
	int firstLineSpacing = 128;
	int hangingSpacing = 128;
	int beforeSpacing = 128;
	int afterSpacing = 128;

	public boolean dirty = false;

	public DefaultValues properties = new DefaultValues();

	/** Where the run's picture is in the Data stream (sprmCPicLocation), or -1. */
	public int dataOffset = -1;

	/** sprmCFData: the run's data is in the Data stream. */
	public byte level;

	/** The run is a symbol (sprmCSymbol); specialChar is the character to show. */
	public boolean hasSpecialChar;

	public char specialChar;
	
	/**
	 * The copy takes only properties, styleIndex and outlineLevel; all other fields start at their
	 * defaults in the copy.
	 */
	@Override
	public Object clone()
			throws CloneNotSupportedException {
		ParagraphProperties copy = new ParagraphProperties();
		copy.properties = (DefaultValues) properties.copy();
		copy.styleIndex = styleIndex;
		copy.outlineLevel = outlineLevel;
		return copy;
	}

}
