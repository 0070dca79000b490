/*
 * Reads and writes an 0xF011 record whose body is kept in a ClientDataAtom as one opaque byte
 * array, sized by the length field of the eight-byte header.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.escher.model.atom.ClientDataAtom;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * 0xF011 #EscherClientDataRecord
 */
public class ClientDataRecord extends com.lanrobex.c.e.container.ShapeRecord {

	@Override
	public EscherAtom getShape() {
		return getClientData();
	}

	public ClientDataAtom getClientData() {
		return (ClientDataAtom) shape;
	}

	@Override
	public void readFrom(BinaryReader reader) throws IOException {
		shape = new ClientDataAtom();
		shape.setOptions(reader.readShort());
		shape.setRecordType(reader.readShort());
		int length;
		shape.setLength((length = reader.readInt()));
		// A zero length stores an empty array without calling readBytes.
		if (length != 0) {
			((ClientDataAtom) shape).setData(reader.readBytes(length));
		} else {
			((ClientDataAtom) shape).setData(new byte[0]);
		}
	}

	@Override
	public void setShape(EscherAtom shape) {
		// -4079 is 0xF011 as a signed short; atoms of other types are ignored.
		if (shape.getRecordType() == -4079)
			this.shape = shape;
	}

	@Override
	public void writeTo(BinaryWriter writer) throws IOException {
		writer.writeShort(shape.getOptions());
		writer.writeShort(shape.getRecordType());
		// The header length comes from the stored length, not from the data array, so the two must
		// agree for the record to parse back.
		writer.writeInt(shape.getLength());
		writer.writeBytes(((ClientDataAtom) shape).getData());
	}
}
