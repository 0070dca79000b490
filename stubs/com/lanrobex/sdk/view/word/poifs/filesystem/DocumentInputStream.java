/*
 * Stand-in for a stream of a compound file opened for reading: Apache POI's document stream does
 * the reading. reset() goes back to the mark, which is the start until mark() is called.
 */
package com.lanrobex.sdk.view.word.poifs.filesystem;

import org.apache.poi.poifs.filesystem.DocumentEntry;

import java.io.IOException;
import java.io.InputStream;

public class DocumentInputStream extends InputStream {
	private final org.apache.poi.poifs.filesystem.DocumentInputStream in;

	DocumentInputStream(DocumentEntry document) throws IOException {
		in = new org.apache.poi.poifs.filesystem.DocumentInputStream(document);
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	@Override
	public long skip(long n) throws IOException {
		return in.skip(n);
	}

	@Override
	public int available() {
		return in.available();
	}

	@Override
	public boolean markSupported() {
		return true;
	}

	@Override
	public void mark(int readlimit) {
		in.mark(readlimit);
	}

	@Override
	public void reset() {
		in.reset();
	}

	@Override
	public void close() {
		in.close();
	}
}
