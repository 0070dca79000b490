/*
 * Reads and writes the 52-byte RC4 header. It holds a version word of two little-endian shorts
 * that both equal 1, followed by the salt, verifier and verifier hash of CryptoParams at offsets
 * 4, 20 and 36, with 16 bytes each.
 */
package com.lanrobex.office.encryption;

import com.lanrobex.office.exceptions.CryptoException;
import com.lanrobex.office.exceptions.UnsupportedEncryptionException;
import org.apache.poi.util.LittleEndian;

public class Rc4EncryptionHeader extends CryptoParams {

	public static final short HEADER_SIZE = 52;

	public Rc4EncryptionHeader(byte[] data) throws CryptoException, UnsupportedEncryptionException {
		this(data, 0);
	}

	public Rc4EncryptionHeader() {
		super();
	}

	public Rc4EncryptionHeader(byte[] data, int offset) throws CryptoException, UnsupportedEncryptionException {
		// Example: offset 10 needs data of at least 62 bytes, otherwise a CryptoException is
		// thrown.
		if (offset + HEADER_SIZE > data.length)
			throw new CryptoException();

		// 0x00010001, read as one little-endian int, is exactly the two shorts of value 1 that
		// writeHeader writes.
		if (LittleEndian.getInt(data, offset) != 0x00010001) {
			throw new UnsupportedEncryptionException();
		}
		System.arraycopy(data, offset + 4, salt, 0, 16);
		System.arraycopy(data, offset + 20, verifier, 0, 16);
		System.arraycopy(data, offset + 36, verifierHash, 0, 16);
	}

	public void writeHeader(byte[] data, int offset) {
		if (offset + HEADER_SIZE > data.length)
			throw new AssertionError();

		LittleEndian.putShort(data, offset + 0, (short) 1);
		LittleEndian.putShort(data, offset + 2, (short) 1);
		System.arraycopy(salt, 0, data, offset + 4, 16);
		System.arraycopy(verifier, 0, data, offset + 20, 16);
		System.arraycopy(verifierHash, 0, data, offset + 36, 16);
	}
}
