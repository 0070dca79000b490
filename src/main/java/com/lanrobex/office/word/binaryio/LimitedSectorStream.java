/*
 * Writes a stream through RC4 encryption keyed per 512-byte sector, leaving the first sectorLimit
 * bytes unencrypted. The cipher is skipped past those bytes so it stays in step with them. The
 * cipher is rekeyed with the sector number at every sector boundary and on each seek, then skipped
 * to the byte within the sector, so its keystream position follows the stream position.
 */
package com.lanrobex.office.word.binaryio;

import com.lanrobex.compound.BlockStorage;
import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.encryption.Rc4Cipher;

import java.io.IOException;

class LimitedSectorStream extends CompoundOutputStream {
	private Rc4Cipher sectorWriter;
	private byte[] sectorBuffer = new byte[512];
	private int sectorLimit;

	public LimitedSectorStream(BlockStorage backing, Rc4Cipher.KeyData key, int sectorSize) {
		super(backing);
		// sectorSize must be below 512, so the unencrypted region lies inside sector 0; a null key
		// throws AssertionError.
		if (sectorSize >= 512 || key == null) {
			throw new AssertionError();
		}
		sectorLimit = sectorSize;
		sectorWriter = new Rc4Cipher(key);
		sectorWriter.rekey(0);
	}

	@Override
	public void seek(BinaryReader.SeekOrigin origin, int offset) throws IOException {
		super.seek(origin, offset);
		long newOffset = position();
		// Position 1300 gives rekey(2) and then skip(276).
		sectorWriter.rekey((int) (newOffset >> 9));
		sectorWriter.skip((int) (newOffset & 511));
	}

	@Override
	protected void writeRaw(byte[] data, int offset, int count) throws IOException {
		int pos = (int) position();

		int val;

		// Bytes in the unencrypted region are written as given, and the cipher skips the same
		// count to stay aligned.
		if (pos < sectorLimit) {
			val = sectorLimit - pos;
			if (val > count) {
				val = count;
			}
			sectorWriter.skip(val);
			super.writeRaw(data, offset, val);
			offset += val;
			pos += val;
			count -= val;
		}

		while (count > 0) {
			// Each chunk stops at the sector end: at pos 1000 and 100 bytes to write, toSectorEnd
			// is 24.
			int toSectorEnd = 512 - (pos & 511);
			val = toSectorEnd;
			if (count < val) {
				val = count;
			}
			// The chunk is copied first so the caller's array is not encrypted in place.
			System.arraycopy(data, offset, sectorBuffer, 0, val);
			sectorWriter.crypt(sectorBuffer, 0, val);
			super.writeRaw(sectorBuffer, 0, val);
			offset += val;
			pos += val;
			count -= val;
			if (val == toSectorEnd) // if we don't write a full sector, it doesn't need to
						  // be rekeyed
			{
				// A full chunk must end on a sector boundary before the rekey; otherwise
				// AssertionError is thrown.
				if ((pos & 511) != 0) {
					throw new AssertionError();
				}
				sectorWriter.rekey(pos >> 9);
			}
		}
	}
}
