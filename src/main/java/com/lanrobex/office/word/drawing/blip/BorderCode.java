/*
 * Holds a 4-byte border descriptor as two raw 16-bit words, read from a BinaryReader and written
 * back in the same order to a ByteArrayBuilder. Line style and width are decoded on demand from
 * the first word, while equality, emptiness and reset work on both words together.
 */
package com.lanrobex.office.word.drawing.blip;

import com.lanrobex.office.word.binaryio.BinaryReader;
import org.apache.poi.util.BitField;
import org.apache.poi.util.BitFieldFactory;
import com.lanrobex.util2.ByteArrayBuilder;

import java.io.IOException;

public class BorderCode implements Cloneable {

	/**
	 * Size in bytes of the structure.
	 */
	public final static int SIZE = 4;

	private final static BitField styleMask = BitFieldFactory.getInstance(0xFF00);
	private final static BitField colorMask = BitFieldFactory.getInstance(0x1F00);
	private final static BitField widthMask = BitFieldFactory.getInstance(0xFF);

	private final static BitField bit14Mask = BitFieldFactory.getInstance(0x4000);
	private final static BitField bit13Mask = BitFieldFactory.getInstance(0x2000);

	private final static BitField spacingMask = BitFieldFactory.getInstance(0xFF);

	private short colorAndWidth;
	private short flags;

	public BorderCode() {
	}

	/**
	 * Consumes exactly SIZE bytes: the style/width word, then the flags word.
	 */
	public BorderCode(BinaryReader reader) throws IOException {
		colorAndWidth = reader.getShort();
		flags = reader.getShort();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Both fields are primitives, so the shallow copy is fully independent.
		return super.clone();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BorderCode)) {
			return false;
		}
		final BorderCode data = (BorderCode) o;

		return (colorAndWidth == data.colorAndWidth) && (flags == data.flags);
	}

	public int getLineStyle() {
		return styleMask.getValue(colorAndWidth);
	}

	/**
	 * Width is the low byte of the first word; 0x4003 has style 64, so the width is 3 * 8 = 24,
	 * while 0x3F03 gives 3.
	 */
	public int getWidth() {
		// line styles from 64 up scale the stored width by 8
		return (getLineStyle() >= 64) ? widthMask.getValue(colorAndWidth) * 8 : widthMask.getValue(colorAndWidth);
	}

	public boolean isEmpty() {
		return ((colorAndWidth == 0) && (flags == 0));
	}

	public void reset() {
		colorAndWidth = 0;
		flags = 0;
	}


	public void write(ByteArrayBuilder data) {
		data.writeShort(colorAndWidth);
		data.writeShort(flags);
	}

}
