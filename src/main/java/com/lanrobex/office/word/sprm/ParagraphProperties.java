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
