/*
 * Keeps the fixed names and text the XML parts need as ready-made byte arrays, so writing them
 * means copying bytes rather than encoding strings each time. The arrays are shared and mutable,
 * so callers only read them.
 */
package com.lanrobex.office.model;

/**
 * Names and fixed text of the XML parts, as the UTF-8 bytes the XmlWriter writes.
 */
public class XmlConstants {
	public static final byte[] XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>".getBytes();
	/**
	 * Two bytes, CR then LF.
	 */
	public static final byte[] LINE_BREAK = "\r\n".getBytes();
	public static final byte[] COLON = ":".getBytes();
	public static final byte[] XMLNS = "xmlns".getBytes();
	public static final byte[] XML = "xml".getBytes();
	public static final byte[] SPACE = "space".getBytes();
	public static final byte[] PRESERVE = "preserve".getBytes();
	public static final byte[] TRUE_VALUE = "true".getBytes();
	public static final byte[] FALSE_VALUE = "false".getBytes();
	public static final byte[] VAL_ATTRIBUTE = "val".getBytes();
	public static final byte[] ID = "id".getBytes();
	public static final byte[] NAME = "name".getBytes();

	// package relationships
	public static final byte[] RELATIONSHIPS_ELEMENT = "Relationships".getBytes();
	public static final byte[] RELATIONSHIP_ELEMENT = "Relationship".getBytes();
	/**
	 * These match the attributes Relationship reads from a parsed element: Id, Type, Target and
	 * TargetMode.
	 */
	public static final byte[] ID_ATTRIBUTE = "Id".getBytes();
	public static final byte[] TYPE_ATTRIBUTE = "Type".getBytes();
	public static final byte[] TARGET_ATTRIBUTE = "Target".getBytes();
	public static final byte[] TARGET_MODE_ATTRIBUTE = "TargetMode".getBytes();
}
