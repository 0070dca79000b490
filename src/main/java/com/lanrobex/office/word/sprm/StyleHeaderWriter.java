/*
 * Writes a fixed three-short header and then eighteen length-prefixed strings to a compound
 * stream. All of the strings are empty except the ones taken from document properties 600, 601 and
 * 602, and 602 is written twice. The running total counts 6 header bytes plus two bytes for each
 * length and each character, so with no properties the result is 42.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.chars.Document;
import com.lanrobex.office.word.props.PropertySet;
import com.lanrobex.office.word.props.StringValue;

import java.io.IOException;

public class StyleHeaderWriter
{

	/*
	 * Writes a fixed three-word header followed by length-prefixed strings,
	 * some of them taken from document properties 600 to 602.
	 * Returns the number of bytes written.
	 */
	public static int writeStyleHeader( CompoundOutputStream stream, Document docs ) throws IOException
	{
		// Starts at 6 to cover the three shorts written just below.
		int totalSize = 6;

		stream.writeShort( (short) 0xffff );
		stream.writeShort( (short) 18 );
		stream.writeShort( (short) 0 );

		totalSize += writeString( stream, "" );

		totalSize += writeString( stream, "" );

		StringValue prop600 = null;

		PropertySet ps = docs.getDocumentProperties();
		// With no property set, the three property-based slots are written as empty strings.
		if ( ps == null )
		{
			prop600 = null;
		}
		else
		{
			prop600 = (StringValue) ps.getProperty( 600 );
		}

		if ( prop600 == null )
		{
			totalSize += writeString( stream, "" );
		}
		else
		{
			totalSize += writeString( stream, prop600.getValue() );
		}
		StringValue prop601;
		if ( ps == null )
		{
			prop601 = null;
		}
		else
		{
			prop601 = (StringValue) ps.getProperty( 601 );
		}
		if ( prop601 == null )
		{
			totalSize += writeString( stream, "" );
		}
		else
		{
			totalSize += writeString( stream, prop601.getValue() );
		}
		totalSize += writeString( stream, "" );
		totalSize += writeString( stream, "" );
		StringValue prop602 = null;
		if ( ps != null )
		{
			prop602 = (StringValue) ps.getProperty( 602 );
		}
		if ( prop602 == null )
		{
			totalSize += writeString( stream, "" );
		}
		else
		{
			totalSize += writeString( stream, prop602.getValue() );
		}
		// Property 602 is looked up again and written into a second slot, so its text appears
		// twice.
		if ( ps != null )
		{
			prop602 = (StringValue) ps.getProperty( 602 );
		}
		if ( prop602 == null )
		{
			totalSize += writeString( stream, "" );
		}
		else
		{
			totalSize += writeString( stream, prop602.getValue() );
		}

		totalSize += writeString( stream, "" );
		totalSize += writeString( stream, "" );
		totalSize += writeString( stream, "" );
		totalSize += writeString( stream, "" );
		totalSize += writeString( stream, "" );
		totalSize += writeString( stream, "" );
		totalSize += writeString( stream, "" );
		totalSize += writeString( stream, "" );
		totalSize += writeString( stream, "" );
		totalSize += writeString( stream, "" );

		return totalSize;
	}

	private static int writeString( CompoundOutputStream stream, String value ) throws IOException
	{
		// Callers pass "" for missing values, so null is rejected here.
		if ( value == null )
		{
			throw new AssertionError();
		}
		stream.writeShort( (short) value.length() );

		for ( int i = 0; i < value.length(); i++ )
		{
			stream.writeChar( value.charAt( i ) );
		}

		// Counts the length prefix plus two bytes per character; for example "abc" gives 8.
		return (value.length() + 1) * 2;
	}

}
