/*
 * Reads and writes a record whose body is an opaque byte block: the 8-byte header of options, type
 * and length, then exactly length bytes stored as the shape's data. Unlike the fixed-size holders,
 * setShape accepts any atom without checking its type.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.c.e.container.ShapeRecord;
import com.lanrobex.office.escher.records.DataRecord;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * 数据结构
 */
public class DataHolder extends ShapeRecord {
	@Override
	public EscherAtom getShape() {
		return this.shape;
	}

	@Override
	public void readFrom(BinaryReader br) throws IOException {
		this.shape = new DataRecord();
		this.shape.setOptions(br.readShort());
		this.shape.setType(br.readShort());
		this.shape.setLength(br.readInt());
		int length = this.shape.getLength();
		// A negative length from the stream is refused with IOException before readBytes is asked
		// for that many bytes.
		if (length < 0) {
			throw new IOException("Invalid record length: " + length);
		}
		this.shape.setData(br.readBytes(length));
	}

	@Override
	public void setShape(EscherAtom shape) {
		this.shape = shape;
	}

	@Override
	public void writeTo(BinaryWriter bw) throws IOException {
		bw.writeShort(this.shape.getOptions());
		bw.writeShort(this.shape.getType());
		bw.writeInt(this.shape.getLength());
		// Header length and data array are written independently, so they agree only if getLength
		// matches the data size.
		bw.writeBytes(this.shape.getData());
	}
}
