package com.talvetix.core.metafile.records;

import com.privivik.ops.LittleEndianInputStream;

import java.io.IOException;

/**
 * Reads a font header from a stream.
 *
 */
public class FontHeaderFromStream
	extends FontHeader
{

	public FontHeaderFromStream( LittleEndianInputStream in )
		throws IOException
	{
		read(in);
	}
	
} // end class
