/*
 * Parses a counted string table: an optional 0xFFFF marker that selects 16-bit characters, a
 * count, a per-string extra-data size, then each length-prefixed string followed by extra bytes
 * that are skipped. toBytes always writes the 16-bit form with the marker, little-endian counts
 * and an extra-data size of zero, and writes no extra data.
 */
package com.lanrobex.office.word.sprm;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Vector;

import com.lanrobex.office.word.binaryio.BinaryReader;
import com.lanrobex.office.word.binaryio.PoifsStream;

public class StringTable {
	private Vector<String> strings;
	private int extraDataSize;
	private boolean isUnicode;

	public StringTable(PoifsStream stream) throws IOException {
		
		int count = -1;
		// Without the marker, this first short is the count itself; 0x0003 means three strings of
		// 8-bit characters.
		int usesUnicode = stream.getUnsignedShort();
		if (usesUnicode == 0xFFFF) 
		{
			isUnicode = true;
			count = stream.getUnsignedShort();
		} 
		else
		{
			count = usesUnicode;
		}

		extraDataSize = stream.getUnsignedShort();
		strings = new Vector<String>(count);

		for (int i = 0; i < count; i++) 
		{
			if (isUnicode) 
			{
				// The length counts characters, not bytes.
				int len = stream.getUnsignedShort();
				char[] buf = new char[len];
				for (int j = 0; j < len; j++)
				{
					char c = stream.getChar();
					buf[j] = c;
					
				}
				strings.add(new String(buf));
			} 
			else
			{
				// Each byte is widened straight to a char without a charset, so byte values 0 to
				// 255 become the same code points.
				short len = stream.getUnsignedByte();
				char[] buf = new char[len];
				for (int j = 0; j < len; j++)
				{
					int c = stream.getUnsignedByte();
					buf[j] = (char) c;
				}
				strings.add(new String(buf));
			}
			// Skip the extra data that follows each string
			if (extraDataSize > 0)
				stream.seek(BinaryReader.SeekOrigin.current, extraDataSize); 
			
		}
	}
	
	private byte[] concat(byte[] arr1, byte[] arr2)
	{
		byte[] result = new byte[arr1.length + arr2.length];
		System.arraycopy(arr1, 0, result, 0, arr1.length);
		System.arraycopy(arr2, 0, result, arr1.length, arr2.length);
		return result;		
	}
	
	public byte[] toBytes() throws UnsupportedEncodingException
	{
		byte[] ret = new byte[0];
		
		short nStrings = (short)strings.size();
		byte[] prefix = new byte[]
		                         {(byte)0xFF, (byte)0xFF, (byte)(nStrings & 0xFF), (byte)((nStrings >> 8) & 0xFF)};
		short extraBytes = 0;
		prefix = concat(prefix, new byte[]{(byte)(extraBytes & 0xFF), (byte)(extraBytes & 0xFF00)});
		
		for (int i=0;i<strings.size();i++)
		{
			String s = strings.get(i);
			byte[] data = s.getBytes("UTF-16LE");
			// s.length() counts UTF-16 units, which matches the UTF-16LE bytes divided by two:
			// "ab" gives a length of 2 and 4 data bytes.
			short len = (short)s.length();
			byte[] lenBytes  = new byte[]
			                   {(byte)(len & 0xFF), (byte)((len >> 8) & 0xFF)};
			
			ret = concat(ret, lenBytes);
			ret = concat(ret, data);			
		}
		
		// The header is prepended only after all strings are joined.
		ret = concat(prefix, ret);
		return ret;
	}

	@Override
	public String toString() {
		return Arrays.toString(strings.toArray());
	}
}
