package com.lanrobex.office.encryption;

/**
 * Decrypts data that is divided into blocks which are keyed independently by a block id.
 * 
 * Because RC4 is byte-sequential, you must be at a block's starting position to decrypt it.
 * For reading a stream forwards, see {@link EncryptedInputStream}.
 */
public class Rc4BlockCipher {
	
	private PasswordKey passwordKey;
	
	private Rc4State state;
	
	/**
	 * Create an RC4 block cipher.  No value can be decrypted out of this object until {@link #resetBlock(int)} is called.
	 * @param passwordKey The password key
	 */
	public Rc4BlockCipher(PasswordKey passwordKey) {
		super();
		state = new Rc4State();
		this.passwordKey = passwordKey;
	}
	
	/**
	 * Decrypt a complete stream or block.
	 * @param contents
	 */
	public void cryptAll(byte[] contents) {
		crypt(contents, 0, contents.length);
	}
	
	/**
	 * Decrypt a portion of a stream
	 * @param contents The buffer with the encrypted parts
	 * @param offset The buffer offset
	 * @param size The amount of data to be decrypted
	 */
	public void crypt(byte[] contents, int offset, int size) {
		Rc4Core.applyRc4(contents, offset, size, state);
	}
	
	/**
	 * Set the state to the specified block.
	 * @param blockId The block id.  Note that this can be an absolute position within the document stream, a
	 *                persisted block id, or any other arbitrary id that is needed.
	 */
	public void resetBlock(int blockId) {
		Rc4KeyUtils.setBlockKey(blockId, state, passwordKey.digest(), passwordKey.getKeyLength());
	}
	
	/**
	 * In case of {@link java.io.InputStream#skip(long)}, the state needs to be fast-forwarded over to the place
	 * where the caller wants to be.
	 * @param bytes The number of bytes to advance.
	 */
	public void skipBytes(long bytes) {
		byte b[] = new byte[1];
		while (bytes > 0) {
			bytes--;
			crypt(b, 0, 1);
		}
	}
}
