/*
 * Describes one embedded picture record in a Word binary stream and gives access to its image
 * bytes. Reading starts in readHeader, which parses the fixed header at filePosition and an
 * optional length-prefixed name, then asks BlipRecord for the real data offset, length, type and
 * compression. getInputStream exposes that range through DataStream, inflating it when compressed,
 * and the save methods turn it into an Android Bitmap written as PNG. Writing goes the other way:
 * writeRecord emits a fresh header plus a BlipRecord, and writeData copies the raw record bytes.
 * Access to the shared BinaryReader is synchronized on it because every read first seeks its
 * single position.
 */
package com.lanrobex.office.word.drawing.blip;

import android.graphics.Bitmap;

import com.talvetix.render.canvas.TileRenderer;
import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.edit.config.AppConfig;
import com.lanrobex.image.BitmapDecoder;
import com.lanrobex.metafile.MetafileReader;
import com.lanrobex.h.io.RenderOptions;
import com.lanrobex.office.util.UnitConverter;
import com.lanrobex.office.word.binaryio.BinaryReader;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.zip.InflaterInputStream;

/**
 * A BlipData represents any kind of image that was stored together with
 * the Word document.
 *
 */
public class BlipData implements Serializable, Cloneable {
	private static final long serialVersionUID = 7496449134464687983L;
	private ImageType imageType = ImageType.eUnknown;
	/**
	 * Not serialized, so after deserialization it is null and setSource must supply a reader
	 * before any header or stream read.
	 */
	private transient BinaryReader source;
	private int height = -1;
	private int width = -1;
	private int refId = -1;
	private boolean compressed;
	private int filePosition;
	private int recordSize;
	private int dataLength;
	/**
	 * Absolute position of the image bytes in source; readHeader sets it from the header first,
	 * then replaces it with BlipRecord's value when one is found.
	 */
	private int dataOffset;
	private String name;
	private int headerSize;
	private short scaleX;
	private short cropLeft;
	private short cropTop;
	private short cropRight;
	private short reserved;
	private short reservedTwo;
	/**
	 * Holds twips, not EMU: it is filled from emuToTwip, scaleToTwips or a raw header short, and
	 * getDisplayWidth converts it back with twipsToEmu.
	 */
	private int displayWidthEmu;
	private int displayHeightEmu;
	/**
	 * Per-mille scale factor used by the display size getters; 1000 leaves the size unscaled.
	 */
	private int pixelWidth;
	private int pixelHeight;
	private short borderLeft;
	private short borderTop;
	private short borderRight;
	private short borderBottom;

	public BlipData(BinaryReader source, int filePosition) throws IOException {
		this.source = source;
		this.filePosition = filePosition;
		readHeader();
	}

	/**
	 * Creates a new instance using the specified mime type to produce
	 * a picture instance. If a desired dimension is zero, the dimension is
	 * derived from the given width or height instead.
	 *
	 * @param mimeType The mime type of the picture.
	 * @param width The width used when no desired width is given.
	 * @param height The height used when no desired height is given.
	 * @param desiredWidthEmu The desired display width of the picture in EMU.
	 * @param desiredHeightEmu The desired display height of the picture in EMU.
	 */
	public BlipData(String mimeType, int width, int height, int desiredWidthEmu, int desiredHeightEmu) {
		// Throws NullPointerException for a null mimeType; an unrecognized one leaves imageType as
		// eUnknown.
		setMimeType(mimeType);

		// 0x44 is 68 bytes, the exact length of the header writeRecord emits before its option
		// entries.
		headerSize = 0x44;
		scaleX = 100;
		cropLeft = 0;
		cropTop = 0;
		cropRight = 0;
		// A nonzero desired EMU size wins; zero falls back to the pixel size, so one dimension can
		// be explicit and the other derived.
		if (desiredWidthEmu != 0)
			this.displayWidthEmu = UnitConverter.emuToTwip(desiredWidthEmu);
		else
			this.displayWidthEmu = UnitConverter.scaleToTwips(width, 240);

		if (desiredHeightEmu != 0)
			this.displayHeightEmu = UnitConverter.emuToTwip(desiredHeightEmu);
		else
			this.displayHeightEmu = UnitConverter.scaleToTwips(height, 240);
		pixelWidth = 1000;
		pixelHeight = 1000;
		borderLeft = 0;

		borderTop = 0;
		borderRight = 0;
		borderBottom = 0;
	}

	/**
	 * Falls back to 1 for eUnknown; writeRecord passes the result to the BlipRecord it writes.
	 */
	public byte getTypeCode() {
		byte result = 1;

		if (imageType == ImageType.eJpg) result = 0x5;
		else if (imageType == ImageType.ePng) result = 0x6;
		else if (imageType == ImageType.eWmf) result = 0x3;
		else if (imageType == ImageType.eEmf) result = 0x2;
		else if (imageType == ImageType.eBmp || imageType == ImageType.eDib) result = 0x7;
		else if (imageType == ImageType.eGif) result = 0x6;
		else if (imageType == ImageType.eTiff) result = 0x11;
		else if (imageType == ImageType.ePict) result = 0x4;
		return result;
	}

	/**
	 * Drains getInputStream in 4 KB chunks, so compressed data comes back inflated; returns an
	 * empty array when nothing is available and wraps any read failure in IOException after
	 * closing the stream.
	 */
	private byte[] readImageBytes() throws IOException {
		InputStream stream = getInputStream();
		ByteArrayOutputStream array = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		byte[] result = new byte[0];
		if (stream.available() > 0) try {
			int read;
			while ((read = stream.read(b, 0, b.length)) >= 0) {
				array.write(b, 0, read);
			}
			array.close();
			result = array.toByteArray();
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			stream.close();
			array.close();
		}
		return result;
	}

	public int getHeight() {
		return height;
	}

	public int getDisplayHeight() {
		// Converts the stored twips to EMU, scales by pixelHeight per mille, and adds 500 before
		// dividing by 1000 to round to nearest.
		return (int) (((long) UnitConverter.twipsToEmu(displayHeightEmu) * pixelHeight + 500L) / 1000L);
	}
	/**
	 * Returns the display height scaled by the per-mille vertical factor.
	 *
	 *  Does not include any unit conversion whatsoever.
	 */
	public int getDisplayHeightRaw() {
		// Truncates instead of rounding; e.g. 1440 with pixelHeight 500 gives 1440 * 500 / 1000 =
		// 720.
		return displayHeightEmu * pixelHeight / 1000;
	}
	public int getRefId() {
		return refId;
	}
	public ImageType getImageType() {
		return imageType;
	}
	/**
	 * Each call returns a new stream starting at dataOffset, so the image can be read more than
	 * once.
	 */
	public InputStream getInputStream() {
		InputStream stream = null;

		if (!compressed) stream = new DataStream(dataOffset, dataLength);
		else stream = new InflaterInputStream(new DataStream(dataOffset, dataLength));

		return stream;
	}

	public String getMimeType() {
		String result = null;
		if (imageType == ImageType.eJpg) result = "image/jpeg";
		else if (imageType == ImageType.ePng) result = "image/png";
		else if (imageType == ImageType.eWmf) result = "image/x-wmf";
		else if (imageType == ImageType.eEmf) result = "image/x-emf";
		else if (imageType == ImageType.eBmp) result = "image/bmp";
		else if (imageType == ImageType.eDib) result = "image/dib";
		else if (imageType == ImageType.eGif) result = "image/gif";
		else if (imageType == ImageType.eTiff) result = "image/tiff";
		else if (imageType == ImageType.ePict) result = "image/pict";
		return result;
	}
	public String getName() {
		return name;
	}
	public int getSize() {
		return dataLength;
	}
	public int getWidth() {
		return width;
	}

	public int getDisplayWidth() {
		return (int) (((long) UnitConverter.twipsToEmu(displayWidthEmu) * pixelWidth + 500L) / 1000L);
	}
	/**
	 * Returns the display width scaled by the per-mille horizontal factor.
	 *
	 *  Does not include any unit conversion whatsoever.
	 */
	public int getDisplayWidthRaw() {
		return displayWidthEmu * pixelWidth / 1000;
	}
	/**
	 * Fields are read in the same order writeRecord writes them; the whole method holds the source
	 * lock because each getter advances the shared position.
	 */
	protected void readHeader() throws IOException {
		synchronized (source) {
			source.seek(BinaryReader.SeekOrigin.begin, filePosition);
			recordSize = source.getInt();
			headerSize = source.getUnsignedShort();
			scaleX = source.getShort();
			cropLeft = source.getShort();
			cropTop = source.getShort();
			cropRight = source.getShort();
			// Skips the 14 padding bytes after cropRight, matching the 14 zero bytes writeRecord
			// writes there.
			source.seek(BinaryReader.SeekOrigin.current, 16 - 2);
			displayWidthEmu = source.getShort();
			displayHeightEmu = source.getShort();
			pixelWidth = source.getUnsignedShort();
			pixelHeight = source.getUnsignedShort();
			borderLeft = source.getShort();
			borderTop = source.getShort();
			borderRight = source.getShort();
			borderBottom = source.getShort();
			// Provisional range after the header; e.g. filePosition 1000, headerSize 68 and
			// recordSize 500 give offset 1068 and length 432.
			dataOffset = filePosition + headerSize;
			dataLength = recordSize - headerSize;

			// Only a scaleX of 0x66 signals a name: a one-byte length at offset 68 then that many
			// bytes, so length 10 moves dataOffset on by 11 and shrinks dataLength by 11.
			if (scaleX == 0x66) {
				source.seek(BinaryReader.SeekOrigin.begin, filePosition + 68);
				short length = source.getUnsignedByte();
				dataOffset += length + 1;
				dataLength -= length + 1;

				if (length > 0) try {
					name = source.getString(length, "UTF-8");
				} catch (Exception e) {
					//a name that cannot be read is left unset
				}
			}

			// Without a blip found here, imageType stays eUnknown and the provisional range
			// stands.
			if (dataLength > 0) {
				BlipRecord blip = BlipRecord.readBlip(source, dataOffset, dataLength);
				if (blip != null) {
					dataOffset = blip.getDataOffset();
					dataLength = blip.getBlipSize();
					imageType = blip.getPictureType();
					compressed = blip.isMarked();
					refId = blip.blipRefId;
				}
			}
		}
	}
	public void setSource(BinaryReader reader) {
		source = reader;
	}

	public void setTypeCode(int typeCode) {
		imageType = BlipRecord.toPictureType(typeCode);
	}

	public void setMimeType(String mimeType) {
		// Matching is case-insensitive; an unrecognized type leaves imageType unchanged.
		String lower = mimeType.toLowerCase();

		if (lower.compareTo("image/jpeg") == 0) imageType = ImageType.eJpg;
		else if (lower.compareTo("image/png") == 0) imageType = ImageType.ePng;
		else if (lower.compareTo("image/x-wmf") == 0) imageType = ImageType.eWmf;
		else if (lower.compareTo("image/x-emf") == 0) imageType = ImageType.eEmf;
		else if (lower.compareTo("image/bmp") == 0) imageType = ImageType.eBmp;
		else if (lower.compareTo("image/dib") == 0) imageType = ImageType.eDib;
		else if (lower.compareTo("image/gif") == 0) imageType = ImageType.eGif;
		else if (lower.compareTo("image/tiff") == 0) imageType = ImageType.eTiff;
		else if (lower.compareTo("image/pict") == 0) imageType = ImageType.ePict;
	}

	public String getFileExtension() {
		// The default "bin" covers eUnknown, so the extension is never empty.
		String result = "bin";

		if (imageType == ImageType.eJpg) result = "jpg";
		else if (imageType == ImageType.ePng) result = "png";
		else if (imageType == ImageType.eWmf) result = "wmf";
		else if (imageType == ImageType.eEmf) result = "emf";
		else if (imageType == ImageType.eBmp) result = "bmp";
		else if (imageType == ImageType.eDib) result = "dib";
		else if (imageType == ImageType.eGif) result = "gif";
		else if (imageType == ImageType.eTiff) result = "tiff";
		else if (imageType == ImageType.ePict) result = "pict";

		return result;
	}

	public String getFileName() {
		String ext = getFileExtension();
		// E.g. a PNG at filePosition 4096 is named "1000.png".
		return Integer.toHexString(filePosition) + (ext.length()>0?("." + ext):"");
	}
	/**
	 * Saves the given image as a PNG encoded image stream to the
	 * given target.
	 */
	public void saveAsPng(FileOutputStream outputStream) throws IOException {
		// Writes PNG at quality 100, then recycles the bitmap to release its pixel memory at once.
		Bitmap b = BitmapDecoder.decode(readImageBytes());
		b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		b.recycle();
	}

	public void saveAsPngScaled(OutputStream outputStream, RenderOptions options) throws Exception {
		// Renders the data as a metafile at getWidth() by getHeight() rather than decoding it as a
		// bitmap.
		MetafileReader metafileReader = new MetafileReader(getInputStream());
		Bitmap b = metafileReader.render(getWidth(), getHeight(), options);
		b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		b.recycle();
	}

	private void writeOption(CompoundOutputStream stream, int optionId, int optionClass, int value) throws IOException {
		stream.writeUnsignedShort(optionId);
		stream.writeUnsignedShort(optionClass);
		stream.writeInt(value);
	}

	public void saveAsPngConverted(FileOutputStream outputStream) {
		TileRenderer render = new TileRenderer(AppConfig.SAMPLE_SIZE);
		Bitmap b = render.render(getInputStream());
		b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		b.recycle();
	}

	public enum ImageType {
		eJpg,
		ePng,
		eGif,
		eBmp,
		eTiff,
		eWmf,
		eEmf,
		eDib,
		ePict,
		eUnknown
	}
	public void writeRecord(CompoundOutputStream stream, InputStream inputStream, int recordId) throws IOException {
		// The record size is unknown until the blip is written, so a zero placeholder goes first
		// and is patched at startOffset afterwards.
		int startOffset = (int)stream.position();

		//write record header
		stream.writeInt(0);
		stream.writeUnsignedShort(headerSize);

		//write picture info
		stream.writeShort(scaleX);
		stream.writeShort(cropLeft);
		stream.writeShort(cropTop);
		stream.writeShort(cropRight);

		for (int i = 0; i < 14; i++)
			stream.writeByte((byte)0);

		stream.writeUnsignedShort(displayWidthEmu);
		stream.writeUnsignedShort(displayHeightEmu);
		stream.writeUnsignedShort(pixelWidth);
		stream.writeUnsignedShort(pixelHeight);

		stream.writeShort(borderLeft);
		stream.writeShort(borderTop);
		stream.writeShort(borderRight);
		stream.writeShort(borderBottom);

		// These 24 zero bytes complete the 68-byte header that headerSize describes and readHeader
		// relies on when it looks for a name at offset 68.
		for (int i = 0; i < 24; i++)
			stream.writeByte((byte)0);

		writeOption(stream, 0x00F, 0xf004, 0x30);
		writeOption(stream, 0x4B2, 0xf00a, 0x8);
		stream.writeInt(recordId);
		stream.writeInt(0xa00);
		writeOption(stream, 0x023, 0xf00b, 0xc);
		stream.writeUnsignedShort(0x4104);
		stream.writeInt(1); //number of options
		stream.writeUnsignedShort(0x1ff);
		stream.writeInt(0x80000);

		writeOption(stream, 0x000, 0xf010, 0x4);

		stream.writeInt(0x80000000);

		BlipRecord blipRecord = new BlipRecord(getTypeCode());
		int success = blipRecord.write(stream, inputStream);
		// This object now describes the blip just written to the output rather than its old
		// source.
		dataOffset = blipRecord.getDataOffset();
		dataLength = blipRecord.getBlipSize();

		//patch the record size at the start of the record
		int endOffset = dataOffset + dataLength;
		stream.seek(BinaryReader.SeekOrigin.begin, startOffset);
		stream.writeInt(success + 128);
		// Returns to the end of the blip data so later writes follow the record instead of
		// overwriting it.
		stream.seek(BinaryReader.SeekOrigin.begin, endOffset);
	}

	public BlipData writeData(CompoundOutputStream stream) throws CloneNotSupportedException, IOException {
		// Object.clone copies fields shallowly, so the copy shares source; only its filePosition
		// moves to where the copy starts in stream.
		BlipData resultData = (BlipData) clone();
		byte[] buffer = new byte[1024];
		resultData.filePosition = (int)stream.position();

		synchronized (source) {
			// Copies recordSize bytes verbatim in 1 KB chunks; a zero or negative read ends the
			// copy early, and an exception still returns the clone with whatever was written.
			int remaining = recordSize;
			try {
				source.seek(BinaryReader.SeekOrigin.begin, filePosition);
				while (remaining > 0) {
					int toRead = Math.min(remaining, 1024);
					int read = source.read(buffer, 0, toRead);
					if (read <= 0) {
						break;
					}
					stream.write(buffer, 0, read);
					remaining -= read;
				}
			} catch (Exception ex) {
				return resultData;
			}
		}
		return resultData;
	}

	public int getPixelWidth() {
		return pixelWidth;
	}

	public int getPixelHeight() {
		return pixelHeight;
	}

	/**
	 * Bounded view of source from startOffset to endOffset; each read seeks to its own position
	 * under the source lock, so several streams over one reader do not disturb each other.
	 */
	class DataStream extends InputStream {
		long startOffset;
		long endOffset;
		long position;

		public DataStream(int dataPos, int dataLength) {
			this.position = this.startOffset = dataPos;
			this.endOffset = dataPos + dataLength;
		}

		@Override
		public int available() {
			return (int) (endOffset - position);
		}

		@Override
		public int read() throws IOException {
			int result = -1;
			synchronized (source) {
				// Single-byte reads past the end return -1, like bulk reads.
				if (position >= endOffset) return -1;
				source.seek(BinaryReader.SeekOrigin.begin, position);
				result = source.getByte() & 0xFF;
				position++;
			}
			return result;
		}

		@Override
		public int read(byte[] buffer) throws IOException {
			return read(buffer, 0, buffer.length);
		}

		@Override
		public int read(byte[] buffer, int offset, int count) throws IOException {
			int result = -1;
			synchronized (source) {
				if (position >= endOffset) return -1;
				// Clamped to the bytes left; e.g. 100 remaining with count 4096 reads at most 100.
				int readcount = (int) Math.min(count, endOffset - position);
				source.seek(BinaryReader.SeekOrigin.begin, position);
				result = source.read(buffer, offset, readcount);
				position += result;
			}
			return result;
		}

		@Override
		public void reset() {
			synchronized (this) {
				position = startOffset;
			}
		}

		@Override
		public long skip(long byteCount) {
			long old = position;
			position += byteCount;
			if (position < 0) position = 0;
			// Clamping makes the return value the distance actually moved; e.g. 10 bytes left and
			// a skip of 50 returns 10.
			if (position > endOffset) position = endOffset;
			return position - old;
		}
	}
}
