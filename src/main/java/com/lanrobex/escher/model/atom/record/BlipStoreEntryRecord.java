/*
 * Reads and writes an 0xF007 record as a BlipStoreEntryAtom held in the inherited shape field.
 * readFrom fills a new atom field by field, and writeTo emits the same fields in the same order,
 * so the two methods must change together. setShape replaces the atom only when the candidate has
 * the matching record type.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.escher.model.atom.BlipStoreEntryAtom;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * 0xF007
 */
public class BlipStoreEntryRecord extends com.lanrobex.c.e.container.ShapeRecord {

	@Override
	public EscherAtom getShape() {
		return getBlipStoreEntry();
	}

	public BlipStoreEntryAtom getBlipStoreEntry() {
		return (BlipStoreEntryAtom) shape;
	}

	@Override
	public void readFrom(BinaryReader reader) throws IOException {
		shape = new BlipStoreEntryAtom();
		((BlipStoreEntryAtom) shape).setOptions(reader.readShort());
		((BlipStoreEntryAtom) shape).setRecordType(reader.readShort());
		((BlipStoreEntryAtom) shape).setLength(reader.readInt());
		((BlipStoreEntryAtom) shape).setWin32Type(reader.readByte());
		((BlipStoreEntryAtom) shape).setMacType(reader.readByte());
		((BlipStoreEntryAtom) shape).setUid(reader.readBytes(16));
		((BlipStoreEntryAtom) shape).setTag(reader.readShort());
		((BlipStoreEntryAtom) shape).setSize(reader.readInt());
		((BlipStoreEntryAtom) shape).setRefCount(reader.readInt());
		((BlipStoreEntryAtom) shape).setOffset(reader.readInt());
		((BlipStoreEntryAtom) shape).setUnused1(reader.readByte());
		((BlipStoreEntryAtom) shape).setNameLength(reader.readByte());
		((BlipStoreEntryAtom) shape).setUnused2(reader.readByte());
		((BlipStoreEntryAtom) shape).setUnused3(reader.readByte());
		((BlipStoreEntryAtom) shape).setNameData(reader.readBytes(shape.getLength() - 36));
	}

	@Override
	public void setShape(EscherAtom shape) {
		// -4089 is 0xF007 read as a signed 16-bit value; an atom of any other type is ignored
		// without error.
		if (shape.getRecordType() == -4089)
			this.shape = shape;
	}

	@Override
	public void writeTo(BinaryWriter writer) throws IOException {
		writer.writeShort(((BlipStoreEntryAtom) shape).getOptions());
		writer.writeShort(((BlipStoreEntryAtom) shape).getRecordType());
		// The stored length is written back as is, not recomputed from the name data, so it has to
		// be updated whenever the name bytes change length.
		writer.writeInt(((BlipStoreEntryAtom) shape).getLength());
		writer.writeByte(((BlipStoreEntryAtom) shape).getWin32Type());
		writer.writeByte(((BlipStoreEntryAtom) shape).getMacType());
		writer.writeBytes(((BlipStoreEntryAtom) shape).getUid());
		writer.writeShort(((BlipStoreEntryAtom) shape).getTag());
		writer.writeInt(((BlipStoreEntryAtom) shape).getSize());
		writer.writeInt(((BlipStoreEntryAtom) shape).getRefCount());
		writer.writeInt(((BlipStoreEntryAtom) shape).getOffset());
		writer.writeByte(((BlipStoreEntryAtom) shape).getUnused1());
		writer.writeByte(((BlipStoreEntryAtom) shape).getNameLength());
		writer.writeByte(((BlipStoreEntryAtom) shape).getUnused2());
		writer.writeByte(((BlipStoreEntryAtom) shape).getUnused3());
		writer.writeBytes(((BlipStoreEntryAtom) shape).getNameData());
	}
}
