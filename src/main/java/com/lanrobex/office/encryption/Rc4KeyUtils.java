package com.lanrobex.office.encryption;

import com.lanrobex.office.exceptions.CorruptedFileException;
import com.lanrobex.office.exceptions.CryptoException;
import org.apache.poi.util.LittleEndian;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utilities for dealing with RC4 keys.
 * 
 * @see Rc4BlockCipher
 */
public class Rc4KeyUtils {
	public static byte[] hashPassword(String password, EncryptionInfo info) {
		try {
			byte[] bPassword = password.getBytes("UTF-16LE");
			MessageDigest md5 = MessageDigest.getInstance("SHA-1");
			md5.update(info.getVerifier().getSalt());
			return md5.digest(bPassword);
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException();
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException();
		}
	}
	
	/**
	 * Set up for using a specific block key
	 * @param blockId The block id.  Note that this can be an absolute position within the document stream, a
	 *                persisted block id, or any other arbitrary id that is needed.
	 * @param keyState This method will reset the key state to use a key for the specified block.
	 * @param digest The password digest.
	 * @param keySize The key size in bits.
	 */
	public static void setBlockKey(int blockId, Rc4State keyState, byte[] digest, int keySize) {
		try {
			MessageDigest digestCalculator = MessageDigest.getInstance("SHA-1");
			digestCalculator.update(digest);
			
			byte[] blockBuffer = new byte[4];
			LittleEndian.putInt(blockBuffer, 0, blockId);
			byte[] hash = digestCalculator.digest(blockBuffer);
			int keylen = keySize >> 3; //convert to bytes from bits
			if (keylen == 5) {
				// 40-bit key: pad with zeroes to a 16 byte key.
				for(; keylen != 16; keylen++) {
					hash[keylen] = 0;
				}
			}
			Rc4Core.initState(hash, keylen, keyState);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException();
		}
	}
	
	/**
	 * Check the verifier stored in the specified encryption info using the specified password digest.
	 * @param keyDigest The password digest
	 * @param info The encryption info with the verifier
	 * @return True if the key is correct.
	 */
	public static boolean verifyKey(byte[] keyDigest, EncryptionInfo info) {
		
		Rc4State state = new Rc4State();
		setBlockKey(0, state, keyDigest, info.getKeySize());
		
		//Get the encrypted verifier
		byte encData[] = info.getVerifier().getEncryptedVerifier();
		if (encData.length != 16) {
			throw new CorruptedFileException();
		}
		byte dataCopy[] = new byte[20];
		System.arraycopy(encData, 0, dataCopy, 0, 16);
		//decrypt the verifier
		Rc4Core.applyRc4(dataCopy, 0, 16, state);
		
		//Create a hash of the decrypted verifier
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			//This should never really happen if this is a real Java environment
			throw new RuntimeException(e);
		}
		md5.update(dataCopy, 0, 16);
		byte calculatedHash[] = md5.digest();
		
		//Get the encrypted verifier hash
		encData = info.getVerifier().getEncryptedVerifierHash();
		if (encData.length != 20) {
			throw new CorruptedFileException();
		}
		int verifierHashSize = info.getVerifier().getVerifierHashSize();
		if (verifierHashSize > 20) {
			verifierHashSize = 20;
		}
		System.arraycopy(encData, 0, dataCopy, 0, verifierHashSize);
		//decrypt the hash
		Rc4Core.applyRc4(dataCopy, 0, verifierHashSize, state);
		
		//compare the hash values to see if they are the same
		int i = verifierHashSize;
		while (i > 0) {
			i--;
			if (calculatedHash[i] != dataCopy[i]) {
				return false;
			}
		}
		return true;
	}
}
