package com.lanrobex.office.word.binaryio;

import java.io.IOException;

/**
 * Little-endian random-access reader of a document stream (PoifsStream, ByteArrayStream). The
 * put methods are the writing half, which the readers may ignore.
 */
public interface BinaryReader {
	/** Where a seek offset counts from. */
	enum SeekOrigin {
		begin, current, end
	}

	boolean isAtEnd();

	byte getByte() throws IOException;

	byte[] getBytes(int size) throws IOException;

	char getChar() throws IOException;

	void getChars(char[] data) throws IOException;

	short getShort() throws IOException;

	int getInt() throws IOException;

	short getUnsignedByte() throws IOException;

	int getUnsignedShort() throws IOException;

	/** byteCount bytes in charset, then two bytes skipped. */
	String getString(int byteCount, String charset) throws IOException;

	/** characters UTF-16LE chars. */
	String getString(int characters) throws IOException;

	long getSize();

	long position();

	long seek(SeekOrigin where, long offset) throws IOException;

	int read(byte[] buffer) throws IOException;

	int read(byte[] buffer, int count) throws IOException;

	int read(byte[] buffer, int offset, int count) throws IOException;

	void putByte(byte value) throws IOException;

	void putUnsignedByte(short value) throws IOException;

	void putShort(short value) throws IOException;

	void putInt(int value) throws IOException;

	void putBytes(byte[] data);
}
