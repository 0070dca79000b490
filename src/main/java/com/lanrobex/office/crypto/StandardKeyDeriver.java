package com.lanrobex.office.crypto;

import com.lanrobex.office.error.EncodingException;
import com.lanrobex.office.util.ProgressTracker;
import org.apache.poi.util.LittleEndian;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * A helper class for deriving the encryption/decryption keys used by
 * StandardDecryptor and EncryptedOutputStream.
 *
 */
class StandardKeyDeriver {
	/**
	 * Expands a hash into key material: the hash XORed into a 64 byte block
	 * of 0x36 is hashed, and if the key is not shorter than the verifier hash,
	 * the hash of the same with 0x5c is appended.
	 *
	 * @param hash
	 *            The hash value to expand
	 * @param digest
	 *            The digest to use
	 * @param verifierHashSize
	 *            Size of the hash value used for verifying
	 * @param intendedLength
	 *            The desired length of the resulting key
	 * @return The expanded key material
	 */
	private static byte[] expandKey(final byte[] hash, final MessageDigest digest,
			final int verifierHashSize, final int intendedLength) {
		// The 64-byte block is the SHA-1 input block size. Only the first 64 hash bytes are used,
		// and shorter hashes are filled with the constant.
		final byte[] array = new byte[64];
		for (int i = 0; i < array.length; ++i) {
			array[i] = (byte) ((i < hash.length) ? (0x36 ^ hash[i]) : 0x36);
		}

		final byte[] first = digest.digest(array);
		// With a verifier hash size of 20, a 16-byte key gets only the first 20-byte hash. A 24-
		// or 32-byte key gets both hashes, 40 bytes in all.
		if (verifierHashSize <= intendedLength) {
			for (int i = 0; i < array.length; ++i) {
				array[i] = (byte) ((i < hash.length) ? (0x5c ^ hash[i]) : 0x5c);
			}

			final byte[] second = digest.digest(array);
			final byte[] result = new byte[first.length + second.length];
			System.arraycopy(first, 0, result, 0, first.length);
			System.arraycopy(second, 0, result, first.length, second.length);
			return result;
		}

		return first;
	}

	/**
	 * Derives the key from {@code b} according to the specs. The steps are:
	 * <ul>
	 * <li>Hash {@code b} followed by the UTF-16LE password.</li>
	 * <li>Hash the four bytes of the iteration counter followed by the
	 * previous hash. Repeat 50,000 times.</li>
	 * <li>Hash the result followed by four zero bytes.</li>
	 * <li>Pass the result on to {@link StandardKeyDeriver#expandKey(byte[],
	 * MessageDigest, int, int)} and cut it to {@code intendedLength}.</li>
	 * </ul>
	 *
	 * @param b
	 *            The salt to use
	 * @param digest
	 *            The digest to use
	 * @param password
	 *            The password to use
	 * @param pl
	 *            The progress listener to update
	 * @param verifierHashSize
	 *            Size of the hash value used for verifying
	 * @param intendedLength
	 *            The desired length of the resulting key
	 * @return The derived key
	 * @throws EncodingException
	 */
	public static byte[] deriveKey(byte[] b, final MessageDigest digest,
			final String password, final ProgressTracker pl,
			final int verifierHashSize, final int intendedLength) {
		// The salt goes in first and the password follows, in one digest.
		digest.update(b);
		try {
			b = digest.digest(password.getBytes("UTF-16LE"));
		} catch (UnsupportedEncodingException e) {
			throw new EncodingException();
		}

		int nextPercent = 0;
		final byte[] array2 = new byte[4];
		// The tracker is advanced every 50 rounds, first at round 50, so it reaches 999 by the
		// end. With no tracker the count is skipped.
		for (int i = 0, percent = 0; i < 50000; ++i) {
			// Each round hashes the little-endian counter first, then the previous hash. Swapping
			// the order gives a different key.
			LittleEndian.putInt(array2, 0, i);
			digest.update(array2);
			b = digest.digest(b);

			if (nextPercent == 50) {
				nextPercent = 0;
				if (pl != null) {
					++percent;
					pl.setCurrentValue(percent);
				}
			}

			++nextPercent;
		}

		digest.update(b);
		// Block number zero is appended after the final hash.
		LittleEndian.putInt(array2, 0, 0);

		final byte[] keyMaterial = expandKey(digest.digest(array2), digest,
				verifierHashSize, intendedLength);
		final byte[] key = new byte[intendedLength];
		// System.arraycopy throws if expandKey returns fewer than intendedLength bytes.
		System.arraycopy(keyMaterial, 0, key, 0, intendedLength);
		return key;
	}
}
