/*
 * Parses the header block of an encryption info stream from little-endian integers and keeps the
 * fields the caller checks. All reading happens in the constructor, which leaves the stream
 * positioned just past the header for the verifier that follows.
 */
package com.lanrobex.office.encryption;

import com.lanrobex.office.exceptions.CorruptedFileException;
import org.apache.poi.util.LittleEndian;

import java.io.IOException;
import java.io.InputStream;

public class EncryptionHeader {
	/*ALGORITHM IDs*/
	public static final int ALG_AES_128 = 0x660e;
	public static final int ALG_AES_192 = 0x660f;
	public static final int ALG_AES_256 = 0x6610;
	public static final int ALG_RC4 = 0x6801;
	
	/*hash algorithm id*/
	public static final int ALG_HASH_SHA1 = 0x8004;
	
	/*flags*/
	public static final int FLAG_ENCRYPTED = 0x0001;
	public static final int FLAG_RESERVED_2 = 0x0002;
	public static final int FLAG_CRYPTO_API = 0x0004;
	public static final int FLAG_DOC_PROPS= 0x0008;
	public static final int FLAG_EXTERNAL= 0x0010;
	public static final int FLAG_AES= 0x0020;
	
	
	// the EncryptionHeader
	private int flags;
	
	private int algId;
	
	private int algHashId;
	
	private int keySize;
	
	private int providerType;
	
	/**
	 * headerSize counts the bytes after its own field, and remaining tracks how many of them are
	 * still unread so that any trailing bytes can be skipped. Example: headerSize 32 gives
	 * remaining 24, then 20 after algId, and toSkip 8.
	 */
	public EncryptionHeader(InputStream ins) throws IOException, CorruptedFileException {
		int headerSize = LittleEndian.readInt(ins);
		
		flags = LittleEndian.readInt(ins);
		
		int sizeExtra = LittleEndian.readInt(ins);
		
		int remaining = headerSize - 4 /*sizeof flags*/
			- 4/*sizeof sizeExtra*/;
		
		// A nonzero sizeExtra is treated as corruption and stops parsing before algId is read.
		if (sizeExtra != 0)
			throw new CorruptedFileException();
		algId = LittleEndian.readInt(ins);
		remaining -= 4;

		algHashId = LittleEndian.readInt(ins);
		keySize = LittleEndian.readInt(ins);
		providerType = LittleEndian.readInt(ins);
		
		long toSkip = remaining - 4 /*sizeof algHash*/
			- 4 /*sizeof keySize*/
			- 4 /*sizeof providerType*/;
		
		// skip reports how far it actually moved, so a skip that moves fewer bytes than requested
		// ends in CorruptedFileException.
		if (toSkip != ins.skip(toSkip))
			throw new CorruptedFileException();
	}
	
	public int getAlgId() {
		return algId;
	}
	
	public int getAlgHashId() {
		return algHashId;
	}
	
	public int getFlags() {
		return flags;
	}
	
	public int getKeySize() {
		return keySize;
	}
	
	public int getProviderType() {
		return providerType;
	}
}
