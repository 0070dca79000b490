/*
 * Reads the salt, the encrypted verifier, the verifier hash size and the encrypted verifier hash
 * that follow the encryption header. Any size mismatch fails with CorruptedFileException. A
 * password is later tested by decrypting these values.
 */
package com.lanrobex.office.encryption;

import com.lanrobex.office.exceptions.CorruptedFileException;
import org.apache.poi.util.LittleEndian;

import java.io.IOException;
import java.io.InputStream;

public class EncryptionVerifier {
	private byte[] salt;
	
	private byte[] encryptedVerifier;
	
	private int verifierHashSize;
	
	private byte[] encryptedVerifierHash;
	
	public EncryptionVerifier(InputStream ins, int encryptedHashSize) throws IOException, CorruptedFileException {
		int saltSize = LittleEndian.readInt(ins);
		
		if (saltSize != 16)
			throw new CorruptedFileException();
		
		//read salt, 16 bytes fixed
		salt = new byte[16];
		// Each array is filled by a single read call, so a read that returns fewer bytes than
		// requested, including at end of stream, counts as corruption.
		if (16 != ins.read(salt))
			throw new CorruptedFileException();
		
		//read encrypted verifier, 16 bytes fixed
		encryptedVerifier = new byte[16];
		if (16 != ins.read(encryptedVerifier))
			throw new CorruptedFileException();
		
		//read the SHA1 size
		verifierHashSize = LittleEndian.readInt(ins);
		
		//read the encrypted verifier hash, encryptedHashSize bytes
		encryptedVerifierHash = new byte[encryptedHashSize];
		if (encryptedHashSize != ins.read(encryptedVerifierHash))
			throw new CorruptedFileException();
	}
	
	public byte[] getEncryptedVerifier() {
		return encryptedVerifier;
	}
	
	public byte[] getEncryptedVerifierHash() {
		return encryptedVerifierHash;
	}
	
	public byte[] getSalt() {
		return salt;
	}
	
	public int getVerifierHashSize() {
		return verifierHashSize;
	}
}
