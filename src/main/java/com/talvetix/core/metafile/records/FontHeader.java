/*
 * Holds a font record's handle, flags, brush, size, escapement and file name. These are filled
 * either from constructor arguments or by read, which parses little-endian fields in a fixed
 * order. getRecordSize derives a record size from the file name's byte length.
 */
package com.talvetix.core.metafile.records;

import com.privivik.ops.LittleEndianInputStream;
import com.talvetix.core.format.records.types.TripleSet;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class FontHeader {
	
	int handle;
	int flags;
	TripleSet brush;
	int height;
	int width;
	int escapement;
	String fileName;
	
	public FontHeader(){
		handle = 0;
		flags = 0;
		brush = null;
		height = 0;
		width = 0;
		escapement = 0;
		fileName = "";
	} // end constructor
	
	
	public FontHeader( LittleEndianInputStream in )
			throws IOException
	{
		read(in);
	} // end constructor
	
	
	public FontHeader( int handle, int flags, TripleSet brush, int height, int width, int escapement, String name){
		this.handle = handle;
		this.flags = flags;
		this.brush = brush;
		this.height = height;
		this.width = width;
		this.escapement = escapement;
		fileName = name;
	} // end constructor
	
	
	public int getHandle(){
		return handle;
	} // end method
	
	public TripleSet getBrush(){
		return this.brush;
	} // end method
	
	
	public String getFileName(){
		return this.fileName;
	} // end getFileName
	
	
	public int getEscapement(){
		return this.escapement;
	} // end method
	
	
	public int getWidth()
	{
		return this.width;
	} // end getWidth
	
	
	public int getHeight()
	{
		return this.height;
	} // end getHeight
	
	
	public short getRecordSize(){
		// A null name counts as zero bytes; otherwise one byte is added before halving. For
		// example, a 5-byte name gives 6/2 = 3, so the size is 37, and an empty name gives 1/2 =
		// 0, so the size is 34.
		int stringBytes = (fileName != null ? fileName.getBytes().length + 1: 0);
		return (short)(34 + stringBytes/2);
	} // end method
	
	
	public void read( LittleEndianInputStream in )
		throws IOException
	{
		in.readInt();
		in.readInt();
		// The first two ints are read and discarded; the third decides how many name bytes follow
		// the fixed fields.
		int recordStartPos = in.readInt();
		
		this.handle = in.readInt();
		this.flags = in.readInt();
		this.brush = new TripleSet(in);
		this.height = in.readInt();
		this.width = in.readInt();
		this.escapement = in.readInt();
		
		// For example, a value of 100 here leaves 32 bytes of name, while 68 or less leaves an
		// empty name.
		int fileNameLen = recordStartPos - 68;
		
		if (fileNameLen > 0)
		{
			ByteArrayOutputStream name = new ByteArrayOutputStream();
			for (int i=0; i<fileNameLen; ++i)
			{
				// Bytes are read one at a time so that a stream ending early throws EOFException
				// instead of yielding a short name.
				int b = in.read();
				if (b < 0)
				{
					throw new EOFException();
				} // end if
				name.write( b );
			} // end for
			
			// The bytes are decoded with the platform default charset.
			this.fileName = new String( name.toByteArray() );
		} else {
			this.fileName = "";
		} // end if
		
	} // end read method
	
	
	public void setHandle( int handle )
	{
		this.handle = handle;
	} // end setHandle
	
	
	public void setBrush( TripleSet brush )
	{
		this.brush = brush;
	} // end setBrush
	
	
	public void setFileName( String fileName )
	{
		this.fileName = fileName;
	} // end setFileName
	
	
	public void setEscapement( int escapement )
	{
		this.escapement = escapement;
	} // end setEscapement
	
	
	public void setWidth( int width )
	{
		this.width = width;
	} // end setWidth
	
	
	public void setHeight( int height )
	{
		this.height = height;
	} // end setHeight
	
	
}
