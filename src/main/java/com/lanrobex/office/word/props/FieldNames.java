/*
 * Declares field ids 700 to 702 and the HYPERLINK and TOC field names, and registers its constants
 * by name when the class loads.
 */
package com.lanrobex.office.word.props;

public class FieldNames extends PropertyCollection {
	private static final long serialVersionUID = 1L;

	private final static int FIELD_BASE = 700;
	public final static int FIELD_700 = 700;
	public final static int FIELD_701 = 701;
	public final static int FIELD_702 = 702;

	/**
	 * Not final, so reassigning it changes it for every later reader.
	 */
	public static String hyperlinkField = "HYPERLINK";
	public static String tocField = "TOC";

	static {
		try {
			Class<?> clazz = Class.forName("com.lanrobex.office.word.props.FieldNames");
			ConstantNameRegistry.registerClass(clazz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
