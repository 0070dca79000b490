package com.lanrobex.office.encryption;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream which decrypts its source with an RC4 key stream that starts at
 * the given block and continues over all subsequently read bytes.
 */
public class EncryptedInputStream extends InputStream {

	private Rc4BlockCipher blockCipher;
	private byte singleByte[] = new byte[1];
	private long markPos = 0;
	private long bytesRead = 0;
	private InputStream source;
	private PasswordKey passwordKey;
	private int blockIndex;
	
	public EncryptedInputStream(InputStream source, PasswordKey passwordKey, int blockIndex) {
		super();
		this.source = source;
		this.passwordKey = passwordKey;
		this.blockIndex = blockIndex;
		initBlock();
	}
	
	@Override
	public int available() throws IOException {
		return source.available();
	}
	
	@Override
	public void close() throws IOException {
		source.close();
	}
	
	/**
	 * Create a new cipher keyed for the initial block.
	 */
	protected void initBlock() {
		blockCipher = new Rc4BlockCipher(passwordKey);
		blockCipher.resetBlock(blockIndex);
	}
	
	@Override
	public void mark(int readlimit) {
		source.mark(readlimit);
		markPos = bytesRead;
	}
	
	@Override
	public boolean markSupported() {
		return source.markSupported();
	}
	
	@Override
	public int read() throws IOException {
		int retval = source.read();
		if (retval >= 0) {
			bytesRead++;
			singleByte[0] = (byte) retval;
			blockCipher.crypt(singleByte, 0, 1);
			retval = singleByte[0] & 0xff;
		}
		return retval;
	}
	
	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}
	
	@Override
	public int read(byte[] buffer, int offset, int amount) throws IOException {
		int retval = source.read(buffer, offset, amount);
		if (retval > 0) {
			bytesRead += retval;
			blockCipher.crypt(buffer, offset, retval);
		}
		return retval;
	}
	
	@Override
	public void reset() throws IOException {
		// RC4 cannot run backwards: re-key from the initial block and
		// advance the key stream to the marked position.
		synchronized (this) {
			source.reset();
			bytesRead = markPos;
			initBlock();
			blockCipher.skipBytes(bytesRead);
		}
	}
	
	@Override
	public long skip(long i) throws IOException {
		long retval = source.skip(i);
		bytesRead += retval;
		blockCipher.skipBytes(retval);
		return retval;
	}
}
