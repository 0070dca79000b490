/*
 * Reads an encryption info stream in order: the version, the flags, the header through
 * EncryptionHeader and then the verifier through EncryptionVerifier. At each step it rejects
 * anything other than RC4 with SHA-1, CryptoAPI flags, provider type 1 and a 40 to 128 bit key.
 * The resulting key size and verifier are then used for password checking.
 */
package com.lanrobex.office.encryption;

import com.lanrobex.office.exceptions.CorruptedFileException;
import com.lanrobex.office.exceptions.UnsupportedEncryptionException;
import org.apache.poi.util.LittleEndian;

import java.io.IOException;
import java.io.InputStream;

public class EncryptionInfo {
	
	private EncryptionHeader header;
	
	private int keySize;
	
	private EncryptionVerifier verifier;
	
	/**
	 * Only the AES, external and CryptoAPI bits are examined, and the result must be exactly
	 * CryptoAPI. Example: flags 0x05 mask to 0x04 and pass; 0x24 (AES with CryptoAPI) is
	 * unsupported; 0x14 is corrupt because the external bit is set together with another bit.
	 */
	protected static void checkFlags(int flags) throws CorruptedFileException {
		// 0x34 = fAES | fExternal | fCryptoAPI
		int unimplementedFeatures = flags & (EncryptionHeader.FLAG_AES | EncryptionHeader.FLAG_EXTERNAL | EncryptionHeader.FLAG_CRYPTO_API);
		if (unimplementedFeatures == EncryptionHeader.FLAG_EXTERNAL) {
			throw new UnsupportedEncryptionException();
		} else if ((unimplementedFeatures & EncryptionHeader.FLAG_EXTERNAL) != 0) {
			throw new CorruptedFileException();
		} else if (unimplementedFeatures != EncryptionHeader.FLAG_CRYPTO_API) {
			throw new UnsupportedEncryptionException();
		}
	}
	
	public EncryptionInfo(InputStream stream) throws IOException, CorruptedFileException {
		int majorVersion = LittleEndian.readShort(stream);
		int minorVersion = LittleEndian.readShort(stream);
		
		//CryptoAPI
		if (majorVersion < 2 || majorVersion > 3 || minorVersion != 2) {
			throw new UnsupportedEncryptionException();
		}
		
		int encFlag = LittleEndian.readInt(stream);
		
		checkFlags(encFlag);
		
		header = new EncryptionHeader(stream);
		
		// The header carries its own copy of the flags, and both copies must pass the same check.
		checkFlags(header.getFlags());
		
		if (header.getAlgId() != EncryptionHeader.ALG_RC4) {
			throw new UnsupportedEncryptionException();
		}
		
		if (header.getAlgHashId() != EncryptionHeader.ALG_HASH_SHA1) {
			throw new UnsupportedEncryptionException(); 
		}
		
		//a key size of 0 means 40 bits
		keySize = header.getKeySize();
		if (keySize == 0) keySize = 0x28;
		// Example: 56 passes; 44 fails because 44 & 7 is 4; 136 exceeds 0x80.
		if (keySize < 0x28 || keySize > 0x80 || (keySize & 0x7) != 0x0) {
			throw new UnsupportedEncryptionException();
		}
		
		if (header.getProviderType() != 0x1) {
			throw new UnsupportedEncryptionException();
		}
		
		// 20 is the SHA-1 digest length, which is the size of the stored encrypted verifier hash.
		verifier = new EncryptionVerifier(stream, 20);
	}
	
	/**
	 * Get the size of the encryption key for the entire document.
	 * @return The key size in bits.
	 */
	int getKeySize() {
		return keySize;
	}
	
	EncryptionHeader getHeader() {
		return header;
	}
	
	EncryptionVerifier getVerifier() {
		return verifier;
	}
}
