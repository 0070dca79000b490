/*
 * Derives a 16-byte key from a password and a 16-byte salt with MD5, turns it into per-block RC4
 * keys, and creates or checks a password verifier. The password constructors first derive the key.
 * They then either fill the given CryptoParams with a new random salt, verifier and encrypted
 * hash, or decrypt the stored values and throw WrongPasswordException on a mismatch. After that,
 * callers call rekey for a block before crypt, as Rc4Session does for each 512-byte block.
 */
package com.lanrobex.office.encryption;

import com.lanrobex.office.exceptions.UnsupportedEncryptionException;
import com.lanrobex.office.exceptions.WrongPasswordException;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class Rc4Cipher extends Rc4Core {
    private MessageDigest md5Digest;
    private KeyData keyData;
    
    public Rc4Cipher(KeyData keyData) {
        super();
        initDigest();
        this.keyData = keyData;
    }

    public Rc4Cipher(String password, CryptoParams params) throws UnsupportedEncryptionException {
        super();
        initDigest();
        keyData = new KeyData();
        generateVerifier(password, params);
    }

    public Rc4Cipher(String password, CryptoParams params, boolean verify) throws UnsupportedEncryptionException, WrongPasswordException {
        super();
        initDigest();
        keyData = new KeyData();
        if (!verify) {
            generateVerifier(password, params);
        } else {
            verifyPassword(password, params);
        }
    }

    private void initDigest() throws UnsupportedEncryptionException {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new UnsupportedEncryptionException();
        }
    }

    /**
     * Holds the derived 16-byte key. Its private constructor means only Rc4Cipher creates one, and
     * getKeyData together with the first constructor lets a cipher be built from an existing key
     * without a password.
     */
    public static class KeyData {
        private byte[] key;

        private KeyData() {
            key = new byte[16];
        }
    }

    /**
     * Synchronized so that concurrent calls on one instance do not interleave their updates to the
     * shared RC4 state.
     */
    @Override
    public synchronized void crypt(byte[] buf, int index, int length) {
        super.crypt(buf, index, length);
    }

    /**
     * Passwords longer than 16 characters are rejected, since their UTF-16LE form must fit inside
     * the 64-byte buffer.
     */
    private void deriveKey(String password, byte[] salt) {
        int pwdLength = password.length();

        if (pwdLength > 16)
            throw new AssertionError();

        try {
            byte[] tmp = new byte[16+48];
           
            // password as UTF-16LE, padded with zeroes
            for (int i = 0; i < pwdLength; i++) {
                tmp[i*2] = (byte) (password.charAt(i) & 0xFF);
                tmp[i*2+1] = (byte) (password.charAt(i) >> 8);
            }

            for (int i = pwdLength*2; i < 16+48; i++) {
                tmp[i] = 0;
            }

            // digest() resets md5Digest, so the hashing that follows starts fresh.
            md5Digest.update(tmp, 0, 2 * password.length());
            byte[] hash = md5Digest.digest();
            // fill the buffer with 5 hash bytes followed by the salt, hashing each full buffer
            int off = 0;
            // The loop streams 16 repetitions of 5 hash bytes plus the 16-byte salt, 21 bytes
            // each, through the 64-byte buffer. When a repetition crosses the end of the buffer,
            // len and hashPos split its hash bytes across two fills. Example: the third salt ends
            // at 63, one hash byte fills the buffer, and the next fill starts with hash bytes 1 to
            // 4. After five full buffers (320 bytes) only the last salt remains, at offset 16, so
            // the loop ends with 336 bytes hashed.
            int hashPos = 0;
            int len = 5;
            do {
                int a = (16 + 48) - off;
                if (a < 5)
                    len = a;
                System.arraycopy(hash, hashPos, tmp, off, len);

                off += len;
                if (off != 16 + 48) {
                    System.arraycopy(salt, 0, tmp, off, 16);
                    off += 16;
                    hashPos = 0;
                    len = 5;
                } else {
                    md5Digest.update(tmp, 0, 16 + 48);
                    hashPos = len;
                    len = 5 - len;
                    off = 0;
                }
            } while (off != 16);
            
            md5Digest.update(tmp, 0, 16);
            // The final MD5 writes the 16-byte key directly into keyData.
            md5Digest.digest(keyData.key, 0, 16);
        } catch (java.security.DigestException e) {
            // this should be unreachable!!!
            throw new RuntimeException(e);
        }
    }

    /**
     * Overwrites the salt and verifier arrays of params with random bytes, and fills verifierHash
     * with the encrypted MD5 of the verifier.
     */
    private void generateVerifier(String password, CryptoParams params) {
        if (password.length() > 16)
            throw new AssertionError();

        if (params.salt.length != 16 || params.verifier.length != 16 )
            throw new AssertionError();

        // Create the salt and the verifier
        SecureRandom rnd = new SecureRandom();
        rnd.nextBytes(params.salt);
        rnd.nextBytes(params.verifier);

        deriveKey(password, params.salt);

        //Compute the hash for the verifier
        md5Digest.update(params.verifier, 0, params.verifier.length);
        try {
            md5Digest.digest(
                    params.verifierHash, 0, params.verifierHash.length);
        } catch (DigestException e) {
            e.printStackTrace();
        }

        //Crypt verifier and hash to store them
        rekey(0);
        crypt(params.verifier , 0, params.verifier.length);
        crypt(params.verifierHash, 0, params.verifierHash.length);
    }

    public KeyData getKeyData() {
        return keyData;
    }

    /**
     * The RC4 key is the MD5 of the first 5 derived key bytes followed by the block number in
     * little-endian order. Example: block 2 appends 02 00 00 00. Only those 5 bytes of the 16-byte
     * key enter the block key.
     */
    public void rekey(int block) {
        md5Digest.update(keyData.key, 0, 5);
        md5Digest.update((byte) ((block >> 0) & 0xFF));
        md5Digest.update((byte) ((block >> 8) & 0xFF));
        md5Digest.update((byte) ((block >> 16) & 0xFF));
        md5Digest.update((byte) ((block >> 24) & 0xFF));
        initKey(md5Digest.digest(), 16);
    }

    @Override
    public synchronized void skip(int i) {
        super.skip(i);
    }

    /**
     * Works on copies, so params keeps its stored encrypted values.
     */
    private void verifyPassword(String password, CryptoParams params) throws WrongPasswordException {
        int pwdLength = password.length();
        if (pwdLength > 16)
            throw new WrongPasswordException();

        try {
            deriveKey(password, params.salt);
            byte[] verifier = new byte[16];
            byte[] verifierHash = new byte[16];
            System.arraycopy(params.verifier, 0, verifier, 0, 16);
            System.arraycopy(params.verifierHash, 0, verifierHash, 0, 16);

            rekey(0);
            crypt(verifier, 0, 16);
            crypt(verifierHash, 0, 16);

            md5Digest.update(verifier, 0, 16);
            // The MD5 of the decrypted verifier overwrites the verifier array, which is then
            // compared byte by byte with the decrypted hash.
            md5Digest.digest(verifier, 0, 16);

            //A comparison between both vectors to verify
            int i = 16;
            while (i-- > 0) {
                if (verifier[i] != verifierHash[i])
                    throw new WrongPasswordException();
            }
        } catch (DigestException e) {
            throw new RuntimeException();
        }
    }
}
