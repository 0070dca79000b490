/*
 * Reads a record into a ShapeOptionsAtom: a 16-byte header, an optional second 16-byte header,
 * eight ints, two flag bytes, a property data block and any trailing bytes. decompress returns the
 * atom's compressed data, inflated when its compression field is 0 and unchanged otherwise.
 * readFrom reuses an atom that is already installed, which is how WmfBlipRecord gets its own atom
 * type parsed here.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.escher.model.atom.ShapeOptionsAtom;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

/**
 * Record with one or two 16-byte headers and data that may be deflate-compressed.
 */
public class ShapeOptionsRecord extends com.lanrobex.c.e.container.ShapeRecord {
	public byte[] decompress() throws IOException {
		byte[] compressedData = ((ShapeOptionsAtom) getShape()).getCompressedData();
		ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Only a compression value of 0 leads to inflating; any other value returns the original
		// array.
		if (((ShapeOptionsAtom) getShape()).getCompression() == 0) {
			InflaterInputStream iis = new InflaterInputStream(bais);
			byte[] buf = new byte[4096];

			int read = 0;
			// The loop ends when read returns -1 at the end of the inflated stream; malformed zlib
			// data raises a ZipException, which is an IOException.
			while ((read = iis.read(buf)) >= 0) {
				baos.write(buf, 0, read);
			}

			iis.close();
			bais.close();

			return baos.toByteArray();
		}
		bais.close();
		return compressedData;
	}

	@Override
	public void readFrom(BinaryReader reader) throws IOException {
		boolean complex;
		// Keeping an already installed atom lets a subclass supply its own atom type before
		// calling this method.
		if (shape == null) {
			shape = new ShapeOptionsAtom();
		}
		shape.setOptions(reader.readShort());
		shape.setRecordType(reader.readShort());
		shape.setLength(reader.readInt());
		((ShapeOptionsAtom) shape).setHeader(reader.readBytes(16));
		// The extra header is read only when instance XOR complex flag equals 1, meaning the two
		// values differ only in their lowest bit: an instance of 0x217 against a flag of 0x216
		// qualifies.
		if (complex = (shape.getInstance() ^ ((ShapeOptionsAtom) shape).getComplexFlag()) == 1) {
			((ShapeOptionsAtom) shape).setExtraHeader(reader.readBytes(16));
		}
		((ShapeOptionsAtom) shape).setRotation(reader.readInt());
		((ShapeOptionsAtom) shape).setPositionX(reader.readInt());
		((ShapeOptionsAtom) shape).setPositionY(reader.readInt());
		((ShapeOptionsAtom) shape).setWidth(reader.readInt());
		((ShapeOptionsAtom) shape).setBottom(reader.readInt());
		((ShapeOptionsAtom) shape).setHeight(reader.readInt());
		((ShapeOptionsAtom) shape).setLeftEdge(reader.readInt());
		((ShapeOptionsAtom) shape).setFlags(reader.readInt());
		((ShapeOptionsAtom) shape).setFlagA(reader.readByte());
		((ShapeOptionsAtom) shape).setFlagB(reader.readByte());
		((ShapeOptionsAtom) shape).setPropertyData(reader.readBytes(((ShapeOptionsAtom) shape).getPropertyDataSize()));
		// The fixed part after the headers is 34 bytes (eight ints plus two bytes), and the
		// headers take 16 or 32. With one header, a length of 100 and 20 property bytes, 100 - 34
		// - 16 - 20 = 30 trailing bytes remain.
		int trailingDataLength = complex ? shape.getLength() - 34 - 32 - ((ShapeOptionsAtom) shape).getPropertyDataSize() : shape
				.getLength() - 34 - 16 - ((ShapeOptionsAtom) shape).getPropertyDataSize();
		// A zero or negative remainder stores no trailing data.
		if (trailingDataLength > 0) {
			((ShapeOptionsAtom) shape).setTrailingData(reader.readBytes(trailingDataLength));
		}
	}

	@Override
	public void writeTo(BinaryWriter writer) throws IOException {

	}
}
