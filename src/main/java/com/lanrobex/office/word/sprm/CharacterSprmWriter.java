/*
 * Turns the character properties in a PropertySet into SPRM bytes. Each property id is mapped to a
 * fixed sprm code. writeAllProps appends only the properties that are present. Each build method
 * resets the shared buffer, calls writeAllProps, then appends its own trailing sprms. The returned
 * builder is that shared buffer, so the next build call overwrites it.
 */
package com.lanrobex.office.word.sprm;

import android.util.SparseIntArray;

import com.lanrobex.office.word.props.DefaultValues;
import com.lanrobex.office.word.props.IntProperty;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.UnknownData;
import com.lanrobex.office.word.props.ValueList;
import com.lanrobex.util2.ByteArrayBuilder;

public class CharacterSprmWriter extends BaseSprmWriter
{
	/**
	 * Indexed by the value of property 106; for example, value 2 writes 3. The table has 18
	 * entries, so a value of 18 or more, or a negative value, throws.
	 */
	private static final short[] justificationCodes = new short[]{
			0,
			1,
			3,
			6,
			4,
			7,
			9,
			10,
			39,
			0xB,
			0x2b,
			0x1b,
			0x1a,
			0x19,
			0x17,
			0x37,
			0x14,
			2 };

	SparseIntArray valueMap;

	public CharacterSprmWriter( SparseIntArray valueMap )
	{
		this.valueMap = valueMap;
	}

	protected void writeAllProps( PropertySet props )
	{
		// The style index is translated through valueMap before it is written.
		IntProperty nStyle = (IntProperty) props.getProperty( 0 );
		if ( nStyle != null )
		{
			int styleIndex = nStyle.getValue();

			// A style index missing from valueMap writes 0, which is the SparseIntArray default
			// for absent keys.
			writeWord( 0x4a30, valueMap.get( styleIndex ) );
		}

		writeByteSprm( props, 119, 0x2a0c );

		writeBool( props, 105, 0x835 );
		writeBool( props, 104, 0x836 );
		// Both flags are always written together: value 1 sets only 0x837, value 2 sets only
		// 0x2a53, and any other value writes both as 0.
		IntProperty leftRight = (IntProperty) props.getProperty( 114 );
		if ( leftRight != null )
		{
			writeSmallBool( 0x837, leftRight.getValue() == 1 );
			writeSmallBool( 0x2a53, leftRight.getValue() == 2 );
		}

		IntProperty textLayout = (IntProperty) props.getProperty( 115 );
		if ( textLayout != null )
		{
			// Value 5 sets both 0x838 and 0x839. Values 4, 1, 3 and 2 each set exactly one of the
			// four flags. Any other value writes all four as 0.
			int textFlags = textLayout.getValue();

			writeSmallBool( 0x838, textFlags == 4 || textFlags == 5 );
			writeSmallBool( 0x839, textFlags == 1 || textFlags == 5 );
			writeSmallBool( 0x854, textFlags == 3 );
			writeSmallBool( 0x858, textFlags == 2 );
		}

		writeBool( props, 127, 0x83a );
		writeBool( props, 128, 0x83b );
		writeBool( props, 116, 0x83c );

		IntProperty justify = (IntProperty) props.getProperty( 106 );
		if ( justify != null )
		{
			writeLowByte( 0x2a3e, justificationCodes[justify.getValue()] );
		}

		writeShortSprm( props, 117, 0x8840 );
		writeShortSprm( props, 107, 0x4a43 );
		writeShortSprm( props, 130, 0x4845 );

		writeByteSprm( props, 112, 0x2a48 );

		writeShortSprm( props, 100, 0x4a4f );

		writeShortSprm( props, 102, 0x4a50 );
		writeShortSprm( props, 103, 0x4a51 );
		writeShortSprm( props, 129, 0x4852 );

		writeBool( props, 123, 0x85a );

		writeShortSprm( props, 101, 0x4a5e );

		writeColorSprm( props, 108, 0x6870 );
		// Property 111 supplies the shading value, and properties 110 and 109 supply the two
		// colors.
		writeTableBorders( props, 111, 110, 109, 0xCA71 );
		writeBorderSprm( props, 120, 0xCA72 );

		writeColorSprm( props, 113, 0x6877 );

	}

	public ByteArrayBuilder buildFromProps( PropertySet props )
	{
		this.buffer.reset();

		if ( props != null )
		{
			writeAllProps( props );
		}
		writeInt( 0x6A03, 0 );
		writeSmallBool( 0x855, true );

		return buffer;
	}

	public ByteArrayBuilder buildWithIndex( DefaultValues props, int i )
	{
		this.buffer.reset();

		if ( props != null )
		{
			writeAllProps( props );
		}

		// Unlike buildFromProps, this writes 0x802 and sets 0x806, and it uses i rather than 0 as
		// the 0x6A03 operand.
		writeByteValue( 0x802, (byte) 0x81 );

		writeInt( 0x6A03, i );
		writeSmallBool( 0x806, true );

		writeSmallBool( 0x855, true );
		return buffer;
	}

	public ByteArrayBuilder buildWithValue( PropertySet props, int i )
	{
		this.buffer.reset();

		if ( props != null )
		{
			writeAllProps( props );
		}

		writeInt( 0x6A03, i );
		writeSmallBool( 0x855, true );

		return buffer;
	}

	private void writeByteListProp( PropertySet props, int propId, int sprmValue )
	{
		buffer.writeShort( (short) sprmValue );

		ValueList value = (ValueList) props.getProperty( propId );
		if ( value != null )
		{
			buffer.writeByte( (byte) 7 );
			for ( int i = 0; i < value.size(); i++ )
			{
				buffer.writeByte( (Byte) value.get( i ) );
			}
		}

	}

	public ByteArrayBuilder buildWithFlag( PropertySet props, boolean isTable )
	{
		this.buffer.reset();

		if ( props != null )
		{
			writeAllProps( props );
		}

		// This is the only build method that writes no 0x6A03 operand; 0x855 appears only for
		// tables.
		if ( isTable )
		{
			writeSmallBool( 0x855, true );
		}
		return buffer;
	}

	public ByteArrayBuilder buildWithParent( PropertySet props, PropertySet parent )
	{
		this.buffer.reset();

		if ( props != null )
		{
			writeAllProps( props );
		}

		UnknownData charStyle = null;
		if ( parent != null )
		{
			charStyle = (UnknownData) parent.getProperty( 1 );
		}

		// When the parent holds property 1, its data length becomes the 0x6A03 operand and three
		// flags are set. Otherwise the output matches the tail of buildFromProps.
		if ( charStyle != null )
		{
			writeInt( 0x6A03, charStyle.getDataLength() );
			writeSmallBool( 0x80A, true );
			writeSmallBool( 0x855, true );

			writeSmallBool( 0x856, true );

		}
		else
		{
			writeInt( 0x6A03, 0 );
			writeSmallBool( 0x855, true );
		}

		return buffer;
	}
}
