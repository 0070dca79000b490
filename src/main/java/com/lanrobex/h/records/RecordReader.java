package com.lanrobex.h.records;

import android.util.Log;

import com.lanrobex.h.io.BinaryReader;
import com.lanrobex.h.io.DataReader;
import com.lanrobex.metafile.records.Header;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public abstract class RecordReader extends BinaryReader implements DataReader
{
	protected RecordHeader header;
	protected long position = 0;

	public RecordReader(InputStream in)
	{
		this.in = in;
	}

	public RecordReader(InputStream in, boolean littleEndian)
	{
		this.in = in;
		this.littleEndian = littleEndian;
	}

	public abstract MetafileRecord readRecord() throws IOException;

	public abstract MetafileHeader readHeader() throws IOException;

	/** Reads the file's header (see readHeader). */
	public Header readFileHeader() throws IOException
	{
		return (Header) readHeader();
	}

	protected void checkRecordEnd(long start, RecordHeader header) throws IOException
	{
		if (this.position >= start + header.getLength())
		{
			if (this.position > start + header.getLength())
			{
				Log.e("READ", "OVERREAD HERE! POSSIBLE CRASH! current pos: " + this.position + " should be at pos: " + (start + header.getLength()) + " starting pos: " + start + " len: " + header.getLength());
			}
		}
		else
		{
			long remaining = start + header.getLength() - this.position;
			this.skip((int) Math.min(remaining, Integer.MAX_VALUE));
		}
	}

	@Override
	public int read() throws IOException
	{
		position++;
		return getInputStream().read();
	}

	@Override
	public int read(byte[] buffer) throws IOException
	{
		int read = getInputStream().read(buffer);
		position += read;
		return read;
	}

	@Override
	public void skip(int bytes) throws IOException
	{
		InputStream in = getInputStream();

		if (!(in instanceof InflaterInputStream))
		{
			long skipped = 0;
			do
			{
				long aux = in.skip(bytes);
				skipped = aux;
				bytes -= aux;
				position += skipped;
			}
			while (skipped > 0 && bytes > 0);
		}
		else
		{
			// inflater streams are read through a buffer instead of skipped
			int bufferSize = Math.min(bytes, 4096);
			byte[] buffer = new byte[bufferSize];
			int read = 0;
			do
			{
				read = in.read(buffer, 0, Math.min(bytes, bufferSize));
				bytes -= read;
				position += read;
			}
			while (bytes > 0 && read > 0);
		}
	}
}
