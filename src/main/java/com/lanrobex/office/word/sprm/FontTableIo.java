/*
 * Converts the font table between its byte layout and FontProps sets. read() walks the stored
 * count of records and hands each named font, with its slot index, to the sink. write() emits a
 * Document's fonts in the same layout and returns the number of bytes written. Each record holds a
 * one-byte size, a flag byte, two skipped bytes, charset, alternate-name index, ten panose bytes,
 * 24 signature bytes and UTF-16 names. Property keys 1700 to 1707 are shared by both directions,
 * so a change on one side has to be mirrored on the other.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.ConversionSink;
import com.lanrobex.office.word.binaryio.PoifsStream;
import com.lanrobex.office.word.binaryio.BinaryReader.SeekOrigin;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.FontProps;
import com.lanrobex.office.word.props.FontSignatureProperty;
import com.lanrobex.office.word.props.FontSignatureProperty.Signature;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PanoseProperty;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.StringValue;
import org.apache.poi.util.BitField;
import org.apache.poi.util.BitFieldFactory;

import java.io.IOException;

public class FontTableIo {

	/**
	 * Masks over the flag byte: bit 2 marks TrueType, bits 4 to 6 hold the family and bits 0 to 1
	 * the pitch.
	 */
	static BitField trueTypeMask = BitFieldFactory.getInstance(0x0004);
	static BitField familyMask = BitFieldFactory.getInstance(0x0070);
	static BitField pitchMask = BitFieldFactory.getInstance(0x0003);

	public static void read(PoifsStream in,
			ConversionSink completion) throws IOException {

		short count = in.getShort();
		// Skips the two bytes after the count, which write() fills with zero.
		in.seek(SeekOrigin.current, 2);

		byte[] panose = new byte[10];
		for (int i = 0; i < count; ++i) {

			// Counts the record's bytes after this one; it is read unsigned so sizes up to 255
			// survive.
			short cbFFn = in.getUnsignedByte();

			byte flag = in.getByte();

			// write() stores 400 in these two bytes, and nothing reads them back.
			in.seek(SeekOrigin.current, 2);

			byte charset = in.getByte();
			// A signed byte, so a stored index of 128 or more reads as negative and is treated as
			// absent.
			byte altNameIndex = in.getByte();
			in.read(panose);

			Signature signature = new Signature();
			signature.usb[0] = in.getInt();
			signature.usb[1] = in.getInt();
			signature.usb[2] = in.getInt();
			signature.usb[3] = in.getInt();

			signature.csb[0] = in.getInt();
			signature.csb[1] = in.getInt();

			// For "Arial" alone cbFFn is 51, so (51 + 1 - 39) / 2 = 6 chars including the
			// terminator; sizes of 39 or less give 0, and max keeps still smaller sizes from going
			// negative.
			int cChars = Math.max(0, (cbFFn + 1 - 39) / 2);
			char[] chars = new char[cChars];
			for (int j = 0; j < cChars; ++j) {
				chars[j] = in.getChar();
			}

			// Nameless records, such as the blank slots write() emits for null fonts, never reach
			// the sink, but i still advances so later fonts keep their indices.
			if (cChars > 0) {

				String primaryFont;
				String alternateFont = null;

				// altNameIndex marks where the alternate name starts. If it falls outside 1..cChars-1,
				// there is only a primary name, and its trailing terminator is dropped.
				if (altNameIndex <= 0 || altNameIndex >= cChars) {
					--cChars;
					primaryFont = new String(chars, 0, cChars);
				} else {
					// The primary name ends just before its terminator at altNameIndex-1. The alternate
					// name runs from altNameIndex up to, but not including, the last char.
					primaryFont = new String(chars, 0, altNameIndex - 1);
					// With "Arial" plus "Helv", cChars is 11 and altNameIndex is 6, so the
					// alternate name is chars 6 to 9 and the final terminator is left out.
					alternateFont = new String(chars, altNameIndex, cChars - altNameIndex - 1);
				}

				FontProps props = new FontProps();
				props.putProperty(1700, new StringValue(
						primaryFont));
				if (alternateFont != null) {
					props.putProperty(1706,
							new StringValue(alternateFont));
				}

				props.putProperty(1701,
						BoolValue.valueOf(trueTypeMask.isSet(flag)));
				props.putProperty(1702,
						IntProperty.of(familyMask.getValue(flag)));
				// Masked so that charsets above 127 are not negative.
				props.putProperty(1703, IntProperty.of(charset & 0xFF));
				props.putProperty(1704,
						new PanoseProperty(panose));
				props.putProperty(1705,
						new FontSignatureProperty(signature));
				props.putProperty(1707,
						IntProperty.of(pitchMask.getValue(flag)));

				// i is the record's slot in the table, counting skipped nameless records.
				completion.accept(props, i);
			}
		}
	}

	/**
	 * Returns every byte written: the four header bytes plus each record including its size byte.
	 * Each non-null font must hold a 1700 string, which is cast and used unchecked.
	 */
	public static int write(CompoundOutputStream out,
			Document doc) throws IOException {

		int count = doc.getFontCount();

		int dataSize = 0;

		out.writeShort((short) count);
		dataSize += Short.SIZE / Byte.SIZE;

		out.writeShort((short) 0);
		dataSize += Short.SIZE / Byte.SIZE;

		for (int i = 0; i < count; ++i) {

			PropertySet props = doc.getFont(i);
			if (props == null) {
				// Keep the slot as a nameless record so the count and positions stay in step.
				out.writeSingleByte((short) 39);
				for (int j = 0; j < 39; ++j) {
					out.writeByte((byte) 0);
				}
				// One size byte plus its 39 zero bytes.
				dataSize += 40;
				continue;
			}

			String primaryFont = ((StringValue) props.getProperty(1700)).getValue();
			StringValue alternateFontProp = (StringValue) props.getProperty(1706);

			// The 39 fixed bytes after the size byte plus two per char of each name and its
			// terminator; "Arial" gives 39 + 12 = 51.
			int ffnSize = 39 + (primaryFont.length() + 1)
					* Short.SIZE / Byte.SIZE;
			if (alternateFontProp != null) {
				ffnSize += (alternateFontProp.getValue().length() + 1)
						* Short.SIZE / Byte.SIZE;
			}
			// The size has to fit in the single byte written next; a primary name of 108 chars
			// alone reaches 39 + 218 = 257.
			if (ffnSize >= 256) {
				throw new AssertionError();
			}

			// write ffn
			out.writeSingleByte((short) ffnSize);
			// Adds the size byte itself to the running total.
			++ffnSize;

			dataSize += ffnSize;

			byte flag;
			BoolValue fontTrueType = (BoolValue) props.getProperty(1701);
			if (fontTrueType == null) {
				// A font without a 1701 property is written as TrueType.
				flag = trueTypeMask.setByteBoolean((byte) 0, true);
			} else {
				flag = trueTypeMask.setByteBoolean((byte) 0, fontTrueType.getValue());
			}

			IntProperty pitch = (IntProperty) props.getProperty(1707);
			if (pitch != null) {
				int value = pitch.getValue();

				// cannot configure invalid value
				if (value >= 0 && value <= 2) {
					// pitchMask covers two bits. Only 0 to 2 are written, and other values leave
					// the bits clear.
					flag = (byte) pitchMask.setValue(flag, (short) value);
				}
			}

			IntProperty family = (IntProperty) props.getProperty(1702);
			if (family != null) {
				int value = family.getValue();
				if (value >= 0) {
					// The family mask spans three bits, so BitField keeps only the low three bits
					// of values above 7.
					flag = (byte) familyMask.setValue(flag, (short) value);
				}
			}

			out.writeByte(flag);

			// Always 400, the two bytes read() skips.
			out.writeShort((short) 400);

			// Used when the property is missing or outside 0 to 255.
			byte charset = 1;
			IntProperty charsetProp = (IntProperty) props.getProperty(1703);
			if (charsetProp != null) {
				int value = charsetProp.getValue();
				if (value >= 0 && value <= 255) {
					charset = (byte) value;
				}
			}
			out.writeByte(charset);

			if (alternateFontProp != null) {
				// The alternate name starts one char past the primary terminator. read() takes
				// this byte as altNameIndex.
				out.writeSingleByte((short) (primaryFont.length() + 1));
			} else {
				out.writeSingleByte((short) 0);
			}

			PanoseProperty panoseProp = (PanoseProperty) props.getProperty(1704);
			if (panoseProp == null) {
				for (int j = 0; j < 10; ++j) {
					out.writeByte((byte) 0);
				}
			} else {
				out.write(panoseProp.getValue());
			}

			FontSignatureProperty signatureProp = (FontSignatureProperty) props.getProperty(1705);
			if (signatureProp == null) {
				// Twenty-four zero bytes stand in for the six signature ints.
				for (int j = 0; j < 24; ++j) {
					out.writeByte((byte) 0);
				}
			} else {
				Signature signature = signatureProp.getSignature();
				out.writeInt(signature.usb[0]);
				out.writeInt(signature.usb[1]);
				out.writeInt(signature.usb[2]);
				out.writeInt(signature.usb[3]);
				out.writeInt(signature.csb[0]);
				out.writeInt(signature.csb[1]);
			}

			// write font names
			out.writeTerminatedString(primaryFont, "UTF-16LE");
			if (alternateFontProp != null) {
				out.writeTerminatedString(alternateFontProp.getValue(), "UTF-16LE");
			}
		}

		return dataSize;
	}

}
