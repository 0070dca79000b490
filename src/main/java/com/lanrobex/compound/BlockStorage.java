package com.lanrobex.compound;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A simple unbuffered view of a stream in a compound document.
 *
 */
public class BlockStorage extends OutputStream implements SeekableOutput {

	private OleFile owner = null;
	/**
	 * -2 until the constructor stores the real index.
	 */
	private int streamIndex = -2; ///< Index of the stream in the owner's stream list
	private byte [] singleByte = new byte[1];	///< To allow one-byte access without allocation.

	protected BlockStorage(OleFile owner, int index) {
		this.owner = owner;
		streamIndex = index;
	}

	@Override
	public void close() throws IOException {
		// Finishes the stream; closing again does nothing, because finish returns once the stream
		// is closed.
		owner.closeStream(streamIndex);
	}

	@Override
    public void flush() {
		// nothing to flush
	}

	@Override
	public void resetSeek() {
		owner.resetStream(streamIndex);
	}

	@Override
	public void seek(int position) throws IOException {
        owner.seekStream(streamIndex,position);
	}

	@Override
    public void write(byte[] b) throws IOException {
        owner.writeToStream(streamIndex,b, 0, b.length);
	}

	@Override
    public void write(byte[] b, int off, int len) throws IOException, IndexOutOfBoundsException {
		if (b.length < off + len) {
            throw new IndexOutOfBoundsException();
        }
        owner.writeToStream(streamIndex, b, off, len);
	}

	@Override
    public void write(int b) throws IOException {
        // Keeps only the low 8 bits, as OutputStream.write(int) requires.
        singleByte[0] = (byte) (b & 0xff);
        owner.writeToStream(streamIndex, singleByte, 0, 1);
	}
}
