/*
 * Extends the option-record parsing with a WmfBlipAtom, copying the atom's bounds into a WmfHeader
 * after the shared fields are read. decompress returns the picture bytes with a placeable header
 * in front; it inflates the stored data when the compression field is 0 and copies it as is
 * otherwise.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.escher.model.atom.WmfBlipAtom;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Metafile picture record; its data is returned with a placeable header in front.
 */
public class WmfBlipRecord extends ShapeOptionsRecord {
	@Override
	public byte[] decompress() throws IOException {

		byte[] compressedData = ((WmfBlipAtom) getShape()).getCompressedData();
		ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
		byte[] buf = new byte[4096];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The header goes into the buffer first, so the returned array starts with it and the
		// picture bytes follow.
		writeHeader(baos);
		if (((WmfBlipAtom) getShape()).getCompression() == 0) {
			InflaterInputStream iis = new InflaterInputStream(bais);

			int read = 0;
			while ((read = iis.read(buf)) >= 0) {
				baos.write(buf, 0, read);
			}

			iis.close();
			bais.close();

		} else {
			int count;
			while ((count = bais.read(buf)) >= 0)
				baos.write(buf, 0, count);
			bais.close();
		}
		return baos.toByteArray();
	}

	@Override
	public void readFrom(BinaryReader reader) throws IOException {
		shape = new WmfBlipAtom();
		// The atom is installed before super.readFrom, which reuses an existing shape, so the base
		// parsing fills this WmfBlipAtom instead of creating a plain ShapeOptionsAtom.
		setShape(shape);
		super.readFrom(reader);
		WmfBlipAtom.WmfHeader header = new WmfBlipAtom.WmfHeader();
		// The casts keep the low 16 bits of each bound, since writeHeader writes them as shorts.
		header.left = (short) ((WmfBlipAtom) shape).getLeft();
		header.top = (short) ((WmfBlipAtom) shape).getTop();
		header.right = (short) ((WmfBlipAtom) shape).getRight();
		header.bottom = (short) ((WmfBlipAtom) shape).getBottom();
		((WmfBlipAtom) shape).setWmfHeader(header);
	}

	private void writeHeader(OutputStream out) throws IOException {

		BinaryWriter writer = new BinaryWriter();
		WmfBlipAtom.WmfHeader header = ((WmfBlipAtom) getShape()).getHeader();
		// placeable metafile key
		writer.writeInt(-1698247209);
		writer.writeShort(header.hmf);
		writer.writeShort(header.left);
		writer.writeShort(header.top);
		writer.writeShort(header.right);
		writer.writeShort(header.bottom);
		writer.writeShort(header.inch);
		writer.writeInt(header.reserved);
		writer.writeShort(header.getChecksum());
		for (byte b : writer.getData()) {
			out.write(b);
		}
	}
}
