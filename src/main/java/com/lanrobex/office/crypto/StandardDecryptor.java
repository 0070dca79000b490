/*
 * Derives or accepts an AES key for a standard-encrypted package and exposes the decrypted
 * EncryptedPackage stream. The password constructor builds a DecryptionContext from the reader's
 * header and verifier, derives the key with StandardKeyDeriver, checks it against the verifier,
 * and only then reads the plaintext size. The key constructor skips derivation and checking.
 * getInputStream reopens EncryptedPackage with a fresh cipher on every call.
 */
package com.lanrobex.office.crypto;

import com.lanrobex.LimitedInputStream;
import com.lanrobex.office.encryption.EncryptionHeader;
import com.lanrobex.office.encryption.EncryptionVerifier;
import com.lanrobex.office.error.EncodingException;
import com.lanrobex.office.error.EncryptionException;
import com.lanrobex.office.error.InvalidEncryptionException;
import com.lanrobex.office.error.WrongPasswordException;
import com.lanrobex.office.util.ProgressTracker;
import com.lanrobex.sdk.view.word.poifs.PoifsException;
import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.util.LittleEndian;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decryptor for password protected files encrypted with AES.
 *
 */
public class StandardDecryptor {
	/**
	 * Interface for receiving progress updates during decryption.
	 *
	 */
	public interface ProgressListener {
		public void onProgress(int value);
	}

	/**
	 * Bundles the state shared by key derivation and verification: the reader's header and
	 * verifier, an optional listener, one SHA-1 digest reused by both steps, and the cipher built
	 * from the candidate key.
	 */
	private static class DecryptionContext extends ProgressTracker {
		private EncryptionHeader header;
		private EncryptionVerifier verifier;
		private ProgressListener progress;
		private MessageDigest digest;
		private Cipher cipher;

		public DecryptionContext(final EncryptionHeader header,
				final EncryptionVerifier verifier,
				final ProgressListener progress) throws EncryptionException {
			this.header = header;
			this.verifier = verifier;
			this.progress = progress;
			try {
				this.digest = MessageDigest.getInstance("SHA-1");
			} catch (final NoSuchAlgorithmException e) {
				throw new EncryptionException();
			}
		}

		public Cipher getCipher() {
			return cipher;
		}

		public void initCipher(final byte[] keyBytes) throws EncryptionException {
			cipher = createCipher(keyBytes);
		}

		@Override
		public void onProgress(final int value) {
			if (progress == null) {
				return;
			}

			// Scales the tracker value down by ten before forwarding it, so 500 becomes 50;
			// without a listener nothing is reported.
			progress.onProgress(value / 10);
		}

		public MessageDigest getDigest() {
			return digest;
		}
	}

	protected static void checkFlags(final int flags)
			throws InvalidEncryptionException {
		// Bit 0 is ignored, and all other bits must equal 36 (fAES | fCryptoAPI).
		if ((flags & ~1) != (EncryptionHeader.FLAG_AES | EncryptionHeader.FLAG_CRYPTO_API)) {
			throw new InvalidEncryptionException();
		}
	}

	/**
	 * ECB without padding decrypts each 16-byte block independently, so an input whose length is
	 * not a multiple of 16 fails. Every failure, including a key of invalid length, is reported as
	 * EncryptionException.
	 */
	protected static Cipher createCipher(final byte[] keyBytes)
			throws EncryptionException {
		try {
			final SecretKeySpec keySpec = new SecretKeySpec(keyBytes,
					"AES");
			final Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return cipher;
		} catch (final Exception e) {
			throw new EncryptionException();
		}
	}

	protected static boolean verifyKey(final DecryptionContext context,
			final byte[] keyBytes) throws EncryptionException {
		try {
			context.initCipher(keyBytes);
			final Cipher cipher = context.getCipher();
			// Each doFinal call decrypts one whole buffer and leaves the cipher ready for the
			// next, so the verifier and the verifier hash are decrypted independently with the
			// same key.
			final byte[] verifier = cipher.doFinal(context.verifier
					.getEncryptedVerifier());
			final byte[] verifierHash = cipher.doFinal(context.verifier
					.getEncryptedVerifierHash());

			final MessageDigest digest = context.getDigest();
			// Only the first 16 decrypted verifier bytes are hashed. The shared digest was last
			// finished by digest() during key derivation, so it starts empty here.
			digest.update(verifier, 0, 16);
			final byte[] computedHash = digest.digest();

			// Compares the leading computedHash.length bytes, from the end backwards. Decrypted
			// hash bytes past that length are ignored. A decrypted hash shorter than that length
			// makes the index throw, which surfaces as EncryptionException rather than a false
			// result.
			for (int i = computedHash.length; i-- > 0;) {
				if (verifierHash[i] != computedHash[i]) {
					return false;
				}
			}

			return true;
		} catch (final Exception e) {
			throw new EncryptionException();
		}
	}

	/**
	 * storage and packageSize are set only by readSize, which both constructors call before
	 * returning.
	 */
	private byte[] key;
	private DirectoryNode storage;
	private long packageSize;

	/**
	 * Creates the StandardDecryptor based on an existing key as used by a previous
	 * call to StandardDecryptor.getKey().
	 */
	public StandardDecryptor(final EncryptionInfoReader reader, final byte[] key)
			throws PoifsException, IOException {
		// The supplied key is not checked against the verifier, so a wrong key only shows up as
		// wrong plaintext from getInputStream.
		readSize(reader);
		this.key = key;
	}

	/**
	 * Creates the StandardDecryptor for an existing encryptionInfo, deriving the
	 * key from the password.
	 */
	public StandardDecryptor(final EncryptionInfoReader reader,
			final String password, final ProgressListener progress)
			throws EncryptionException, WrongPasswordException,
			EncodingException, IOException, InvalidEncryptionException,
			PoifsException {
		final DecryptionContext context = new DecryptionContext(
				reader.getHeader(), reader.getVerifier(), progress);

		// Key length in bytes is the header key size in bits divided by eight; for example 256
		// gives a 32-byte key.
		this.key = StandardKeyDeriver.deriveKey(context.verifier.getSalt(),
				context.getDigest(), password, context,
				context.verifier.getVerifierHashSize(),
				context.header.getKeySize() / 8);

		// The check runs before readSize, so a wrong password fails without opening
		// EncryptedPackage.
		if (!verifyKey(context, key)) {
			throw new WrongPasswordException();
		}

		readSize(reader);
	}

	public InputStream getInputStream() throws IOException,
			InvalidEncryptionException, EncryptionException,
			PoifsException {
		final DocumentInputStream dis = storage
				.createDocumentInputStream("EncryptedPackage");
		// Skip the stream size that precedes the encrypted data
		if (dis.skip(8) != 8) {
			// A short skip means the stream is too small to hold the size field; the stream is
			// closed before it is rejected.
			dis.close();
			throw new InvalidEncryptionException();
		}

		// A new cipher is built from the key instead of the context's, so each returned stream
		// decrypts on its own. packageSize, the plaintext length from the stream's first 8 bytes,
		// is handed to the wrapping stream.
		return new LimitedInputStream(new CipherInputStream(dis, createCipher(key)),
				packageSize);
	}

	/**
	 * Returns the internal array itself; passing it to the key constructor skips the 50,000-round
	 * password derivation.
	 */
	public byte[] getKey() {
		return key;
	}

	private void readSize(final EncryptionInfoReader reader) throws PoifsException,
			IOException {
		storage = reader.getStorage();
		final DocumentInputStream dis = storage
				.createDocumentInputStream("EncryptedPackage");
		try {
			// The first 8 bytes of EncryptedPackage hold the plaintext length as a little-endian
			// long; a negative value is rejected after the stream is closed.
			packageSize = LittleEndian.readLong(dis);
		} finally {
			dis.close();
		}
		if (packageSize < 0) {
			throw new InvalidEncryptionException();
		}
	}

	public long size() {
		return packageSize;
	}
}
