/*
 * offset is the logical read position and size is the readable end. read turns offset into a
 * sector and a position inside it, reloads the sector from the start of the source when it is not
 * cached, and decrypts it when a cipher is attached. Reads stop at size: setSize, pushLimit and
 * popLimit change it, and refreshSize restores the source length. Every typed getter goes through
 * read, and the put methods do nothing.
 */
package com.lanrobex.office.word.binaryio;

import com.lanrobex.office.encryption.Rc4Cipher;
import org.apache.poi.poifs.filesystem.DocumentInputStream;

import java.io.IOException;
import java.util.ArrayDeque;

// Reads a document stream in 512-byte sectors, optionally decrypting each
// sector as it is loaded.
public class PoifsStream implements BinaryReader {
	/**
	 * Null means sectors are used as read, with no decryption.
	 */
	private Rc4Cipher sectorWriter = null;
	/**
	 * Number of bytes at the start of sector 0 that are left undecrypted.
	 */
	private int headerSkip;
	long offset = 0;
	/**
	 * -1 so the first read always loads a sector.
	 */
	int currentSector = -1;
	byte[] sectorBuffer = new byte[512];
	/**
	 * How many bytes the last source read put in sectorBuffer; fewer than 512 at the end of the
	 * source.
	 */
	int validBytes = 0;
	long size = -1;
	byte[] scratch = new byte[32]; // biggest type is int...
	DocumentInputStream source;
	private final long sourceLength;
	/**
	 * Earlier values of size saved by pushLimit, restored most recent first.
	 */
	private final ArrayDeque<Long> limits = new ArrayDeque<Long>();

	public PoifsStream(DocumentInputStream reader) {
		source = reader;
		// The source length comes from available() at construction, before any read.
		sourceLength = reader.available();
		size = sourceLength;
	}

	@Override
	public void putShort(short value) throws IOException {
	}

	@Override
	public void putByte(byte value) throws IOException {
	}

	@Override
	public void putUnsignedByte(short value) throws IOException {
	}

	@Override
	public void putInt(int value) throws IOException {
	}

	@Override
	public void putBytes(byte[] data) {
	}

	public void close() throws IOException {
		source.close();
	}

	private void flushSector() {
		// The cipher is rekeyed with the sector number. In sector 0 it is also skipped past
		// headerSkip bytes, which stay as read: with headerSkip 68 and 512 valid bytes, bytes
		// 68..511 are decrypted.
		sectorWriter.rekey(currentSector);
		int skip = 0;
		if (currentSector == 0) {
			skip = headerSkip;
			sectorWriter.skip(skip);
		}
		int count = validBytes - skip;
		// Guards sector 0 when it holds no more than the skipped header bytes.
		if (count > 0) {
			sectorWriter.crypt(sectorBuffer, skip, count);
		}
	}

	@Override
	public boolean isAtEnd() {
		return !(offset < size);
	}

	@Override
	public byte getByte() throws IOException {
		if (read(scratch, 1) != 1) {
			throw new EndOfDataException();
		}
		return scratch[0];
	}

	@Override
	public byte[] getBytes(int size) throws IOException {
		if (size < 0 || size > this.size - offset)
			throw new EndOfDataException();
		byte[] data = new byte[size];
		if (read(data) != size)
			throw new EndOfDataException();
		return data;
	}

	@Override
	public char getChar() throws IOException {
		if (read(scratch, 2) != 2)
			throw new EndOfDataException();
		int v1 = scratch[0] & 0xff;
		int v2 = scratch[1] & 0xff;
		return (char) (v1 | (v2 << 8));
	}

	@Override
	public int getInt() throws IOException {
		if (read(scratch, 4) != 4) {
			throw new EndOfDataException();
		}
		int v1 = scratch[0] & 0xff;
		int v2 = scratch[1] & 0xff;
		int v3 = scratch[2] & 0xff;
		int v4 = scratch[3] & 0xff;
		return v1 | (v2 << 8) | (v3 << 16) | (v4 << 24);
	}

	@Override
	public short getShort() throws IOException {
		if (read(scratch, 2) != 2) {
			throw new EndOfDataException();
		}
		int v1 = scratch[0] & 0xff;
		int v2 = scratch[1] & 0xff;
		return (short) (v1 | (v2 << 8));
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public String getString(int byteCount, String charset)
			throws IOException {
		String ret = new String(getBytes(byteCount), 0, byteCount, charset);
		// Two more bytes after the decoded text are skipped.
		seek(BinaryReader.SeekOrigin.current, 2);
		return ret;
	}

	@Override
	public short getUnsignedByte() throws IOException {
		if (read(scratch, 1) != 1) {
			throw new EndOfDataException();
		}
		return (short) (scratch[0] & 0xff);
	}

	@Override
	public int getUnsignedShort() throws IOException {
		if (read(scratch, 2) != 2) {
			throw new EndOfDataException();
		}
		int v1 = scratch[0] & 0xff;
		int v2 = scratch[1] & 0xff;
		return v1 | (v2 << 8);
	}

	@Override
	public long position() {
		return offset;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int count) throws IOException {
		return read(buffer, 0, count);
	}

	@Override
	public int read(byte[] buffer, int offset, int count)
			throws IOException {
		if (offset + count > buffer.length)
			throw new AssertionError();
		if (offset < 0 || count < 0)
			throw new AssertionError();
		// Offset 1300 gives sector 2 at byte 276 within it.
		int sector = (int) this.offset / 512;
		int sectorOffset = (int) this.offset % 512;
		// The request is capped at the bytes left before size.
		count = (int) Math.min(count, size - this.offset);
		int read = count;
		while (read > 0) {
			if (currentSector != sector) {
				// reset returns the source to its start, so the skip reaches byte sector*512 of
				// the source.
				source.reset();
				source.skip(sector * 512);
				validBytes = source.read(sectorBuffer);
				currentSector = sector;
				if (sectorWriter != null) {
					flushSector();
				}
			}
			// A sector holding nothing at sectorOffset ends the loop, and the shorter count is
			// returned.
			if (validBytes <= sectorOffset) {
				break;
			} else if (validBytes - sectorOffset < read) {
				int toRead = validBytes - sectorOffset;
				System.arraycopy(sectorBuffer, sectorOffset, buffer, offset,
						toRead);
				offset += toRead;
				read -= toRead;
				sector++;
				sectorOffset = 0;
			} else {
				System.arraycopy(sectorBuffer, sectorOffset, buffer, offset,
						read);
				read = 0;
			}
		}
		// Subtracting what was left unread gives the bytes actually copied, which is also how far
		// offset moves.
		count -= read;
		this.offset += count;
		return count;
	}

	@Override
	public void getChars(char[] data)
			throws IOException {
		for (int i = 0; i < data.length; ++i) {
			data[i] = getChar();
		}
	}

	@Override
	public String getString(int characters)
			throws IOException {
		// The long multiplication keeps a large character count from overflowing before the
		// comparison.
		if (characters < 0 || (long) characters * 2 > size - offset)
			throw new EndOfDataException();
		char[] buffer = new char[characters];
		for (int i = 0; i < characters; ++i) {
			buffer[i] = getChar();
		}
		return new String(buffer);
	}

	@Override
	public long seek(BinaryReader.SeekOrigin where, long offset)
			throws IOException {
		if (where == BinaryReader.SeekOrigin.begin) {
			this.offset = offset;
		} else if (where == BinaryReader.SeekOrigin.current) {
			this.offset += offset;
		} else {
			// End-relative seeks measure from the source length, not from a lowered size.
			this.offset = sourceLength + offset;
		}
		if (this.offset >= 0 && this.offset <= size) {
			return this.offset;
		}
		return this.offset;
	}

	/**
	 * A null key turns decryption off. Otherwise skip must lie in 0..511 and becomes headerSkip
	 * for sector 0.
	 */
	void attachSectorWriter(Rc4Cipher.KeyData key, int skip) {
		if (key != null) {
			if (skip < 0 || skip >= 512) {
				throw new AssertionError();
			}
			headerSkip = skip;
			sectorWriter = new Rc4Cipher(key);
		} else {
			sectorWriter = null;
		}
	}

	public void setSize(long size) {
		this.size = size;
		// A position past the new end is pulled back to it.
		if (offset > size) {
			offset = size;
		}
	}

	/**
	 * Makes the stream end at limit (when that is before its end) until popLimit; limits nest.
	 */
	public void pushLimit(long limit) {
		// The old size is saved even when limit is not lower, so every popLimit undoes exactly one
		// pushLimit.
		limits.push(size);
		if (limit < size) {
			size = limit;
		}
	}

	/** Gives back the end the stream had before the last pushLimit. */
	public void popLimit() {
		if (!limits.isEmpty()) {
			size = limits.pop();
		}
	}

	public void refreshSize() {
		// Restores the full source length; saved limits stay on the stack.
		size = sourceLength;
	}
}
