/*
 * Reads and writes an 0xF00D record as a ClientTextboxAtom whose whole body is raw bytes. Unlike
 * the writers that reuse the stored length, writeTo derives the length from the data array, so
 * editing the data keeps the header consistent.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.escher.model.atom.ClientTextboxAtom;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * 0xF00D #EscherTextboxRecord
 */
public class ClientTextboxRecord extends com.lanrobex.c.e.container.ShapeRecord {

	@Override
	public EscherAtom getShape() {
		return getClientTextbox();
	}

	public ClientTextboxAtom getClientTextbox() {
		return (ClientTextboxAtom) shape;
	}

	@Override
	public void readFrom(BinaryReader reader) throws IOException {
		shape = new ClientTextboxAtom();
		shape.setOptions(reader.readShort());
		shape.setRecordType(reader.readShort());
		int length;
		shape.setLength((length = reader.readInt()));
		((ClientTextboxAtom) shape).setData(reader.readBytes(length));
	}

	@Override
	public void setShape(EscherAtom shape) {
		// -4083 is 0xF00D as a signed short; any other type leaves the record unchanged.
		if (shape.getRecordType() == -4083)
			this.shape = shape;
	}

	@Override
	public void writeTo(BinaryWriter writer) throws IOException {
		writer.writeShort(shape.getOptions());
		writer.writeShort(shape.getRecordType());
		// The atom's own length field is not used on output; the data array's size replaces it.
		writer.writeInt(((ClientTextboxAtom) shape).getData().length);
		writer.writeBytes(((ClientTextboxAtom) shape).getData());
	}
}
