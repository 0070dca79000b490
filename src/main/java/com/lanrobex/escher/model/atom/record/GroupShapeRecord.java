package com.lanrobex.escher.model.atom.record;

import com.lanrobex.escher.model.EscherRecord;
import com.lanrobex.escher.model.atom.GroupShapeAtom;
import com.lanrobex.escher.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * 0xF008
 */
public class GroupShapeRecord extends com.lanrobex.escher.model.container.RecordSerializer {

	@Override
	public EscherRecord getShape() {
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
	public void setShape(EscherRecord shape) {
		if (shape.getRecordType() == -4088)
			this.shape = shape;
	}

	@Override
	public void writeTo(BinaryWriter writer) throws IOException {
		writer.writeShort(shape.getOptions());
		writer.writeShort(shape.getRecordType());
		writer.writeInt(shape.getLength());
		writer.writeInt(((GroupShapeAtom) shape).getFirstShapeId());
		writer.writeInt(((GroupShapeAtom) shape).getLastShapeId());
	}
}
