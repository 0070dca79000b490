package com.lanrobex.office.word.sprm;

import java.io.IOException;

import com.lanrobex.office.word.binaryio.BinaryReader;
import com.lanrobex.office.word.binaryio.ConversionSink;
import com.lanrobex.office.word.props.Border;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.HighlightColor;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertyCollection;

/**
 * Decodes SPRM operands from a BinaryReader into PropertyCollection entries for borders, shading
 * and colors.
 */
public class SprmDecoder {
	/**
	 * Looked up by position: a stored shading index selects the entry that is written under bgKey.
	 * It has 53 entries, so indices 53 and up decode as 0. BaseSprmWriter.sprmCodes is its inverse,
	 * so reordering here breaks round trips.
	 */
	public static final int[] sprmOrder =
		{
			0x01,
			0x02,
			0x0f,
			0x10,
			0x13,
			0x14,
			0x15,
			0x18,
			0x1a,
			0x1c,
			0x1f,
			0x20,
			0x21,
			0x24,
			
		
			0x03,
			0x04,
			0x05,
			0x06,
			0x07,
			0x08,
			0x09,
			0x0a,
			0x0b,
			0x0c,
			0x0d,
			0x0e,
		
			0x26,
			0x27,
		
			0x11,
			0x12,
		
			0x28,
			0x29,
			0x2a,
			0x2b,
			
	
			0x16,
			0x17,
			0x2c,
			
			0x19,
			0x2d,
			0x2e,
			0x1b,
			0x2f,
			0x1d,
			0x1e,
			
			
			0x30,
			0x31,
			0x32,
			0x33,
			
			
			0x22,
			0x23,
			
			
			0x34,
			0x25,
			0x35
		};
	public static final short OPERAND_ZERO =				(short)0;
	public static final short  OPERAND_ONE =				(short)1;
	public static final short  OPERAND_128 =				(short)128;
	public static final short  OPERAND_129=				(short)129;
	
	ConversionSink stream;
	
	public static Border readBorder(int val)
	{
		// Both all-ones and zero mean no border; readBorderProp then leaves the property unset.
		if (val == 0xffffffff || val == 0x0)
		{
			return Border.NONE;
		}
		else
		{
			// Byte layout, low to high: size, type, color index; the top byte is ignored. Example:
			// 0x00060304 gives size 4, type 3 (mapped to 4) and color index 6.
			short size = (short)(val & 0xff);
			short type = (short)((val >> 8 ) & 0xff);
			short colorIndex = (short)((val >> 16) & 0xff);
			
			// Types outside sprmInverse fall back to 2. Table slots never assigned, such as 0x02,
			// map to 0.
			int borderType = 2;
			if (type >= 0 && type<sprmInverse.length)
			{
				borderType = sprmInverse[type];
			}
			
			return Border.create(borderType, size, HighlightColor.colorAt(colorIndex));
		}
	}
	
	public SprmDecoder(ConversionSink stream)
	{
		this.stream = stream;
	}
	
	/**
	 * Returns the operand length in bytes for a size code. Code 6 is variable length and consumes
	 * its leading length byte from the reader. Unknown codes throw.
	 */
	protected int sizeOf(BinaryReader reader, byte code, short data) throws IOException {
		switch (code) {
		case 0:
		case 1:
			return 1;
		case 2:
		case 4:
		case 5:
			return 2;
		case 3:
			return 4;
		case 7:
			return 3;
		case 6:
			// Fetch the lead byte for the length of the SPRM
			return reader.getUnsignedByte();
		default:
			throw new IOException("BadWordFormatException");
		}
	}
	
	protected void readBorderProp(BinaryReader reader, PropertyCollection props, int propKey)
			throws IOException {
		int data = reader.getInt();
		Border b = readBorder(data);
		
		// Border.NONE is dropped, so a missing property and an explicit no-border read the same.
		if (b != Border.NONE)
			props.putProperty(propKey, b);
	}
	 
	/**
	 * Reads a border code operand from the stream.
	 * 
	 * @param reader
	 *            The reader, pointer at the leading byte of the border code
	 * @param props
	 *            The PropertyCollection to write the value to
	 * @param propId
	 *            The key the border is stored under
	 * @throws IOException
	 */
	protected void readBorderDescriptor(BinaryReader reader, PropertyCollection props,
			int propId) throws IOException {
		// Unlike readBorderProp, Border.NONE is stored here; only a null result (style byte 0xff)
		// is skipped.
		Border borderCode = readBorderCode(reader);
		if (borderCode != null)
			props.putProperty(propId, borderCode);
	}

	/**
	 * Reads a SPRM that operates on a <code>short</code> operand.
	 * 
	 * @param reader
	 *            The reader, pointer at the operand
	 * @param props
	 *            The <code>PropertyCollection</code> to write the results to
	 * @throws IOException
	 */
	protected void readShortSprm(BinaryReader reader, PropertyCollection props,
			int bgKey, int patternKey, int fgKey) throws IOException {
		short operand = reader.getShort();

		writeSprmValue(operand, props, bgKey, patternKey, fgKey);
	}
	
	protected void readColorSprm(BinaryReader reader, PropertyCollection props,
			int bgKey, int patternKey, int fgKey) throws IOException {
		// Operand order is background int, foreground int, then a short shading index: 10 bytes.
		// This matches BaseSprmWriter.writeTableBorders.
		int bg = reader.getInt();
		int fg = reader.getInt();
		int operand = reader.getShort();

		writeColorSprm(bg, fg, (short)operand, props, bgKey, patternKey, fgKey);
	}
	
	protected Border readBorderCode(BinaryReader reader) throws IOException {
		// Color comes before the descriptor. A descriptor of -1 (all ones) means no border.
		int colorCode = reader.getInt();
		int desc = reader.getInt();
		if (desc == -1)
			return Border.NONE; // No Border!

		int bWidth = (desc) & 0xff;
		int bStyle = (desc >> 8) & 0xff;
		// Styles 64 and up store width in units eight times larger: width byte 3 with style 64
		// gives 24. BaseSprmWriter.writeBorderData divides by 8 for the same case.
		if (bStyle >= 64)
			bWidth *= 8;

		// Checked after the width scaling, which does not matter because 0xff returns null.
		if (bStyle == 0xff)
			return null;

		int borderType = 2;		
		if (bStyle >= 0 && bStyle<sprmInverse.length)
		{
			borderType = sprmInverse[bStyle];
		}
		
		return Border.create(borderType, bWidth, toColor(colorCode));
	}

	/**
	 * Converts BGR to RGB with full alpha; a top byte of 0xff means automatic. Example: 0x000000FF
	 * becomes 0xFFFF0000.
	 */
	public static ColorValue toColor(int bgr) {
		if ((bgr & 0xff000000) == 0xff000000)
			return ColorValue.AUTO;
		return new ColorValue(0xff000000 | (bgr & 0x00ff00) | ((bgr & 0x0000ff) << 16)
				| ((bgr&0xff0000) >> 16));
	}
	
	/**
	 * Reads a single unsigned byte, not two.
	 */
	protected short readShort(BinaryReader reader) throws IOException {
		return reader.getUnsignedByte();
	}		
	
	// Maps the stored border style codes to border types
	public static final int[] sprmInverse = new int[28];
	static {
		// Style codes 0x01 and 0x05 both map to type 2.
		sprmInverse[0x00] = 1;
		sprmInverse[0x01] = 2;
		sprmInverse[0x03] = 4;
		sprmInverse[0x05] = 2;
		sprmInverse[0x06] = 5;
		sprmInverse[0x07] = 6;
		sprmInverse[0x08] = 7;
		sprmInverse[0x09] = 8;
		sprmInverse[0x0A] = 9;
		sprmInverse[0x0B] = 10;
		sprmInverse[0x0C] = 11;
		sprmInverse[0x0D] = 12;
		sprmInverse[0x0E] = 13;
		sprmInverse[0x0F] = 14;
		sprmInverse[0x10] = 15;
		sprmInverse[0x11] = 16;
		sprmInverse[0x12] = 17;
		sprmInverse[0x13] = 18;
		sprmInverse[0x14] = 19;
		sprmInverse[0x15] = 20;
		sprmInverse[0x16] = 21;
		sprmInverse[0x17] = 22;
		sprmInverse[0x18] = 23;
		sprmInverse[0x19] = 24;
		sprmInverse[0x1A] = 25;
		sprmInverse[0x1B] = 26;
	}

	/**
	 * Operand bits 0-4 are bg, 5-9 pattern and 10-15 fg. Example: 0x0421 gives bg 1, pattern 1, fg
	 * 1. The masks discard sign extension from the short.
	 */
	public static void writeSprmValue(short operand, PropertyCollection props, int bgKey, int patternKey, int fgKey) {
		int bg = operand & 0x1f;
		int pattern = (operand >> 5) & 0x1f;
		int fg = (operand >> 10) & 0x3f;
		// All fields set to all ones means automatic shading, stored as 0 with no colors.
		if (bg == 0x1f && pattern == 0x1f && fg == 0x3f) {
			props.putProperty(bgKey, IntProperty.of(0));
			return;
		}

		// The fg field indexes sprmOrder. Values 53 to 63 fall outside it and store only a 0 under
		// bgKey.
		if (fg < sprmOrder.length) {
			props.putProperty(bgKey, IntProperty.of(sprmOrder[fg]));
			props.putProperty(patternKey, HighlightColor.colorAt(bg));
			props.putProperty(fgKey, HighlightColor.colorAt(pattern));
		} else {
			props.putProperty(bgKey, IntProperty.of(0));
		}
	}
	
	
	public static void writeColorSprm(int bg, int fg, short operand, PropertyCollection props, int bgKey,
				int patternKey, int fgKey) {

		int shade = 0;
		// Negative or out-of-range operands give shade 0, and then only bgKey is written.
		if (operand >= 0 && operand < sprmOrder.length) {
			shade = sprmOrder[operand];
		} else {
			shade = 0;
		}

		// Shade 1 with both colors all ones stores 0, and shade 1 with both colors auto
		// (0xFF000000) stores 1. In every other case the colors are stored only when the shade is
		// non-zero.
		if (bg == 0xFFFFFFFF && fg == 0xFFFFFFFF && shade == 0x01)
			props.putProperty(bgKey, IntProperty.of(0));
		else if (bg == 0xFF000000 && fg == 0xFF000000 && shade == 0x01)
			props.putProperty(bgKey, IntProperty.of(1));
		else {
			props.putProperty(bgKey, IntProperty.of(shade));
			if (shade != 0) {
			props.putProperty(patternKey, toColor(bg));
			props.putProperty(fgKey, toColor(fg));
			}
		}
	}
}
