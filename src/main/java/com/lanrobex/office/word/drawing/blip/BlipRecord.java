/*
 * Reads and writes picture entries in drawing records: a BSE record followed by an embedded blip
 * record that holds the image bytes. readBlip walks 8-byte record headers from a given position
 * and can pull a shape reference id from shape containers. On reaching a BSE record it hands off
 * to readRecord, which parses the 36-byte BSE body and the blip header, then sends metafiles to
 * readBlipData and bitmaps to readPayload. Both leave dataOffset and blipSize pointing at the raw
 * image bytes. write builds the same layout, streams the image data, then seeks back to fill in
 * the length fields.
 */
package com.lanrobex.office.word.drawing.blip;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.BinaryReader;
import com.lanrobex.util.ByteMatcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class BlipRecord {
	public static final int RECORD_DGG_CONTAINER = 0xF000;
	public static final int RECORD_DGG = 0xF006;
	public static final int RECORD_BSTORE_CONTAINER = 0xF001;
	public static final int RECORD_BSE = 0xF007;

	public static final int RECORD_DG_CONTAINER = 0xF002;
	public static final int RECORD_DG = 0xF008;
	public static final int RECORD_SPGR_CONTAINER = 0xF003;
	public static final int RECORD_SPGR = 0xF009;
	public static final int RECORD_SP_CONTAINER = 0xF004;
	public static final int RECORD_SP = 0xF00A;
	public static final int RECORD_OPT = 0xF00B;
	public static final int RECORD_CLIENT_TEXTBOX = 0xF00D;
	public static final int RECORD_CLIENT_ANCHOR = 0xF00E;
	public static final int RECORD_CLIENT_DATA = 0xF00F;
	public static final int RECORD_SPLIT_MENU_COLORS = 0xF11E;
	public static final int RECORD_F010 = 0xF010;
	public static final int RECORD_F011 = 0xF011;
	public static final int RECORD_F00C = 0xF00C;

	// blip record types are this base plus the blip type
	public static final int RECORD_BLIP_BASE = 0xF018;
	public static final int RECORD_BLIP_F11D = 0xF11D;
	public static final int RECORD_BLIP_F11F = 0xF11F;

	/**
	 * Blip type codes. A blip record's type is RECORD_BLIP_BASE plus the code, so PNG (6) appears
	 * as 0xF01E and readRecord gets 6 back by subtraction.
	 */
	public static final int BLIP_TYPE_ERROR = 0x1;
	public static final int BLIP_TYPE_EMF_CODE = 0x2;
	public static final int BLIP_TYPE_WMF_CODE = 0x3;
	public static final int BLIP_TYPE_PICT_CODE = 0x4;
	public static final int BLIP_TYPE_JPEG_CODE = 0x5;
	public static final int BLIP_TYPE_PNG_CODE = 0x6;
	public static final int BLIP_TYPE_DIB_CODE = 0x7;

	public static final int TAG_DEFAULT = 0xFF;

	/**
	 * Instance values expected in the blip record header: readBlipData and readPayload compare
	 * versionInstance >> 4 with them, and write emits matching words, e.g. EMF 0x3D40 >> 4 = 0x3D4
	 * = 980, PNG 0x6E00 >> 4 = 0x6E0 = 1760.
	 */
	public static final int HALF_WIDTH_980 = 980;
	public static final int DEFAULT_HEIGHT_1130 = 1130;
	public static final int DEFAULT_HEIGHT_1130_B = 1130;
	public static final int DEFAULT_WIDTH_1960 = 0x000007A8;

	public static final int DEFAULT_SIZE_1760 = 0x000006E0;
	public static final int DEFAULT_SIZE_1346 = 0x00000542;
	public static final int DEFAULT_SIZE_534 = 0x00000216;
	public static final int BLIP_DATA_OFFSET_32 = 0x20;
	public static final int ZERO_VALUE = 0x0;
	public static final int FLAG_BITS_2048 = 0x00000800;
	public static final int DEFAULT_FLAGS = 0x0;

	/** Signature looked for in PICT data after the metafile header. */
	public static final byte[] WORD_SIGNATURE = { 20, 0, 0, 0, 38, 6, 15, 0, 30, 0, -1, -1, -1, -1, 4, 0, 20, 0, 0, 0,
			87, 111, 114, 100, 14, 0, 77, 105, 99, 114, 111, 115, 111, 102, 116, 32, 87, 111, 114, 100, 14, 0, 0, 0,
			38, 6, 15, 0, 18, 0, 87, 111, 114, 100, -1, -1, 8, 0, 0, 0 };

	/**
	 * Maps a blip type code to the image type enum; BLIP_TYPE_ERROR and any unlisted code fall
	 * through to eUnknown.
	 */
	public static BlipData.ImageType toPictureType(int blipType) {
		BlipData.ImageType imageType;
		switch (blipType) {
		case BLIP_TYPE_DIB_CODE:
			imageType = BlipData.ImageType.eDib;
			break;
		case BLIP_TYPE_EMF_CODE:
			imageType = BlipData.ImageType.eEmf;
			break;
		case BLIP_TYPE_JPEG_CODE:
			imageType = BlipData.ImageType.eJpg;
			break;
		case BLIP_TYPE_PNG_CODE:
			imageType = BlipData.ImageType.ePng;
			break;
		case BLIP_TYPE_PICT_CODE:
			imageType = BlipData.ImageType.ePict;
			break;
		case BLIP_TYPE_WMF_CODE:
			imageType = BlipData.ImageType.eWmf;
			break;
		default:
			imageType = BlipData.ImageType.eUnknown;
			break;
		}
		return imageType;
	}

	/**
	 * Read information about blip (BSE + blip)
	 *
	 * @param reader
	 *            data source
	 * @param addressSpacePosition
	 *            offset of the records to scan
	 * @param blipSizeBytes
	 *            number of bytes to scan
	 *
	 * @return record instance of record, or null if no BSE record is found
	 * @throws IOException
	 */
	public static BlipRecord readBlip(BinaryReader reader, int addressSpacePosition, int blipSizeBytes) throws IOException {
		BlipRecord blipRecord = new BlipRecord();
		RecordHeader recordHeader = new RecordHeader();
		int offsetBytes = 0;

		int positionInInner = 0;
		boolean isFound = false;

		// scan records until a BSE record is found
		while (positionInInner < blipSizeBytes) {
			// Every header is 8 bytes, so positionInInner now points at the record body; when a
			// BSE stops the loop, this is the BSE body position that readRecord receives.
			offsetBytes = recordHeader.readHeader(reader, addressSpacePosition + positionInInner);
			positionInInner += offsetBytes;

			// A negative length ends the scan, and the method returns null because no BSE has been
			// seen.
			if (recordHeader.recordLength < 0) {
				break;
			}

			int recordType = recordHeader.recordType;
			// Only shape containers are stepped over; any other record type ends the scan with a
			// null result.
			if (recordType == RECORD_SP_CONTAINER) {
				// blipRefId starts at 0, so the first container is searched; each later container
				// is searched again and overwrites the id until a search returns -1, after which
				// no further container is searched.
				if (blipRecord.blipRefId != -1) {
					blipRecord.blipRefId = findBlipRefId(reader, addressSpacePosition + positionInInner,
							recordHeader.recordLength);
				}

				positionInInner += recordHeader.recordLength;
			} else if (recordType == RECORD_BSE) {
				isFound = true;
				break;
			} else {
				break;
			}
		}

		if (!isFound)
			return null;

		// recordHeader still holds the BSE header here.
		offsetBytes = blipRecord.readRecord(reader, addressSpacePosition + positionInInner, recordHeader.recordLength);

		return blipRecord;
	}

	/**
	 * Walks the direct child records of a shape container and returns the first int after the
	 * first SP header, relying on readHeader leaving the reader just past those 8 bytes; returns
	 * -1 on a negative length or when no SP record lies within length.
	 */
	protected static int findBlipRefId(BinaryReader reader, int offset, int length) throws IOException {
		RecordHeader recordHeader = new RecordHeader();

		int positionInInner = 0;
		while (positionInInner < length) {
			positionInInner += recordHeader.readHeader(reader, offset + positionInInner);

			if (recordHeader.recordLength < 0) {
				return -1;
			}

			if (recordHeader.recordType == RECORD_SP) {
				return reader.getInt();
			}

			positionInInner += recordHeader.recordLength;
		}

		return -1;
	}

	/**
	 * Common 8-byte record header: a 16-bit version/instance word, a 16-bit type and a 32-bit body
	 * length; callers take the instance as versionInstance >> 4.
	 */
	static class RecordHeader {
		int recordType;
		int recordLength;
		int versionInstance;

		/**
		 * Seeks to offset and leaves the reader at the record body; it always reports 8 bytes
		 * consumed so callers can advance.
		 */
		public int readHeader(BinaryReader reader, int offset) throws IOException {
			reader.seek(BinaryReader.SeekOrigin.begin, offset);

			int versionInstance = reader.getUnsignedShort();
			this.versionInstance = versionInstance;

			int recordType = reader.getUnsignedShort();
			this.recordType = recordType;

			int recordLength = reader.getInt();
			this.recordLength = recordLength;

			int sizeBytes = 8;

			return sizeBytes;
		}
	}

	/**
	 * BSE body fields in the order readHeader reads them and write emits them, 36 bytes in all.
	 */
	byte majorVersion;
	byte minorVersion;
	public short blipType;
	byte[] uid = new byte[16];

	/**
	 * Set by readBlipData or readPayload as absolute reader offsets, or by write as output stream
	 * positions.
	 */
	public int dataOffset;
	public int blipSize;
	short tag;
	int refCount;
	int usageCount;
	public int blipRefId;
	int uncompressedSize;

	byte reserved1;
	byte extraOffset;
	byte compressionFlag;
	byte reserved2;

	/**
	 * The byte read after the 32-byte metafile header; the constructor sets -2, and isMarked tests
	 * it for 0.
	 */
	public byte compressionMarker;

	public BlipRecord() {
	}

	/**
	 * Prepares a record for write: both versions copy the blip type except for PICT, which uses 3
	 * and 4, and the uid is random.
	 */
	public BlipRecord(byte blipType) {
		this.blipType = blipType;
		if (blipType != BLIP_TYPE_PICT_CODE) {
			majorVersion = blipType;
			minorVersion = blipType;
		} else {
			majorVersion = 3;
			minorVersion = 4;
		}

		generateUid(uid);
		tag = 0xFF;
		refCount = 0;
		usageCount = 1;
		uncompressedSize = 68;
		reserved1 = 0x00;
		extraOffset = 0x00;
		compressionFlag = 0x26;
		reserved2 = 0x00;
		compressionMarker = -2;

	}

	/**
	 * Fills uid with random bytes, then forces the high nibble of byte 6 to 4 and the top two bits
	 * of byte 8 to 10, the layout of a version-4 UUID.
	 */
	private void generateUid(byte[] uid) {
		Random random = new Random();
		for (int i = 0; i < 16; i++) {
			uid[i] = (byte) random.nextInt(256);
		}

		uid[6] = (byte) ((uid[6] & 0x0F) | 0x40);
		uid[8] = (byte) ((uid[8] & 0x3F) | 0x80);
	}

	public BlipData.ImageType getPictureType() {
		return toPictureType(blipType);
	}

	public int getBlipSize() {
		return blipSize;
	}

	public int getDataOffset() { return dataOffset; }

	/**
	 * True only for EMF, WMF or PICT records whose marker byte is 0.
	 */
	public boolean isMarked() {
		return isMetafile() && (compressionMarker == 0);
	}

	public boolean isMetafile() {
		return (blipType == BLIP_TYPE_EMF_CODE) || (blipType == BLIP_TYPE_WMF_CODE) || (blipType == BLIP_TYPE_PICT_CODE);
	}

	/**
	 * Parses the BSE body, reads the embedded blip header and derives blipType from it, e.g.
	 * 0xF01A - 0xF018 = 2 for EMF. An unknown type returns early with dataOffset and blipSize
	 * unchanged.
	 */
	protected int readRecord(BinaryReader reader, int offset, int blipSize) throws IOException {
		int positionInRecord = 0; // record offset related to parent
		int offsetBytes;

		RecordHeader recordHeader = new RecordHeader();

		offsetBytes = readHeader(reader, offset);
		positionInRecord += offsetBytes;
		// extraOffset counts 16-bit units, so a value of 3 moves the blip header 6 bytes further.
		positionInRecord += extraOffset * 2;

		offsetBytes = recordHeader.readHeader(reader, offset + positionInRecord);
		positionInRecord += offsetBytes;

		// recordType in blip Record Start
		blipType = (short) (recordHeader.recordType - RECORD_BLIP_BASE);

		/* begin of blip detection - metafile or bitamp */
		switch (blipType) {
		case BLIP_TYPE_EMF_CODE:
		case BLIP_TYPE_WMF_CODE:
		case BLIP_TYPE_PICT_CODE:
			offsetBytes = readBlipData(recordHeader, reader, offset + positionInRecord, recordHeader.recordLength);
			break;
		case BLIP_TYPE_PNG_CODE:
		case BLIP_TYPE_JPEG_CODE:
		case BLIP_TYPE_DIB_CODE:
			offsetBytes = readPayload(recordHeader, reader, offset + positionInRecord, recordHeader.recordLength);
			break;
		default:
			return positionInRecord;
		}
		positionInRecord += offsetBytes;

		return positionInRecord;
	}

	/**
	 * Computes where bitmap bytes start without reading: a 16-byte uid, or 32 bytes when the
	 * instance differs from the expected value, plus a tag byte. A PNG record of length 1017 with
	 * the expected instance gives dataOffset = offset + 17 and blipSize = 1000.
	 */
	protected int readPayload(RecordHeader recordHeader, BinaryReader reader, int offset, int blipSize) {
		int recordLength;
		int offsetSize = 16;

		// an unexpected instance value means a second uid precedes the data
		boolean isExtraOffset = false;
		switch ((recordHeader.recordType - RECORD_BLIP_BASE)) {

		case BLIP_TYPE_PNG_CODE:
			if (((recordHeader.versionInstance >> 4) ^ DEFAULT_SIZE_1760) != 0) {
				isExtraOffset = true;
			}
			break;
		case BLIP_TYPE_JPEG_CODE:
			if (((recordHeader.versionInstance >> 4) ^ DEFAULT_HEIGHT_1130) != 0) {
				isExtraOffset = true;
			}

			break;
		case BLIP_TYPE_DIB_CODE:
			if (((recordHeader.versionInstance >> 4) ^ DEFAULT_WIDTH_1960) != 0) {
				isExtraOffset = true;
			}
			break;
		}
		if (isExtraOffset) {
			offsetSize = BLIP_DATA_OFFSET_32;
		}

		// one tag byte follows the uid(s)
		offsetSize += 1;

		dataOffset = offset + offsetSize;
		// Clamped, so a record shorter than this prefix gives blipSize 0 rather than a negative
		// size.
		recordLength = Math.max(0, recordHeader.recordLength - offsetSize);

		this.blipSize = recordLength;

		return offsetSize + recordLength;
	}

	/**
	 * Reads the 36-byte BSE body: two version bytes, the 16-byte uid, a 16-bit tag, three 32-bit
	 * ints and four single bytes.
	 */
	protected int readHeader(BinaryReader reader, int offset) throws IOException {
		reader.seek(BinaryReader.SeekOrigin.begin, offset);

		byte majorVersion, minorVersion;
		short tag;
		int refCount, uncompressedSize;
		int usageCount;
		byte reserved1, extraOffset, compressionFlag, reserved2;

		majorVersion = reader.getByte();
		this.majorVersion = majorVersion;

		minorVersion = reader.getByte();
		this.minorVersion = minorVersion;

		reader.read(uid);

		tag = reader.getShort();
		this.tag = tag;

		refCount = reader.getInt();
		this.refCount = refCount;

		usageCount = reader.getInt();
		this.usageCount = usageCount;

		uncompressedSize = reader.getInt();
		this.uncompressedSize = uncompressedSize;

		reserved1 = reader.getByte();
		this.reserved1 = reserved1;

		extraOffset = reader.getByte();
		this.extraOffset = extraOffset;

		compressionFlag = reader.getByte();
		this.compressionFlag = compressionFlag;

		reserved2 = reader.getByte();
		this.reserved2 = reserved2;

		return 36;
	}

	/**
	 * Locates metafile bytes. After the uid area come eight skipped 32-bit ints, the marker byte
	 * and one more byte, 34 bytes in all. With the expected instance the data starts at offset +
	 * 50, the same 50 bytes write puts before the image, and blipSize is the record length minus
	 * 50, clamped at 0.
	 */
	protected int readBlipData(RecordHeader recordHeader, BinaryReader reader, int offset, int blipSize) throws IOException {
		// an unexpected instance value means a second uid precedes the header
		boolean isExtraOffset = false;

		switch (recordHeader.recordType - RECORD_BLIP_BASE) {

		case BLIP_TYPE_EMF_CODE:
			if (((recordHeader.versionInstance >> 4) ^ HALF_WIDTH_980) != 0) {
				isExtraOffset = true;
			}
			break;
		case BLIP_TYPE_WMF_CODE:
			if (((recordHeader.versionInstance >> 4) ^ DEFAULT_SIZE_534) != 0) {
				isExtraOffset = true;
			}
			break;
		case BLIP_TYPE_PICT_CODE:
			if (((recordHeader.versionInstance >> 4) ^ DEFAULT_SIZE_1346) != 0) {
				isExtraOffset = true;
			}
			break;
		}
		int offsetSize = 0;
		if (isExtraOffset) {
			offsetSize = BLIP_DATA_OFFSET_32;
		} else {
			offsetSize = 16;
		}

		// skip unknown fields
		reader.seek(BinaryReader.SeekOrigin.begin, offset + offsetSize);

		reader.getInt();
		reader.getInt();
		reader.getInt();
		reader.getInt();
		reader.getInt();
		reader.getInt();
		reader.getInt();
		reader.getInt();

		compressionMarker = reader.getByte();

		// metafile header is 34 bytes
		offsetSize += 34;

		dataOffset = offset + offsetSize;
		reader.seek(BinaryReader.SeekOrigin.begin, dataOffset);

		this.blipSize = Math.max(0, recordHeader.recordLength - offsetSize);
		int recordSize = offsetSize + this.blipSize;

		/* embedded "Word" signature: data offset and size follow it */
		if (this.blipType == BLIP_TYPE_PICT_CODE) {
			reader.seek(BinaryReader.SeekOrigin.current, 18);
			byte[] bytes = new byte[WORD_SIGNATURE.length];
			reader.read(bytes);
			if (ByteMatcher.matchesAt(bytes, WORD_SIGNATURE, 0)) {
				final int oldDataOffset = reader.getInt();
				final int oldBlipSize = reader.getInt();
				if (oldDataOffset >= 0 && oldBlipSize >= 0 && oldDataOffset <= this.blipSize
						&& oldBlipSize <= this.blipSize - oldDataOffset) {
					dataOffset += oldDataOffset;
					this.blipSize = oldBlipSize;
				}
			}
		}

		// recordSize was computed before the PICT adjustment, so that adjustment does not change
		// how far callers advance.
		return recordSize;
	}

	/**
	 * Writes a BSE record, its blip record and the whole input stream as image data. Lengths are
	 * unknown until the copy ends, so zeros are written first and filled in afterwards. The stream
	 * is left at startPos + 52, just past the last field written, not after the image.
	 */
	public int write(CompoundOutputStream compoundOutputStream, InputStream inputStream) throws IOException {
		int startPos = (int) compoundOutputStream.position();

		int offset;
		int recordLength;

		// BSE record header
		int recordId = blipType;
		// The instance holds the blip type above version 2, e.g. PNG gives 0x0062.
		int verAndInst = ((recordId << 4) | 0x0002);
		compoundOutputStream.writeUnsignedShort(verAndInst);
		compoundOutputStream.writeUnsignedShort(RECORD_BSE);

		// full size of whole blip record
		compoundOutputStream.writeInt(0);

		compoundOutputStream.writeByte(majorVersion);
		compoundOutputStream.writeByte(minorVersion);
		compoundOutputStream.write(uid);
		compoundOutputStream.writeShort(tag);
		compoundOutputStream.writeInt(refCount);
		compoundOutputStream.writeInt(usageCount);
		compoundOutputStream.writeInt(uncompressedSize);

		compoundOutputStream.writeByte(reserved1);
		compoundOutputStream.writeByte(extraOffset);
		compoundOutputStream.writeByte(compressionFlag);
		compoundOutputStream.writeByte(reserved2);

		// blip record header: version and instance
		switch (this.blipType) {
		case BLIP_TYPE_DIB_CODE:
			compoundOutputStream.writeUnsignedShort(0x7A80);
			break;
		case BLIP_TYPE_JPEG_CODE:
			compoundOutputStream.writeUnsignedShort(0x46A0);
			break;
		case BLIP_TYPE_PNG_CODE:
			compoundOutputStream.writeUnsignedShort(0x6E00);
			break;
		case BLIP_TYPE_PICT_CODE:
			compoundOutputStream.writeUnsignedShort(0x5420);
			break;
		case BLIP_TYPE_EMF_CODE:
			compoundOutputStream.writeUnsignedShort(0x3D40);
			break;
		case BLIP_TYPE_WMF_CODE:
			compoundOutputStream.writeUnsignedShort(0x2160);
			break;
		case BLIP_TYPE_ERROR:
			compoundOutputStream.writeUnsignedShort(0x0000);
			break;
		}

		// constructing of BLIP-RECORD
		recordId = RECORD_BLIP_BASE + blipType;
		compoundOutputStream.writeUnsignedShort(recordId);

		// blipSize (payload)
		compoundOutputStream.writeInt(0);

		compoundOutputStream.write(uid);

		// The bytes between the blip header and the image make up offset: uid 16 + eight ints 32 +
		// marker and 0xFE byte 2 = 50 for metafiles; uid 16 + tag byte 1 = 17 otherwise.
		switch (blipType) {
		case BLIP_TYPE_WMF_CODE:
		case BLIP_TYPE_EMF_CODE:
		case BLIP_TYPE_PICT_CODE:
			// metafile header
			compoundOutputStream.writeInt(0);
			compoundOutputStream.writeInt(100);
			compoundOutputStream.writeInt(0);
			compoundOutputStream.writeInt(100);
			compoundOutputStream.writeInt(0);
			compoundOutputStream.writeInt(1000);
			compoundOutputStream.writeInt(1000);
			compoundOutputStream.writeInt(0);

			compoundOutputStream.writeByte(compressionMarker);
			compoundOutputStream.writeByte((byte) 0xFE);

			offset = 50;
			break;
		default:
			compoundOutputStream.writeByte((byte) 0xFF);
			offset = 17;
		}

		// fill stream
		final int imageDataStartPos = (int) compoundOutputStream.position();
		byte[] array = new byte[1024];
		// Copying ends at the end of the input stream.
		int len;
		// Copies in 1 KB chunks until end of stream; an empty stream gives imageDataLength 0.
		while ((len = inputStream.read(array)) != -1) {
			if (len > 0) {
				compoundOutputStream.write(array, 0, len);
			}
		}
		final int imageDataLength = (int) compoundOutputStream.position() - imageDataStartPos;

		// metafiles also keep the data size in two header fields
		if (blipType == BLIP_TYPE_WMF_CODE || blipType == BLIP_TYPE_EMF_CODE) {
			// startPos + 68 is the first metafile-header int (8-byte BSE header, 36-byte body,
			// 8-byte blip header, 16-byte uid) and + 28 the eighth; PICT keeps the values written
			// above.
			compoundOutputStream.seek(BinaryReader.SeekOrigin.begin, startPos + 68);
			compoundOutputStream.writeInt(imageDataLength);

			compoundOutputStream.seek(BinaryReader.SeekOrigin.begin, startPos + 68 + 28);
			compoundOutputStream.writeInt(imageDataLength);
		}

		// BSE record header
		// write again - record size field
		compoundOutputStream.seek(BinaryReader.SeekOrigin.begin, startPos + 4);
		// BSE body plus blip header (36 + 8 = 44), plus offset, plus data, e.g. a 1000-byte PNG
		// gives 1000 + 44 + 17 = 1061.
		recordLength = imageDataLength + 44 + offset;
		compoundOutputStream.writeInt(recordLength);

		// size of the embedded blip record, including its header
		compoundOutputStream.seek(BinaryReader.SeekOrigin.begin, startPos + 28);
		// This lands on the four bytes first written from refCount (8 header + 2 version + 16 uid
		// + 2 tag); the 1000-byte PNG gets 1025.
		compoundOutputStream.writeInt(imageDataLength + 8 + offset);

		// Blip Record Header
		// write again - size payload field
		compoundOutputStream.seek(BinaryReader.SeekOrigin.begin, startPos + 48);
		// startPos + 48 is the blip record's length field; the 1000-byte PNG gets 1017, which is
		// the length readPayload subtracts 17 from.
		compoundOutputStream.writeInt(offset + imageDataLength);

		blipSize = imageDataLength;
		dataOffset = imageDataStartPos;

		return recordLength + 4;
	}

}
