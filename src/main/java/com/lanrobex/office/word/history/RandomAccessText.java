/*
 * Stores text in a RandomAccessFile as two big-endian bytes per char. Appends go through a shared
 * byte buffer, and reads go through 4096-char page caches, one per thread. charCount is the only
 * serialized state; the file, buffer and page map are transient, so after deserialization setFile
 * must supply a file before any read or write. Writes go to the file end and also extend any
 * cached page that holds the old end.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.word.chars.EditableText;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

/**
 * A kind of TEXT that uses a file as a backing store.
 * <p/>
 *
 */
public class RandomAccessText implements EditableText {

	private class PageBuffer {
		public PageBuffer() {
		}

		char[] chars = new char[pageSize];

		int pageIndex = -1;

		int count = 0;
	}

	private static final int pageSize = 4096;

	/**
	 * Twice pageSize, so one whole page of chars fits in buffer as bytes when loadPage reads it.
	 */
	private static final int bufferSize = 8192;

	private static final long serialVersionUID = -1080976653068306723L;
	
	transient RandomAccessFile file;

	transient HashMap<Long, PageBuffer> pages;

	transient byte[] buffer;

	int charCount;

	public RandomAccessText(RandomAccessFile file) {
		init(file);
	}

	@Override
	public void append(CharSequence sequence) {
		writeChars(sequence, 0);
	}

	public synchronized void writeChars(CharSequence sequence, int start) {
		try {
			// Char i sits at byte offset 2 * i, so writing always starts at the current end, and
			// start only skips leading chars of sequence. For example, charCount 3 and "ab" from 0
			// seek to byte 6, write 4 bytes and leave charCount at 5.
			file.seek(charCount << 1);
			int bufferIdx = 0;
			for (int i = start; i < sequence.length(); ++i) {
				char c = sequence.charAt(i);
				buffer[bufferIdx] = (byte) (c >> 8);
				++bufferIdx;
				buffer[bufferIdx] = (byte) c;
				++bufferIdx;
				// The buffer is written out every 8192 bytes (4096 chars), and the remainder is
				// written after the loop.
				if (bufferIdx == bufferSize) {
					file.write(buffer);
					bufferIdx = 0;
				}
			}
			if (bufferIdx > 0) {
				file.write(buffer, 0, bufferIdx);
			}
			int pageIdx = charCount / pageSize;
			for (PageBuffer page : pages.values()) {
				if (page.pageIndex == pageIdx) {
					for (int copyIdx = start; copyIdx < sequence.length() && page.count < pageSize; ++copyIdx) {
						page.chars[page.count] = sequence.charAt(copyIdx);
						page.count = page.count + 1;
					}
				}
			}
			charCount += (sequence.length() - start);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public synchronized char charAt(int index) {
		if (index >= charCount) {
			return '\0';
		}
		int pageIndex = index / pageSize;
		PageBuffer page = currentPage();
		if (page.pageIndex != pageIndex) {
			loadPage(page, pageIndex);
		}
		int pageOffset = index - page.pageIndex * pageSize;
		// Guards negative offsets and a short last page: index -1 maps to page 0 by truncating
		// division and gives offset -1, so it returns the null char.
		if (pageOffset >= page.count || pageOffset < 0) {
			return '\0';
		}
		return page.chars[pageOffset];
	}

	public void flush() throws IOException {
		if (file == null) {
			return;
		}
		file.getFD().sync();
	}

	/**
	 * Returns the page buffer of the current thread, creating it if needed.
	 */
	protected PageBuffer currentPage() {
		// Each thread keeps its own page, so reads from different threads don't evict one
		// another's cached page; charAt and getChars call this while holding the instance lock.
		long threadId = Thread.currentThread().getId();
		PageBuffer buffer = pages.get(threadId);
		if (buffer == null) {
			buffer = new PageBuffer();
			pages.put(threadId, buffer);
		}
		return buffer;
	}

	@Override
	public synchronized void getChars(int start, int end, char[] out, int outStart) {
		// Bad ranges or a too-small out array return without copying or throwing, so getString
		// then yields count null chars.
		if (start < 0 || start > end || end > charCount) {
			return;
		}
		if (outStart < 0 || outStart > out.length) {
			return;
		}
		if (out.length - outStart < end - start) {
			return;
		}
		while (start < end) {
			int pageIdx = start / pageSize;
			PageBuffer page = currentPage();
			if (page.pageIndex != pageIdx) {
				loadPage(page, pageIdx);
			}
			int pageOffset = start - page.pageIndex * pageSize;
			// Each pass copies at most up to the page end; for example, start 4000 and end 4200
			// copy 96 chars from page 0, then 104 from page 1.
			int blockSize = Math.min(pageSize - pageOffset, end - start);
			System.arraycopy(page.chars, pageOffset, out, outStart, blockSize);
			start += blockSize;
			outStart += blockSize;
		}
	}

	@Override
	public String getString(int start, int count) {
		char[] chars = new char[count];
		getChars(start, start + count, chars, 0);
		return new String(chars);
	}

	@Override
	public int length() {
		return charCount;
	}

	private void init(RandomAccessFile file) {
		if (file == null) {
			return;
		}
		this.file = file;
		buffer = new byte[bufferSize];
		pages = new HashMap<Long, PageBuffer>();
	}

	private void loadPage(RandomAccessText.PageBuffer page, int pageIdx) {
		try {
			int offset = pageIdx * pageSize;
			file.seek(offset << 1);
			// The last page may be partial, and count records how many chars are valid in it.
			int charsRead = Math.min(pageSize, charCount - offset);
			file.read(buffer, 0, charsRead << 1);
			page.count = 0;
			while (page.count < charsRead) {
				page.chars[page.count] = (char) (((0xff & buffer[page.count << 1]) << 8)
						+ (0xff & buffer[(page.count << 1) + 1]));
				page.count = page.count + 1;
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Set only after the read and decoding finish, so a read failure leaves the page tagged
		// with its old index.
		page.pageIndex = pageIdx;
	}

	public void setFile(RandomAccessFile raf) {
		init(raf);
	}
}
