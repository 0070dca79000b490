package com.lanrobex.office.model.drawing;

/**
 * Names of the WordprocessingML drawing elements and attributes, as bytes.
 */
public class DrawingNames {
	public static final byte[] INLINE = "inline".getBytes();
	public static final byte[] EXTENT = "extent".getBytes();
	public static final byte[] EXT = "ext".getBytes();
	public static final byte[] CX = "cx".getBytes();
	public static final byte[] CY = "cy".getBytes();
	public static final byte[] DOC_PR = "docPr".getBytes();
	public static final byte[] PIC = "pic".getBytes();
}
