/*
 * Wraps a source stream so that reads, skips and available are all capped by one remaining count,
 * which drops by each byte actually consumed.
 */
package com.lanrobex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads at most limit bytes of its source, then reports the end of the stream.
 */
public class LimitedInputStream extends FilterInputStream {
	private long remaining;

	public LimitedInputStream(InputStream source, long limit) {
		super(source);
		remaining = limit;
	}

	@Override
	public int read() throws IOException {
		if (remaining <= 0) {
			return -1;
		}
		int b = super.read();
		if (b >= 0) {
			remaining--;
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		if (remaining <= 0) {
			return -1;
		}
		// count is clamped to remaining first, so one call never passes the limit; a -1 from the
		// source leaves remaining unchanged.
		int n = super.read(buffer, offset, (int) Math.min(count, remaining));
		if (n > 0) {
			remaining -= n;
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = super.skip(Math.min(n, remaining));
		remaining -= skipped;
		return skipped;
	}

	@Override
	public int available() throws IOException {
		return (int) Math.min(super.available(), remaining);
	}

	@Override
	public boolean markSupported() {
		// Mark is refused because reset would rewind the source without restoring remaining.
		return false;
	}
}
