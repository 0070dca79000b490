package com.lanrobex.escher.model.atom.record;

import com.lanrobex.escher.model.EscherRecord;
import com.lanrobex.escher.model.atom.ClientDataAtom;
import com.lanrobex.escher.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * 0xF011 #EscherClientDataRecord
 */
public class ClientDataRecord extends com.lanrobex.escher.model.container.RecordSerializer {

	@Override
	public EscherRecord getShape() {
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
		if (length != 0) {
			((ClientDataAtom) shape).setData(reader.readBytes(length));
		} else {
			((ClientDataAtom) shape).setData(new byte[0]);
		}
	}

	@Override
	public void setShape(EscherRecord shape) {
		if (shape.getRecordType() == -4079)
			this.shape = shape;
	}

	@Override
	public void writeTo(BinaryWriter writer) throws IOException {
		writer.writeShort(shape.getOptions());
		writer.writeShort(shape.getRecordType());
		writer.writeInt(shape.getLength());
		writer.writeBytes(((ClientDataAtom) shape).getData());
	}
}
