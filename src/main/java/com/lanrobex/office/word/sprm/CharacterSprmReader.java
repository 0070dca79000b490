/*
 * Decodes a run of character-property modifiers from a BinaryReader into a ParagraphProperties
 * object. readSprms drives the work: for each entry it reads a 16-bit code, takes a size specifier
 * from the code's top three bits, and has applySprm read the payload. applySprm dispatches on the
 * code's low byte and stores the value either in a field of the output or as a numbered property.
 * After the loop, writeCellFlags and writeTextDirection turn several short fields back into
 * properties 115 and 114, comparing them with the style passed in. That style is kept in
 * styleSource, which readSprms sets first and writeToggle and both post-processing steps read, so
 * it always reflects the most recent call.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.office.util.SprmFlagState;
import com.lanrobex.office.word.props.BoolValue;
import com.lanrobex.office.word.props.ColorValue;
import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.HighlightColor;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.ValueList;
import com.lanrobex.office.word.styles.CharacterStyle;
import com.lanrobex.office.word.binaryio.BinaryReader;
import com.lanrobex.office.word.binaryio.ConversionSink;

import java.io.IOException;
import java.util.ArrayList;

public class CharacterSprmReader extends SprmDecoder
{
	public CharacterSprmReader( ConversionSink aConversionSink )
	{
		super( aConversionSink );

	}

	/**
	 * Maps the byte read by writeJustification to the value stored under property 106, for example
	 * 3 to 2 and 0x14 to 0x10. Keys are appended in ascending order, which is the order
	 * SparseIntArray.append handles without re-sorting.
	 */
	final static SparseIntArray sprmMap = new SparseIntArray();

	static
	{
		sprmMap.append( 0, 0 );
		sprmMap.append( 1, 1 );
		sprmMap.append( 2, 17 );
		sprmMap.append( 3, 2 );
		sprmMap.append( 4, 4 );
		sprmMap.append( 6, 3 );
		sprmMap.append( 7, 5 );
		sprmMap.append( 9, 6 );
		sprmMap.append( 0xa, 7 );
		sprmMap.append( 0xb, 9 );

		sprmMap.append( 0x14, 0x10 );
		sprmMap.append( 0x17, 0xe );
		sprmMap.append( 0x19, 0xd );
		sprmMap.append( 0x1a, 0xc );
		sprmMap.append( 0x1b, 0xb );

		sprmMap.append( 39, 8 );
		sprmMap.append( 43, 10 );
		sprmMap.append( 55, 15 );

	}

	/**
	 * j is the full 16-bit code and reader sits at the start of its payload. Codes that are not
	 * listed fall to default without reading anything, which is harmless because readSprms seeks
	 * past the payload afterwards.
	 */
	public void applySprm( BinaryReader reader, int i, short j, ParagraphProperties out )
		throws IOException
	{
		// Only the low byte of the operation code selects the property.
		final byte basicInstruction = (byte) ((j & 0x01FF));

		// basicInstruction is a signed byte, so codes of 0x80 and above arrive as negative values;
		// for example 0x83 becomes -125, which is why those case labels are cast to byte.
		switch ( basicInstruction )
		{
		case 0x0:
			writeToggle( reader, 131, out.properties );
			break;
		case 0x1:
			writeToggle( reader, 132, out.properties );
			break;
		case 0x2:
			writeToggle( reader, 116, out.properties );
			break;
		case 0x3:
			out.dataOffset = reader.getInt();
			break;
		case 0x4:
		{
			int offset = reader.getShort();
			out.properties.putProperty( 133, IntProperty.of( offset ) );
		}
			break;
		case 0x6:
			out.level = reader.getByte();
			break;
		case 0x9:
			readSymbol( reader, out );
			break;
		case 0xa:
			// Any nonzero byte counts as true, not just 1.
			if ( reader.getByte() != 0 )
			{
				out.keepLines = true;
			}
			else
			{
				out.keepLines = false;
			}
			break;
		case 0xc:
		{
			short ico = reader.getByte();
			out.properties.putProperty( 119, HighlightColor.ofIndex( ico ) );
		}
			break;
		case 0x15:
		{
			int offset = reader.getInt();
			out.properties.putProperty( 134, IntProperty.of( offset ) );
		}
			break;
		case 0x16:
		{
			int offset = reader.getInt();
			out.properties.putProperty( 135, IntProperty.of( offset ) );
		}
			break;
		case 0x17:
		{
			int offset = reader.getInt();
			out.properties.putProperty( 136, IntProperty.of( offset ) );
		}
			break;
		case 0x30:
		{
			int index = stream.indexOfCode( reader.getUnsignedShort() );
			// The value is only stored when the lookup finds the code, so an unknown code leaves
			// property 0 as it was.
			if ( index != -1 )
			{
				out.properties.putProperty( 0, IntProperty.of( index ) );
			}
		}
			break;
		case 0x35:
			writeToggle( reader, 105, out.properties );
			break;
		case 0x36:
			writeToggle( reader, 104, out.properties );
			break;
		case 0x37:
			out.leftIndentSpacing = readShort( reader );
			break;
		case 0x38:
			out.firstLineSpacing = readShort( reader );
			break;
		case 0x39:
			out.hangingSpacing = readShort( reader );
			break;
		case 0x3a:
			writeToggle( reader, 127, out.properties );
			break;
		case 0x3b:
			writeToggle( reader, 128, out.properties );
			break;
		case 0x3c:
			writeToggle( reader, 116, out.properties );
			break;
		case 0x3E:
			writeJustification( reader, out.properties );
			break;
		case 0x40:
		{
			short value = reader.getShort();
			out.properties.putProperty( 117, IntProperty.of( value ) );
		}
			break;
		case 0x42:
		{
			short index = reader.getByte();
			// A value already stored under 108 earlier in this run is kept; an index of 0 becomes
			// ColorValue.AUTO and any other index goes through the highlight RGB table.
			if ( out.properties.getProperty( 108 ) == null )
			{
				ColorValue cv;
				if ( index == 0 )
				{
					cv = ColorValue.AUTO;
				}
				else
				{
					cv = new ColorValue( HighlightColor.rgbAt( index ) );
				}
				out.properties.putProperty( 108, cv );
			}
		}
			break;
		case 0x43:
		{
			int value = reader.getUnsignedShort();
			out.properties.putProperty( 107, IntProperty.of( value ) );
		}
			break;
		case 0x45:
		{
			short value = reader.getShort();
			out.properties.putProperty( 130, IntProperty.of( value ) );
		}
			break;
		case 0x48:
		{
			short value = reader.getByte();
			out.properties.putProperty( 112, IntProperty.of( value ) );
		}
			break;
		case 0x4f:
		{
			int index = stream.indexOfCharCode( reader.getUnsignedShort() );
			// Same lookup-and-skip pattern as for property 0, here storing the character-code
			// index under 100; 102, 103 and 101 below follow it too.
			if ( index != -1 )
			{
				out.properties.putProperty( 100, IntProperty.of( index ) );
			}
		}
			break;
		case 0x50:
		{
			int index = stream.indexOfCharCode( reader.getUnsignedShort() );
			if ( index != -1 )
			{
				out.properties.putProperty( 102, IntProperty.of( index ) );
			}
		}
			break;
		case 0x51:
		{
			int index = stream.indexOfCharCode( reader.getUnsignedShort() );
			if ( index != -1 )
			{
				out.properties.putProperty( 103, IntProperty.of( index ) );
			}
		}
			break;
		case 0x52:
		{
			short value = reader.getShort();
			out.properties.putProperty( 129, IntProperty.of( value ) );
		}
			break;
		case 0x53:
			out.rightIndentSpacing = readShort( reader );
			break;
		case 0x54:
			out.beforeSpacing = readShort( reader );
			break;
		case 0x57:
			// Both this code and 0x89 store a seven-byte list under 137, so whichever comes later
			// in the run is the one left.
			writeByteArray( reader, 137, out.properties );
			break;
		case 0x58:
			out.afterSpacing = readShort( reader );
			break;
		case 0x5a:
			writeToggle( reader, 123, out.properties );
			break;
		case 0x5e:
		{
			int index = stream.indexOfCharCode( reader.getUnsignedShort() );
			if ( index != -1 )
			{
				out.properties.putProperty( 101, IntProperty.of( index ) );
			}
		}
			break;
		case 0x65:
			readBorderProp( reader, out.properties, 120 );
			break;
		case 0x66:
			readShortSprm( reader, out.properties, 111, 110, 109 );
			break;
		case 0x70:
			writeInt( reader, 108, out.properties );
			break;
		case 0x71:
			readColorSprm( reader, out.properties, 111, 110, 109 );
			break;
		case 0x72:
			readBorderDescriptor( reader, out.properties, 120 );
			break;
		case 0x77:
			writeInt( reader, 113, out.properties );
			break;
		case (byte) 0x83:
			// Zero gives FALSE and any other byte gives TRUE.
			if ( reader.getByte() == 0 )
			{
				out.properties.putProperty( 138, BoolValue.FALSE_VALUE );
			}
			else
			{
				out.properties.putProperty( 138, BoolValue.TRUE_VALUE );
			}
			break;
		case (byte) 0x89:
			writeByteArray( reader, 137, out.properties );
			break;
		default:
			// ignoring this sprm.
			break;
		}
	}

	/**
	 * Interprets a short field as a toggle code relative to an inherited value: 0 and 1 set it
	 * outright, 0x81 inverts trueWhenUnset, and 0x80 returns trueWhenUnset unchanged. Every code
	 * except 0x80 marks modified. Any other value returns false without marking, so for example
	 * 0x81 with trueWhenUnset true yields false and sets modified.value.
	 */
	private boolean resolveToggle( int intProperty, boolean trueWhenUnset, SprmFlagState modified )
	{
		// 0 = false, 1 = true, 0x80 = keep the prior value, 0x81 = use opposite of prior value.
		boolean value = false;
		switch ( intProperty )
		{
		case 0:
			value = false;
			modified.value = true;
			break;
		case 0x01:
			value = true;
			modified.value = true;
			break;
		case 0x80:
			value = trueWhenUnset;
			break;
		case 0x81:
			value = !trueWhenUnset;
			modified.value = true;
			break;
		}
		return value;
	}

	/**
	 * For bytes other than 0 and 1, masking with 0x81 keeps only the top and lowest bits. So 0x83
	 * acts as 0x81 and returns !wasTrue, while 0x02 masks to 0 and returns false.
	 */
	protected boolean readToggle( BinaryReader reader, boolean wasTrue ) throws IOException
	{
		// 0 = false, 1 = true, 0x80 = keep the prior value, 0x81 = use opposite of prior value.
		boolean value = false;
		byte b = reader.getByte();
		switch ( b )
		{
		case 0:
			value = false;
			break;
		case 0x01:
			value = true;
			break;
		default:
			b = (byte) (b & 0x81);
			switch ( b )
			{
			case (byte) 0x80:
				value = wasTrue;
				break;
			case (byte) 0x81:
				value = !wasTrue;
				break;
			default:
				value = false;
				break;
			}
			break;
		}
		return value;
	}

	/**
	 * Writes FALSE for 0 and TRUE for 1. For 0x81 it writes the inverse of the style's own value
	 * for the same propId, treating a missing style, missing props or missing entry as false. 0x80
	 * and any other value write nothing, so an earlier value in props stays.
	 */
	protected void writeToggle( BinaryReader reader, int propId, DefaultValues props ) throws IOException
	{
		short value = readShort( reader );
		switch ( value )
		{
		case 0:
			props.putProperty( propId, BoolValue.FALSE_VALUE );
			break;
		case 0x01:
			props.putProperty( propId, BoolValue.TRUE_VALUE );
			break;
		case 0x81:
		{
			boolean boldValue = false;
			if ( styleSource != null )
			{
				DefaultValues bs = (DefaultValues) styleSource.getCharacterProps();
				if ( bs != null )
				{
					BoolValue bool = (BoolValue) bs.getProperty( propId );
					if ( bool != null )
					{
						boldValue = bool.getValue();
					}
				}
			}
			props.putProperty( propId, BoolValue.valueOf( !boldValue ) );
		}
			break;
		case 0x80:
		default:
			// Do nothing.
			break;
		}
	}

	/**
	 * Set by readSprms. When it is null, inverted toggles use false as their base and the
	 * post-processing steps use -1 as the inherited value.
	 */
	CharacterStyle styleSource;

	private void writeInt( BinaryReader reader, int first, DefaultValues out ) throws IOException
	{
		int value = reader.getInt();
		out.putProperty( first, toColor( value ) );
	}

	/**
	 * Reads a fixed seven bytes and stores them boxed, in order, as a ValueList.
	 */
	private void writeByteArray( BinaryReader reader, int first, DefaultValues out ) throws IOException
	{
		final int arraySize = 7;
		byte[] arrayData = new byte[arraySize];
		reader.read( arrayData );
		ArrayList<Byte> arrayList = new ArrayList<Byte>();
		for ( int i = 0; i < arraySize; i++ )
		{
			arrayList.add( arrayData[i] );
		}
		out.putProperty( first, new ValueList( arrayList ) );

	}

	private void writeJustification( BinaryReader reader, DefaultValues out ) throws IOException
	{
		byte value = reader.getByte();
		// Bytes missing from sprmMap fall back to 1; for example 6 gives 3, but 5 gives 1.
		out.putProperty( 106, IntProperty.of( sprmMap.get( value, 1 ) ) );
	}

	public ParagraphProperties parseCharacterProps( BinaryReader reader, CharacterStyle style ) throws IOException
	{
		// A fresh ParagraphProperties each time, so nothing carries over between calls.
		ParagraphProperties props = new ParagraphProperties();
		readSprms( reader, props, style );
		return props;
	}

	public void readSprms( BinaryReader reader, ParagraphProperties props, CharacterStyle style ) throws IOException
	{
		styleSource = style;

		while ( !reader.isAtEnd() )
		{
			short sprm = reader.getShort();
			// Masks before shifting so the sign extension of the short is cleared, giving 0 to 7;
			// for example 0x2A0C yields 1.
			byte specifier = (byte) ((sprm & 0xE000) >> 13);
			int size = sizeOf( reader, specifier, sprm );

			// The end is computed before applySprm runs. The seek then lands on the next code even
			// when a handler reads fewer bytes than the payload holds, or none at all.
			long payloadEnd = reader.position() + size;
			applySprm( reader, size, sprm, props );
			reader.seek( BinaryReader.SeekOrigin.begin, payloadEnd );
		}

		// Runs only after every code is applied, so both steps see the final values of the spacing
		// fields.
		writeCellFlags( props );
		writeTextDirection( props );

	}

	public ParagraphProperties parseParagraphProps( BinaryReader reader, CharacterStyle style ) throws IOException
	{
		ParagraphProperties props = new ParagraphProperties();
		readSprms( reader, props, style );
		return props;
	}

	/**
	 * Treats leftIndentSpacing and rightIndentSpacing as toggle codes and resolves them against
	 * the style's property 114 (1 for left, 2 for right). Left takes precedence over right. For
	 * example, with a style value of 2, left 0x81 and right 0x80, left resolves to true and 114
	 * becomes 1.
	 */
	private void writeTextDirection( ParagraphProperties props )
	{
		int currentDir = -1;
		if ( styleSource != null )
		{
			DefaultValues chProps = (DefaultValues) styleSource.getCharacterProps();

			currentDir = chProps.getInt( 114, -1 );
		}

		SprmFlagState modified = new SprmFlagState();
		modified.value = false;
		boolean leftTrueWhenUnset = currentDir == 1;
		boolean rightTrueWhenUnset = currentDir == 2;
		boolean left = resolveToggle( props.leftIndentSpacing, leftTrueWhenUnset, modified );
		boolean right = resolveToggle( props.rightIndentSpacing, rightTrueWhenUnset, modified );

		if ( modified.value )
		{
			if ( left )
			{
				props.properties.putProperty( 114, IntProperty.of( 1 ) );
			}
			else if ( right )
			{
				props.properties.putProperty( 114, IntProperty.of( 2 ) );
			}
			else
			{
				props.properties.putProperty( 114, IntProperty.of( 0 ) );
			}
		}
	}

	private void writeCellFlags( ParagraphProperties props )
	{
		int currentFlags = -1;
		if ( styleSource != null )
		{
			DefaultValues chProps = (DefaultValues) styleSource.getCharacterProps();

			currentFlags = chProps.getInt( 115, -1 );
		}

		SprmFlagState modified = new SprmFlagState();
		modified.value = false;
		boolean firstLineTrueWhenUnset = currentFlags == 4 || currentFlags == 5;
		boolean hangingTrueWhenUnset = currentFlags == 1 || currentFlags == 5;
		boolean spaceBeforeTrueWhenUnset = currentFlags == 3;
		boolean spaceAfterTrueWhenUnset = currentFlags == 2;
		boolean firstLine = resolveToggle( props.firstLineSpacing, firstLineTrueWhenUnset, modified );
		boolean hanging = resolveToggle( props.hangingSpacing, hangingTrueWhenUnset, modified );
		boolean spaceBefore = resolveToggle( props.beforeSpacing, spaceBeforeTrueWhenUnset, modified );
		boolean spaceAfter = resolveToggle( props.afterSpacing, spaceAfterTrueWhenUnset, modified );
		if ( modified.value )
		{
			if ( firstLine && hanging )
			{
				props.properties.putProperty( 115, IntProperty.of( 5 ) );
			}
			else
			{
				if ( firstLine )
				{
					props.properties.putProperty( 115, IntProperty.of( 4 ) );
				}
				else if ( hanging )
				{
					props.properties.putProperty( 115, IntProperty.of( 1 ) );
				}
				else if ( spaceBefore )
				{
					props.properties.putProperty( 115, IntProperty.of( 3 ) );
				}
				else if ( spaceAfter )
				{
					props.properties.putProperty( 115, IntProperty.of( 2 ) );
				}
				else
				{
					props.properties.putProperty( 115, IntProperty.of( 0 ) );
				}
			}
		}
	}

	/**
	 * The payload is a font id followed by a character, both unsigned shorts. The font's index
	 * goes to both 100 and 103, but only when found.
	 */
	protected void readSymbol( BinaryReader reader, ParagraphProperties out ) throws IOException
	{
		int fontId = reader.getUnsignedShort();
		final char ch = (char) reader.getUnsignedShort();
		out.keepNext = true;
		out.dropCapChar = ch;
		int index = stream.indexOfCharCode( fontId );
		if ( index != -1 )
		{
			out.properties.putProperty( 100, IntProperty.of( index ) );
			out.properties.putProperty( 103, IntProperty.of( index ) );
		}
	}

}
