/*
 * Writes primitive values and UTF-16 strings as little-endian bytes into a BlockStorage, keeping a
 * logical cursor and the furthest byte written. Every writer goes through writeRaw, which passes
 * the bytes to storage and then advances position and grows length. seek moves the storage cursor
 * and position together, so the two stay in step. The primitive writers all reuse one 32-byte
 * scratch array, so calls that overlap from two threads would overwrite each other's bytes.
 */
package com.lanrobex.compound;

import com.lanrobex.office.word.binaryio.BinaryReader;
import java.io.IOException;

public class CompoundOutputStream {
	static final boolean DEBUG = false;
	byte [] scratch;
	BlockStorage storage;
	long position;
	long length;
	
	public CompoundOutputStream(BlockStorage storage) {
		this.scratch = new byte[32];
		this.storage = storage;
		this.position = 0;
		this.length = 0;
	}

	public void close() throws IOException {
		storage.close();
	}
	
	/**
	 * This is the furthest offset any write has reached, not the current position, so seeking back
	 * and rewriting leaves it unchanged.
	 */
	public long getLength() { return length; }

	public long position() { return position; }

	public void writeByte(byte v) throws IOException {
		scratch[0] = (byte)(v & 0x000000FF);
		writeRaw(scratch, 0, 1);
	}
	
	public void writeChar(char v) throws IOException {
		scratch[0] = (byte)(v & 0x000000FF);
		scratch[1] = (byte)((v & 0x0000FF00) >> 8);
		writeRaw(scratch, 0, 2);
	}

	public void writeInt(int v) throws IOException {
		scratch[0] = (byte)(v & 0x000000FF);
		scratch[1] = (byte)((v & 0x0000FF00) >> 8);
		scratch[2] = (byte)((v & 0x00FF0000) >> 16);
		scratch[3] = (byte)((v & 0xFF000000) >> 24);
		writeRaw(scratch, 0, 4);
	}

	public void writeShort(short v) throws IOException {
		scratch[0] = (byte)(v & 0x00FF);
		scratch[1] = (byte)((v & 0xFF00) >> 8);
		writeRaw(scratch, 0, 2);
	}
	
	/**
	 * Writes a 16-bit count and then each char as two bytes, with no terminator. The return is the
	 * byte total: "abc" gives (3 + 1) * 2 = 8, which is 2 bytes of count plus 6 bytes of chars.
	 */
	public int writeCountedString(String str) throws IOException {
		int len = str.length();
		writeUnsignedShort(len);
		for (int i = 0; i < len; i++) {
			writeShort((short)str.charAt(i));
		}
		return ((len + 1) * 2);
	}

	public void writeLengthPrefixed(String str, String encoding) throws IOException {
		short len = (short)str.length();
		writeShort(len);
		for (int i = 0; i < len; i++) {
			writeShort((short)str.charAt(i));
		}
		writeShort((short)0);
	}
	
	public void writeSingleByte(short v) throws IOException {
		scratch[0] = (byte)(v & 0x00FF);
		writeRaw(scratch, 0, 1);
	}
	
	public void writeLong(long v) throws IOException {
		scratch[0] = (byte)(0x000000FFL & v);
		scratch[1] = (byte)((0x0000FF00L & v) >> 8);
		scratch[2] = (byte)((0x00FF0000L & v) >> 16);
		scratch[3] = (byte)((0xFF000000L & v) >> 24);
		writeRaw(scratch, 0, 4);
	}
	
	public void writeUnsignedShort(int v) throws IOException {
		scratch[0] = (byte)(v & 0x00FF);
		scratch[1] = (byte)((v & 0xFF00) >> 8);
		writeRaw(scratch, 0, 2);
	}

	/**
	 * Unlike writeLengthPrefixed, no count comes first, so "ab" takes 4 bytes of chars plus a
	 * 2-byte zero.
	 */
	public void writeTerminatedString(String str, String encoding) throws IOException {
		short len = (short)str.length();
		for (int i = 0; i < len; i++) {
			writeShort((short)str.charAt(i));
		}
		writeShort((short)0);
	}
	
	/**
	 * The target is amount from begin, position + amount from current, or length + amount from
	 * end. Only targets strictly below length move the storage cursor. A target at or past length,
	 * length itself included, parks both the storage and position at the end, so a seek never
	 * opens a gap. A negative target raises AssertionError.
	 */
	public void seek(BinaryReader.SeekOrigin origin, int amount) throws IOException {
		long targetPos = 0;
		if (origin != BinaryReader.SeekOrigin.begin) {
			targetPos = (origin != BinaryReader.SeekOrigin.end ? position : length) + amount;
		} else {
			targetPos = amount;
		}
		if(targetPos < length) {
			if(targetPos < 0) 
				throw new AssertionError();
			storage.seek((int) targetPos);
			this.position = targetPos;
		} else {
			storage.resetSeek();
			this.position = length;
		}
	}
	
	public void write(byte [] data) throws IOException {
		writeRaw(data, 0, data.length);
	}

	public void write(byte [] data, int off, int len) throws IOException {
		writeRaw(data, off, len);
	}
	
	/**
	 * Rejects a range that runs past the array end before it touches storage. Because length only
	 * grows, overwriting 4 bytes at position 10 of a 100-byte stream leaves length at 100.
	 */
	protected void writeRaw(byte [] data, int off, int len) throws IOException {
		if(data.length < off + len) {
			throw new AssertionError();
		}
		storage.write(data, off, len);
		this.position += len;

		this.length = Math.max(this.position, this.length);
	}
}
