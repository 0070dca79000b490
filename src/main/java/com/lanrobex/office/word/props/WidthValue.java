/*
 * A width property value that pairs a unit code with a number, with shared zero instances for
 * three of the codes.
 */
package com.lanrobex.office.word.props;

public class WidthValue extends PropertyValue {
	private static final long serialVersionUID = 1660986461778957333L;

	/**
	 * These codes are stored in type; toString prints a label for each, and isEqual compares type
	 * and value together.
	 */
	public static final int TYPE_NIL = 0;
	public static final int TYPE_PROMILS = 1;
	public static final int TYPE_TWIPS = 2;
	public static final int TYPE_AUTO = 3;
	
	/**
	 * Shared instances. Callers must not rely on identity for equality; isEqual is the
	 * comparison to use.
	 */
	public static final WidthValue AUTO_ZERO = new WidthValue(TYPE_AUTO, 0);
	public static final WidthValue TWIPS_ZERO = new WidthValue(TYPE_TWIPS, 0);
	public static final WidthValue NIL_ZERO = new WidthValue(TYPE_NIL, 0);
	
	private int type, value;

	public WidthValue(int type, int value) {
		this.type = type;
		this.value = value;
	}

	@Override
	public boolean isEqual(PropertyValue dst) {
		return (dst instanceof WidthValue)
				&& this.type == ((WidthValue) dst).type
				&& ((WidthValue) dst).value == value;
	}

	public final int getType() {
		return type;
	}

	public final int getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		switch (type) {
		case TYPE_TWIPS:
			return "Width: TWIPS value " + value;
		case TYPE_PROMILS:
			return "Width: PROMILS value " + value;
		case TYPE_NIL:
			return "Width: NIL value " + value;
		// Any type code outside 0 to 2, not only TYPE_AUTO, prints with the AUTO label.
		default:
			return "Width: AUTO value " + value;
		}
		
	}
}
