/*
 * Decrypts a buffer in 512-byte blocks with an Rc4Cipher built from a password and a header,
 * either verifying the password or generating a new verifier.
 */
package com.lanrobex.office.encryption;

import com.lanrobex.office.exceptions.UnsupportedEncryptionException;
import com.lanrobex.office.exceptions.WrongPasswordException;

public class Rc4Session {

	private static final int BLOCK_SIZE = 512;
	
	private Rc4Cipher cipher;
	
	public Rc4Session(String password, Rc4EncryptionHeader header, boolean verify) throws UnsupportedEncryptionException, WrongPasswordException {
		this.cipher = new Rc4Cipher(password, header, verify);
	}

	/**
	 * Block numbers count from the start of buf even when offset is set. The first offset bytes
	 * are saved and restored, so they come out unchanged. offset must not exceed buf.length.
	 */
	public void decryptBuffer(byte[] buf, int offset) {
		byte[] arrOwd = null;
		if (offset > 0) {
			arrOwd = new byte[offset];
			System.arraycopy(buf, 0, arrOwd, 0, offset);
		}

		if (buf.length > 0) {
			for (int encryptSize = buf.length - 0; encryptSize > 0; encryptSize -= BLOCK_SIZE) {
				int blockSize;
				
				if (encryptSize <= BLOCK_SIZE) {
					blockSize = encryptSize;
				} else {
					blockSize = BLOCK_SIZE;
				}
				
				// Each block starts a fresh key stream. Example: a length of 1200 gives block 0
				// bytes 0-511, block 1 bytes 512-1023, and block 2 the last 176 bytes.
				cipher.rekey((buf.length - encryptSize) / BLOCK_SIZE);
				cipher.crypt(buf, buf.length - encryptSize, blockSize);
			}
		}

		if (offset > 0) 
			System.arraycopy(arrOwd, 0, buf, 0, offset);
	}
}
