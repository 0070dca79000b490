/*
 * Models one list level: start number, justification, a flags byte packing the number format and
 * two booleans, a nine-byte placeholder table, a suffix kind, paragraph and character property
 * bytes (prefix and suffix), and the level text. It is built from a property set (properties 900
 * to 910), from explicit values, or from a stream, and goes back out either as a PropertyBuilder
 * through toSprms or as bytes through write. Prefix and suffix bytes are encoded with SprmWriter
 * and CharacterSprmWriter when built from properties, and decoded with SprmProcessor and
 * CharacterSprmReader in toSprms. Level text in property form uses percent escapes, which
 * decodeText turns into raw characters plus placeholder positions.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.ByteArrayStream;
import com.lanrobex.office.word.binaryio.ConversionSink;
import com.lanrobex.office.word.binaryio.PoifsStream;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertyBuilder;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.ReferenceValue;
import com.lanrobex.office.word.props.StringValue;
import com.lanrobex.office.word.styles.StyleSheet;
import org.apache.poi.util.BitField;
import org.apache.poi.util.BitFieldFactory;

import java.io.IOException;
import java.util.Arrays;

public final class ListLevel {
	
	private String text=null;
	/**
	 * Bit 0x04 of flags, set from property 905 and read by hasFlag.
	 */
	private static BitField boolMask = BitFieldFactory.getInstance(4);
	/**
	 * Bit 0x10 of flags, set unconditionally by the property-set constructor.
	 */
	private static BitField styleMask = BitFieldFactory.getInstance(16);
	/**
	 * Low two bits of flags hold the number format; BitField masks the value, so only 0..3 can be
	 * stored.
	 */
	private static BitField formatMask = BitFieldFactory.getInstance(3);
	private byte[] prefixBytes;
	private byte[] suffixBytes;
	private int tabStop;
	private int extraValue;
	private byte justification;
	private byte flags;
	private int startAt;
	private short trailer;
	private byte suffix;
	private byte[] placeholders;
	
	/**
	 * Kept beside the arrays because write emits them as counts and uses them for its byte total;
	 * both stay 0 while the arrays are null.
	 */
	private int prefixLength;
	private int suffixLength;
	/**
	 * Length of the placeholder table, one slot per level.
	 */
	private static final int BLOCK_SIZE = 9;

	public ListLevel(int levelIndex, PropertySet list_level_props, SparseIntArray rsidTable, StyleSheet styles) {
		IntProperty startAtProp = (IntProperty) list_level_props.getProperty(900);
		if (startAtProp == null)
			startAt = 1;
		else
			startAt = startAtProp.getValue();
		IntProperty justificationProp = (IntProperty) list_level_props.getProperty(902);
		if (justificationProp == null)
			justification = 0;
		else
			justification = (byte) (justificationProp).getValue();
		IntProperty    numberFormatProp = (IntProperty) list_level_props.getProperty(908);
		if (numberFormatProp!=null) {
			// Only formats 1 and 2 are stored; any other value leaves the format bits at 0.
			if (numberFormatProp.getValue()==1) {
				setNumberFormat(1);
			}  if (numberFormatProp.getValue()==2) {
				setNumberFormat(2);
			}
		}
		
		BoolValue hasFlag = (BoolValue)list_level_props.getProperty(905);
		if (hasFlag!=null) {
			setFlag(hasFlag.getValue());
		}
		IntProperty suffixProp = (IntProperty) list_level_props.getProperty(906);
		if (suffixProp == null)
			suffix = 0;
		else
			suffix = (byte) suffixProp.getValue();
		tabStop = 360; // Just set this without examining the PropertySet
		flags = (byte) styleMask.setBoolean(flags, true); // Ditto

		// Property 909 holds paragraph properties encoded into prefixBytes; without it prefixBytes
		// stays null and prefixLength 0.
		ReferenceValue ruler=(ReferenceValue) list_level_props.getProperty(909);
		if (ruler!=null) {
		PropertySet ruler_ps = ruler.getReference();
		if (ruler_ps!=null) {
			
			SprmWriter ruler_sw = new SprmWriter(rsidTable, styles, null, null);
			prefixBytes = ruler_sw.toBytesParagraph(ruler_ps).toByteArray();
			prefixLength = prefixBytes.length;
		}
			}
		// Property 910 holds character properties, encoded with the flag argument false into
		// suffixBytes.
		ReferenceValue suffixRun=(ReferenceValue) list_level_props.getProperty(910);
		if (suffixRun!=null) {
			PropertySet suffix_ps = suffixRun.getReference();
			if (suffix_ps!=null) {
			CharacterSprmWriter suffix_sw3 = new CharacterSprmWriter(rsidTable);
			suffixBytes = suffix_sw3.buildWithFlag(suffix_ps, false).toByteArray();
			suffixLength = suffixBytes.length;
			}
		}
		

		
		placeholders = new byte[BLOCK_SIZE];
		StringValue levelText = (StringValue) list_level_props.getProperty(907);
		if (levelText == null) {
			text = ((char)levelIndex)+".";
			placeholders[0] = 1;
		} else {
			String rawText = levelText.getValue();
			// decodeText also fills placeholders as a side effect.
			this.text = decodeText(rawText, placeholders);
		}
	}
	
	
	


	/**
	 * Sets only the number-format bits of flags. prefixLength and suffixLength follow the given arrays.
	 */
	public ListLevel(int startAt, int justification, int numberFormat, byte[] suffix,byte[] prefix, String text) {
		this.startAt= startAt;
		this.justification = (byte) justification;
		// Starts from flags 0, so neither boolean bit is set and tabStop, suffix and trailer keep
		// their defaults of 0.
		flags = (byte) formatMask.setValue(flags, numberFormat);
		suffixBytes =suffix;
		prefixBytes =prefix;
		suffixLength = suffix != null ? suffix.length : 0;
		prefixLength = prefix != null ? prefix.length : 0;
		placeholders = new byte[BLOCK_SIZE];
		this.text = text;
	}




	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			ListLevel listLevel=(ListLevel) o;
			result=listLevel.suffixLength==this.suffixLength && listLevel.prefixLength==this.prefixLength && listLevel.extraValue==this.extraValue &&
			listLevel.tabStop == this.tabStop && Arrays.equals(listLevel.suffixBytes, this.suffixBytes) &&
			Arrays.equals(listLevel.prefixBytes, this.prefixBytes) && listLevel.flags==this.flags && listLevel.startAt==this.startAt && listLevel.suffix==this.suffix &&
			listLevel.justification==this.justification && listLevel.text.compareTo(this.text)==0 && Arrays.equals(listLevel.placeholders,this.placeholders) &&
			listLevel.trailer==this.trailer;
		}
		return result;
	}
	

	/**
	 * Reads fields in the order write emits them: start, justification, flags, nine placeholder
	 * bytes, suffix kind, tab stop, extra value, the two lengths, trailer, then prefix bytes,
	 * suffix bytes and a counted string.
	 */
	public ListLevel(PoifsStream is) throws IOException {
		startAt = is.getInt();
		justification = is.getByte();
		flags = is.getByte();
		placeholders = new byte[9];// Allocate max size.
		is.read(placeholders);
		suffix = is.getByte();
		tabStop = is.getInt();
		extraValue = is.getInt();
		// Lengths arrive suffix first while the byte arrays below come prefix first; write keeps
		// the same order.
		suffixLength=is.getUnsignedByte();
		prefixLength=is.getUnsignedByte();
		trailer = is.getShort();
		
		prefixBytes = new byte[prefixLength];
		suffixBytes = new byte[suffixLength];
		is.read(prefixBytes);
		is.read(suffixBytes);
		
		
		// A zero or negative character count yields empty text without reading further.
		short chars = is.getShort();
		if (chars <= 0)
			text = "";
		else
			text = is.getString(chars);
	}
	
	/**
	 * Maps raw characters 0..8 to "%1".."%9", matching the placeholder case of decodeText; other
	 * characters are copied unchanged.
	 */
	private String escapeText(String foo) {
		String result = new String();
		for (int i = 0; i < foo.length(); i++) {
			char c = foo.charAt(i);
			int b = c;
			if (b <= 8) {
				if (b == 0x25) {
					result +="%%";
				} else {
					result += "%" + ((char)(b+0x31));
				}
			} else
				result += c;
		}
		return result;

	}

	private String decodeText(String text, byte[] placeHolders) {
		String result = new String();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != '%')
				result += c;
			else {
				// Escape sequence: "%%" is a literal percent, "%1".."%9" a level placeholder.
				i++;
				// A lone '%' at the end of the text is kept as a literal.
				if (i >= text.length()) {
					result += c;
					break;
				} else {
					c = text.charAt(i);
					if (c == '%')
						result += "%";// Escaped literals
					else if (c >= 0x31 && c<=0x39) { // [1....9] - level placeholder, position is recorded
						char replaceWith = (char) (c - 0x31);
						result += replaceWith;
						placeHolders[replaceWith] = (byte) result.length();
					} else {
						// Any other escaped character is shifted down by 37.
						char replaceWith = (char) (c - 37);
						result += replaceWith;
					}
				}
			}
		}
		// Shift the recorded positions so that the first non-zero one comes first.
		for (int i = 0; i < placeHolders.length; i++) {
			if (placeHolders[i] == (byte) 0)
				continue;
			else {
				// Entries from the first non-zero slot move to the front and the vacated tail is
				// zeroed: {0,0,3,5,0,0,0,0,0} becomes {3,5,0,0,0,0,0,0,0}.
				for (int j = i; j < placeHolders.length; j++) {
					placeHolders[j - i] = placeHolders[j];
				}
				for (int j = placeHolders.length - i; j < placeHolders.length; j++) {
					placeHolders[j] = 0;
				}
				break;
			}
		}
		return result;
	}
	public int getNumberFormat() {
		return formatMask.getValue(flags);
	}


	/**
	 * Rebuilds the property form: format bits other than 1 and 2 map to 0, property 905 is added
	 * only when the bool bit is set, the text is re-escaped, and the prefix and suffix bytes are
	 * decoded back into property sets under 909 and 910.
	 */
	public PropertyBuilder toSprms(ConversionSink s) throws IOException {
		PropertyBuilder pBuilder = new PropertyBuilder();
		pBuilder.putProperty(902, IntProperty.of(justification));
		pBuilder.putProperty(900, IntProperty.of(startAt));
		switch (getNumberFormat()) {
			case 2:
				pBuilder.putProperty(908, IntProperty.of(2));
				break;
			case 1:
				pBuilder.putProperty(908, IntProperty.of(1));
				break;
			default:
				pBuilder.putProperty(908, IntProperty.of(0));
		}
		if (hasFlag())
			pBuilder.putProperty(905, BoolValue.TRUE_VALUE);
		pBuilder.putProperty(906, IntProperty.of(suffix));
		pBuilder.putProperty(907, new StringValue(escapeText(text)));

		SprmProcessor prefixProc = new SprmProcessor(s);
		ByteArrayStream byteStream = new ByteArrayStream();

		byteStream.setData(prefixBytes, 0, prefixBytes.length);
		ParaRun prefixRun = new ParaRun();
		prefixProc.applyRecordList(byteStream, null, prefixRun);
		pBuilder.putProperty(909, new ReferenceValue(prefixRun.properties));

		CharacterSprmReader charSprmReader = new CharacterSprmReader(s);
		// The same ByteArrayStream is reused, so it is repointed at the suffix bytes only after
		// the prefix pass has finished.
		byteStream.setData(suffixBytes, 0, suffixBytes.length);
		ParagraphProperties suffixRun = new ParagraphProperties();
		charSprmReader.readSprms(byteStream, suffixRun, null);
		pBuilder.putProperty(910, new ReferenceValue(suffixRun.properties));
		return pBuilder;
	}

	public int getJustification() {
		return justification;
	}

	public byte[] getPrefixBytes() {
		return prefixBytes;
	}

	public byte[] getSuffixBytes() {
		return suffixBytes;
	}

	public String getSuffixText() {
		String result;
		// Suffix kind 0 gives a tab and 1 a space; 2 and every other value give an empty string.
		switch (suffix) {
			case 0:
				result = "\t";
				break;
			case 1:
				result = " ";
				break;
			default:
			case 2:
				result = "";
				break;
		}
		return result;
	}

	public String getTextCopy() {
		return text != null ? new String(text) : "";
	}

	public String getText() {
		return text;
	}

	public byte[] getPlaceholders() {
		return placeholders;
	}

	public boolean hasFlag() {
		return boolMask.isSet(flags);
	}

	public int getSize() {
		// 28 fixed bytes plus both property arrays, a 2-byte character count and two bytes per
		// text character; 3 prefix bytes, no suffix and two characters give 28+3+0+2+4 = 37.
		int result = 28;
		result += prefixLength+suffixLength+2;
		if (text != null)
			result += text.length() * 2;
		return result;
	}

	public int getStartAt() {
		return startAt;
	}

	public void setNumberFormat(int i) {
		flags = (byte) formatMask.setValue(flags, i);
	}

	public void setFlag(boolean flag) {
		flags=boolMask.setByteBoolean(flags, flag);
	}

	public void setPrefixBytes(byte[] prefixBytes) {
		this.prefixBytes = prefixBytes;
		this.prefixLength = prefixBytes != null ? prefixBytes.length : 0;
	}

	public void setJustification(int i) {
		justification= (byte) i;
		
	}

	public void setSuffixBytes(byte[] suffixBytes) {
		this.suffixBytes = suffixBytes;
		this.suffixLength = suffixBytes != null ? suffixBytes.length : 0;
	}

	public void setStartAt(int i) {
		startAt = i;
	}

	/**
	 * Write this ListLevel out to the stream, returning the number of bytes written.
	 */
	public int write(CompoundOutputStream cos) throws IOException {
		cos.writeInt(startAt);
		cos.writeByte(justification);
		cos.writeByte(flags);
		cos.write(placeholders);
		cos.writeByte(suffix);
		cos.writeInt(tabStop);
		cos.writeInt(extraValue);
		// Each length is written as a single byte, so the stream form holds lengths 0..255.
		cos.writeSingleByte((short) suffixLength);
		cos.writeSingleByte((short) prefixLength);
		cos.writeShort(trailer);
		// 19 covers the fixed scalar fields (4+1+1+1+4+4+1+1+2) and the placeholder table adds its
		// nine bytes; the totals rely on prefixLength and suffixLength matching the arrays, which
		// the setters keep in step.
		int bytesWriten = 19+ placeholders.length + prefixLength+suffixLength;
		if (prefixBytes!=null) {
			cos.write(prefixBytes);
			
		}
		if (suffixBytes!=null) {
			cos.write(suffixBytes);
			
		}
		// writeCountedString reports its own byte count, which is added to the total.
		bytesWriten += cos.writeCountedString(text);
		return bytesWriten;
	}
	

}
