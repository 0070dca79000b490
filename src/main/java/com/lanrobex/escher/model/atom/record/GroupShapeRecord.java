/*
 * Converts an 0xF008 record to and from a GroupShapeAtom. The eight-byte header of options, type
 * and length is followed by two ints, the first and last shape id, and readFrom and writeTo handle
 * the fields in the same order.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.escher.model.atom.GroupShapeAtom;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * 0xF008
 */
public class GroupShapeRecord extends com.lanrobex.c.e.container.ShapeRecord {

	@Override
	public EscherAtom getShape() {
		return getGroupShape();
	}

	public GroupShapeAtom getGroupShape() {
		return (GroupShapeAtom) shape;
	}

	@Override
	public void readFrom(BinaryReader reader) throws IOException {
		shape = new GroupShapeAtom();
		shape.setOptions(reader.readShort());
		shape.setRecordType(reader.readShort());
		shape.setLength(reader.readInt());
		((GroupShapeAtom) shape).setFirstShapeId(reader.readInt());
		((GroupShapeAtom) shape).setLastShapeId(reader.readInt());
	}

	@Override
	public void setShape(EscherAtom shape) {
		// -4088 is 0xF008 as a signed short; mismatched atoms are dropped without error.
		if (shape.getRecordType() == -4088)
			this.shape = shape;
	}

	@Override
	public void writeTo(BinaryWriter writer) throws IOException {
		writer.writeShort(shape.getOptions());
		writer.writeShort(shape.getRecordType());
		// The stored length is written as is, not recomputed from the two ids.
		writer.writeInt(shape.getLength());
		writer.writeInt(((GroupShapeAtom) shape).getFirstShapeId());
		writer.writeInt(((GroupShapeAtom) shape).getLastShapeId());
	}
}
