package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * The fixed 32-byte start of the File Information Block (FibBase) at offset 0 of the
 * WordDocument stream: the identifier, the version, the flags and the encryption key.
 */
public class BaseRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int SIZE = 32;

	public static final int W_IDENT = 0xA5EC;

	/** nFib of Word 97 and later. */
	public static final int NFIB_97 = 0x00C1;

	static final int F_ENCRYPTED = 0x0100;
	static final int F_WHICH_TBL_STM = 0x0200;
	static final int F_OBFUSCATED = 0x8000;

	int wIdent;
	int nFib;
	int unused;
	int lid;
	int pnNext;
	int flags;
	int nFibBack;
	int lKey;
	byte envr;
	byte flags2;
	byte[] reserved = new byte[12];

	public BaseRecord() {
	}

	/**
	 * Reads the record from the start of the stream; version is the release the caller reads
	 * it for.
	 */
	public BaseRecord(PoifsStream stream, WordVersion version) throws IOException {
		readBase(stream);
	}

	protected void readBase(PoifsStream stream) throws IOException {
		wIdent = stream.getUnsignedShort();
		nFib = stream.getUnsignedShort();
		unused = stream.getUnsignedShort();
		lid = stream.getUnsignedShort();
		pnNext = stream.getUnsignedShort();
		flags = stream.getUnsignedShort();
		nFibBack = stream.getUnsignedShort();
		lKey = stream.getInt();
		envr = stream.getByte();
		flags2 = stream.getByte();
		stream.read(reserved);
	}

	public int getSize() {
		return SIZE;
	}

	/** The values a new Word 97 document starts with. */
	public void reset() {
		wIdent = W_IDENT;
		nFib = NFIB_97;
		unused = 0;
		lid = 0x0409;
		pnNext = 0;
		flags = F_WHICH_TBL_STM;
		nFibBack = 0x00BF;
		lKey = 0;
		envr = 0;
		flags2 = 0;
		reserved = new byte[12];
	}

	public void write(CompoundOutputStream writer) throws IOException {
		writer.writeUnsignedShort(wIdent);
		writer.writeUnsignedShort(nFib);
		writer.writeUnsignedShort(unused);
		writer.writeUnsignedShort(lid);
		writer.writeUnsignedShort(pnNext);
		writer.writeUnsignedShort(flags);
		writer.writeUnsignedShort(nFibBack);
		writer.writeInt(lKey);
		writer.writeByte(envr);
		writer.writeByte(flags2);
		writer.write(reserved);
	}
}
