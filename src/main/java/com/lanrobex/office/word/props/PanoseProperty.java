/*
 * Wraps a ten-byte PANOSE array as a property value, with equality by byte content.
 */
package com.lanrobex.office.word.props;

public class PanoseProperty extends PropertyValue {

	private static final long serialVersionUID = -2754664861900786434L;
	
	private byte[] panose;

	/**
	 * Any length other than 10 throws AssertionError even without -ea; the array is kept as given,
	 * so later changes to it show through getValue.
	 */
	public PanoseProperty(byte[] panose) {
		if (panose.length != 10)
			throw new AssertionError();
		this.panose = panose;
	}
	
	@Override
	public boolean isEqual(PropertyValue item) {
		if (!(item instanceof PanoseProperty))
			return false;
		for (int i=0; i < panose.length; i++)
			if (panose[i] != ((PanoseProperty)item).panose[i])
				return false;
		return true;
	}

	public byte[] getValue() {
		return panose;
	}
	
	@Override
	public String toString() {
		return "PANOSE(" + panose+ ")";
	}
	
}
