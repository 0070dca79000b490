/*
 * Accumulates property-modifier records in one growing byte buffer, and toBytes returns everything
 * written so far. Each write method emits a 16-bit code followed by an operand. The
 * PropertySet-based methods look up a key, cast the value to the expected property type and write
 * nothing when the key is absent, so callers can offer every key and only the set ones produce
 * records. Colors are stored with the red and blue bytes swapped and 0xFF000000 for automatic
 * color. The two static tables translate border types and shading values into their stored codes.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.props.Border;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.HighlightColor;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.WidthValue;
import com.lanrobex.util2.ByteArrayBuilder;

public class BaseSprmWriter {
	
	/**
	 * Indexed by border type; writeBorderCode and writeBorderData fall back to 1 when the type is
	 * outside 0 to 26.
	 */
	private static final byte[] sizeCodes =
		{
				-1,	0,	1,	1,	3,	6,	7,	8,	9, 10,
				11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 
				21, 22, 23, 24, 25, 26, 27,
		};
	
	// Maps shading values to their stored codes; 0xffff marks no shading
	protected static final int[] sprmCodes = 
		{		
			0xffff,	0,	1,	14,	15,	16,	17,	18,	19,	20,
			21,	22,	23,	24,	25,	2,	3,	28,	29,	4,
			5,	6,	34,	35,	7,	37,	8,	40,	9,	42,
			43,	10,	11,	12,	48,	49,	13,	51,	26,	27,
			30,	31,	32,	33,	36,	38,	39,	41,	44,	45,
			46,	47,	50,	52,
	};

	
	/**
	 * Shared by every write method and never cleared, so records appear in call order and toBytes
	 * includes all earlier writes.
	 */
	protected ByteArrayBuilder buffer;
	
	public BaseSprmWriter()
	{
		buffer = new ByteArrayBuilder(512);
	}
	
	/**
	 * Emits a one-byte operand of 1 or 0 through writeSmallBool; writeBoolByte is the variant with
	 * a two-byte operand.
	 */
	protected final void writeBool(PropertySet newProps, int key, int sprm)
	{
		BoolValue val = (BoolValue) newProps.getProperty(key);
		if (val != null)
		{
			writeSmallBool(sprm, val.getValue());
		}
	}
	
	protected final void writeBoolByte(PropertySet newProps, int key, int sprm)
	{
		BoolValue val = (BoolValue) newProps.getProperty(key);
		if (val != null)
		{
			writeShortBool(sprm, val.getValue());
		}
	}
	
	/**
	 * Three bytes in all: the 16-bit code, then 1 or 0 in a single byte.
	 */
	protected final void writeSmallBool(int code, boolean flag)
	{
		buffer.writeShort((short)code);
		if (flag)
			buffer.writeByte((byte) 1);
		else
			buffer.writeByte((byte) 0);
	}
	
	/**
	 * Four bytes in all: the 16-bit code, then 1 or 0 widened to a short.
	 */
	protected final void writeShortBool(int code, boolean flag)
	{
		buffer.writeShort((short)code);
		if (flag)
			buffer.writeShort((short) 1);
		else
			buffer.writeShort((short) 0);
	}
	
	/**
	 * The operand is four bytes: the low byte of the width, the mapped type, a palette index from
	 * HighlightColor.ofRgb, then a zero byte; an absent or automatic color gives index 0.
	 */
	protected final void writeBorderCode(PropertySet newProps, int key, int code) {
		Border b = (Border) newProps.getProperty(key);
		if (b != null) {
			int width = b.getSize();
			int type = b.getType();
			ColorValue color = b.getColor();
			
			buffer.writeShort((short)code);
			buffer.writeLowByte((short) width);
			byte mappedType = (byte) 1;
			if (type >= 0 && type < sizeCodes.length)
				mappedType = sizeCodes[type];
			buffer.writeLowByte((short) mappedType); // Type
			
			if (color == null || color.isAuto())
				buffer.writeByte((byte) 0);
			else {
				HighlightColor mapped = HighlightColor.ofRgb(color.getRgb());
				buffer.writeByte((byte) mapped.getValue());
			}

			buffer.writeByte((byte)0);
		}
	}
	
	
	protected void writeBorderSprm(PropertySet newProps, int key, int code) {
		Border b = (Border) newProps.getProperty(key);
		if (b != null) {
			buffer.writeShort((short) code);
			// Announces the eight operand bytes that writeBorderData always produces as two 32-bit
			// ints.
			buffer.writeByte((byte)8);

			writeBorderData(b);
		}
	}
	
	protected void writeBorderData(Border b) {
		// A null or NONE border is written as two all-ones ints, which keeps the eight-byte length
		// written by writeBorderSprm correct.
		if (b == null || b == Border.NONE) {
			buffer.writeInt(0xFFFFFFFF);
			buffer.writeInt(0xFFFFFFFF);
		} else {
			int color = 0xFF000000;
			if (b.getColor() != null && !b.getColor().isAuto()) {
				color = b.getColor().getIntValue();
				// Swaps the red and blue bytes and drops the top byte: 0x112233 becomes 0x332211.
				color = (color & 0x00FF00)
						| ((color & 0x0000FF) << 16)
						| ((color & 0xFF0000) >> 16);
			}
			int borderType = b.getType();
			byte borderId = 1;
			if (borderType >= 0 && borderType < sizeCodes.length)
				borderId = sizeCodes[borderType];
			
			int width = b.getSize();
			if (borderId >= 64)
			{
				width /= 8;
			}
			// Width goes in byte 0 and the border id in byte 1: width 12 with id 3 gives 0x030C.
			int param = (width & 0xFF) | ((borderId << 8) & 0xFF00);
			
			buffer.writeInt(color);
			buffer.writeInt(param);
		}
	}
	
	protected final void writeByteValue(int code, byte val)
	{
		buffer.writeShort((short) code);
		buffer.writeByte(val);
	}
	
	/**
	 * An automatic color is written as 0xFF000000; any other color gets the same red/blue swap as
	 * writeBorderData.
	 */
	protected final void writeColorSprm(PropertySet newProps, int key, int code) {

		ColorValue c = (ColorValue) newProps.getProperty(key);
		if (c != null) {

			int color = 0xFF000000;
			if (!c.isAuto()) {
				color = c.getIntValue();
				color = (color & 0x00FF00)
						| ((color & 0x0000FF) << 16)
						| ((color & 0xFF0000) >> 16);
			}
			writeInt(code, color);
		}
	}
	
	protected final void writeByteSprm(PropertySet props, int key,
			int code) {
		IntProperty prop = (IntProperty) props.getProperty(key);
		if (prop != null) 
		{
			int val = prop.getValue();
			// Keeps only the low 8 bits, so 300 is written as 44.
			writeByteValue(code, (byte) (val & 0xFF));
		}
	}

	protected final void writeIntSprm(PropertySet props, int key, int code) {
		IntProperty prop = (IntProperty) props.getProperty(key);
		if (prop != null) 
		{
			int val = prop.getValue();
			writeInt(code, val);
		}
	}
	
	protected final void writeShortSprm(PropertySet props, int key, int code) {
		IntProperty prop = (IntProperty) props.getProperty(key);
		if (prop != null) {
			int val = prop.getValue();
			writeWord(code, val);
		}
	}
	
	protected final void writeInt(int code, int value) {
		buffer.writeShort((short) code);
		buffer.writeInt(value);
	}
	/**
	 * Writes the code, a length byte of 10, two color ints and a 16-bit shading code. A val of 0
	 * writes 0xFFFF and -1 for both colors without reading the color keys. Any other val must
	 * index sprmCodes, 0 to 53.
	 */
	protected void writeTableBorders(PropertySet props, int borderCode,
			int topBrcKey, int leftbrcKey, int code) {
		IntProperty ip = (IntProperty) props.getProperty(borderCode);
		if (ip != null) {
			int val = ip.getValue();
			int operand = 0xFFFF;
			int top = -1;
			int bottom = -1;
			if (val != 0) {
				operand = sprmCodes[val];
				// The color under topBrcKey becomes the first int and the color under leftbrcKey
				// the second, each resolved by getColor.
				top = getColor(props, topBrcKey);
				bottom = getColor(props, leftbrcKey);

			}

			buffer.writeShort((short) code);
			buffer.writeByte((byte) 0xa);
			buffer.writeInt(top);
			buffer.writeInt(bottom);
			buffer.writeShort((short) operand);
		}
	}
	
	protected final void writeShort(int code, short val)
	{
		buffer.writeShort((short) code);
		buffer.writeShort(val);
	}
	
	/**
	 * Code, then the low byte of b, then sprm truncated to 16 bits.
	 */
	protected final void writeByteAndShort(int code, short b, int sprm)
	{
		buffer.writeShort((short) code);
		buffer.writeByte((byte) b);
		buffer.writeShort((short) sprm);
	}
	
	protected final void writeLowByte(int code, short val)
	{
		buffer.writeShort((short) code);
		buffer.writeByte((byte) (val & 0xFF));
	}
	
	protected final void writeWord(int code, int val)
	{
		buffer.writeShort((short) code);
		// Keeps only the low 16 bits, so 70000 is written as 4464.
		buffer.writeShort((short) (val & 0xFFFF));
	}
	
	protected final void writeTypedValue(PropertySet newProps, int key, int code) {
		WidthValue value = (WidthValue) newProps.getProperty(key);
		if (value != null) {
			// Unit marker byte followed by the value
			buffer.writeShort((short) code);
			int type = value.getType();
			// Type 0 gives marker 0 and type 3 gives marker 1, both with a zero value. Type 1
			// gives marker 2 and any other type gives marker 3, both with the value truncated to a
			// short.
			switch (type) {
			default:
				buffer.writeByte((byte) 3);
				buffer.writeShort((short) value.getValue());
				break;
			case 1:
				buffer.writeByte((byte) 2);
				buffer.writeShort((short) value.getValue());
				break;
			case 3:
				buffer.writeByte((byte) 1);
				buffer.writeShort((short)0);
				break;
			case 0:
				buffer.writeByte((byte)0);
				buffer.writeShort((short)0);
				break;
			}
		}
	}
	
	/**
	 * Returns every record written since construction; calling it does not reset the buffer.
	 */
	public byte[] toBytes()
	{
		return buffer.toByteArray();
	}
	
	/**
	 * A missing or automatic color gives 0xFF000000; any other color has red and blue swapped, the
	 * form used by writeColorSprm.
	 */
	protected final int getColor(PropertySet props, int code) {
		ColorValue cv = (ColorValue) props.getProperty(code);
		int color = 0xFF000000;
		if (cv != null && !cv.isAuto()) {
			color = cv.getIntValue();
			color = (color & 0x00FF00) | ((color & 0x0000FF) << 16)
					| ((color & 0xFF0000) >> 16);
		}
		return color;
	}
}
