/*
 * An immutable width and height pair used as a property value.
 */
package com.lanrobex.office.word.props;

public class SizeValue extends PropertyValue {
	private static final long serialVersionUID = 5949657821808657852L;

	private int width;
	private int height;

	public SizeValue(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Two sizes are equal only when both dimensions match; any other value type, including null,
	 * compares unequal.
	 */
	@Override
	public boolean isEqual(PropertyValue dst) {
		return (dst instanceof SizeValue)
				&& this.width == ((SizeValue) dst).width
				&& ((SizeValue) dst).height == height;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	@Override
	public String toString() {
		return "SIZE(" + width + ", " + height + ")";
	}
}
