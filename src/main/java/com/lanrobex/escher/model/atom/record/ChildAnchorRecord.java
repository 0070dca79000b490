/*
 * Converts an 0xF00F record to and from a ChildAnchorAtom. The eight-byte header of options, type
 * and length is followed by four ints, dx1, dy1, dx2 and dy2; readFrom builds a fresh atom each
 * time, and writeTo emits the fields in the same order.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.escher.model.atom.ChildAnchorAtom;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * 0xF00F #EscherChildAnchorRecord
 */
public class ChildAnchorRecord extends com.lanrobex.c.e.container.ShapeRecord {

	@Override
	public EscherAtom getShape() {
		return getChildAnchor();
	}

	public ChildAnchorAtom getChildAnchor() {
		return (ChildAnchorAtom) shape;
	}

	@Override
	public void readFrom(BinaryReader reader) throws IOException {
		shape = new ChildAnchorAtom();
		shape.setOptions(reader.readShort());
		shape.setRecordType(reader.readShort());
		shape.setLength(reader.readInt());
		((ChildAnchorAtom) shape).setDx1(reader.readInt());
		((ChildAnchorAtom) shape).setDy1(reader.readInt());
		((ChildAnchorAtom) shape).setDx2(reader.readInt());
		((ChildAnchorAtom) shape).setDy2(reader.readInt());
	}

	@Override
	public void setShape(EscherAtom shape) {
		// -4081 is 0xF00F as a signed short; an atom of another type leaves the current one in
		// place.
		if (shape.getRecordType() == -4081)
			this.shape = shape;
	}

	@Override
	public void writeTo(BinaryWriter writer) throws IOException {
		writer.writeShort(shape.getOptions());
		writer.writeShort(shape.getRecordType());
		// The length goes out as stored, not recomputed from the four coordinates.
		writer.writeInt(shape.getLength());
		writer.writeInt(((ChildAnchorAtom) shape).getDx1());
		writer.writeInt(((ChildAnchorAtom) shape).getDy1());
		writer.writeInt(((ChildAnchorAtom) shape).getDx2());
		writer.writeInt(((ChildAnchorAtom) shape).getDy2());
	}
}
