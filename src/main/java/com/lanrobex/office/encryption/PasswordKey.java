package com.lanrobex.office.encryption;

import com.lanrobex.office.exceptions.WrongPasswordException;

/**
 * Holds a hash of a password and the key size.  It is used as a seed for
 * block keys, such as those of {@link Rc4BlockCipher}.
 */
public class PasswordKey {
	private byte[] keyDigest;
	private short keyLength; //in bits

	public PasswordKey(String password, EncryptionInfo info) throws WrongPasswordException {
		keyDigest = Rc4KeyUtils.hashPassword(password, info);
		if (!Rc4KeyUtils.verifyKey(keyDigest, info)) {
			throw new WrongPasswordException();
		}
		keyLength = (short) info.getKeySize();
	}

	byte[] digest() {
		return keyDigest;
	}
	
	/**
	 * Get the size of this password key.
	 * @return The key length in bits
	 */
	short getKeyLength() {
		return keyLength;
	}
}
