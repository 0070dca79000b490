/*
 * Image source backed by a file on disk: each openStream call opens a new FileInputStream that the
 * caller must close, and the MIME type is returned exactly as it was passed in.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.word.chars.ImageSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileStreamSource implements ImageSource
{
	private static final long serialVersionUID = -6988696555425839476L;

	private File file;
	private String mimeType;

	public FileStreamSource(File file, String mimeType)
	{
		this.file = file;
		this.mimeType = mimeType;
	}

	@Override
	public String getMimeType()
	{
		return mimeType;
	}

	@Override
	public InputStream openStream() throws IOException
	{
		return new FileInputStream(file);
	}
}
