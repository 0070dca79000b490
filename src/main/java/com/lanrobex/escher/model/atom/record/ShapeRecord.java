/*
 * Reads and writes an 0xF010 record as a ShapeAtom in one of three layouts chosen by body length.
 * A four-byte body is kept whole as data and marked empty; a body under 18 bytes has four shorts
 * plus any remainder and is marked simple; a longer body has nine shorts plus any remainder.
 * writeTo rebuilds the length and the byte order from the empty and simple flags, so those flags
 * must match the stored fields.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.escher.model.atom.ShapeAtom;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * 0xF010 #EscherClientAnchorRecord
 */
public class ShapeRecord extends com.lanrobex.c.e.container.ShapeRecord {

	@Override
	public EscherAtom getShape() {
		return getShapeRecord();
	}

	public ShapeAtom getShapeRecord() {
		return (ShapeAtom) shape;
	}

	@Override
	public void readFrom(BinaryReader reader) throws IOException {
		shape = new ShapeAtom();
		shape.setOptions(reader.readShort());
		shape.setRecordType(reader.readShort());
		int lengthLeft = reader.readInt();
		shape.setLength(lengthLeft);
		// a four-byte body is kept as raw data only
		if (lengthLeft != 4) {
			((ShapeAtom) shape).setLeft(reader.readShort());
			((ShapeAtom) shape).setTop(reader.readShort());
			((ShapeAtom) shape).setRight(reader.readShort());
			((ShapeAtom) shape).setBottom(reader.readShort());
			// With length 18, eight bytes go to the four shorts and the remaining 10 pass the
			// check below, leaving no raw data; with length 12, 4 bytes remain and are kept as
			// data.
			lengthLeft -= 8;
			if (lengthLeft >= 10) {
				((ShapeAtom) shape).setExtra1(reader.readShort());
				((ShapeAtom) shape).setExtra2(reader.readShort());
				((ShapeAtom) shape).setExtra3(reader.readShort());
				((ShapeAtom) shape).setExtra4(reader.readShort());
				((ShapeAtom) shape).setExtra5(reader.readShort());
				((ShapeAtom) shape).setSimple(false);
				lengthLeft -= 10;
			} else {
				((ShapeAtom) shape).setSimple(true);
			}
		} else {
			((ShapeAtom) shape).setEmpty(true);
		}
		byte[] data = new byte[0];
		if (lengthLeft > 0) {
			data = reader.readBytes(lengthLeft);
		}
		((ShapeAtom) shape).setData(data);
	}

	@Override
	public void setShape(EscherAtom shape) {
		// -4080 is 0xF010 as a signed short.
		if (shape.getRecordType() == -4080)
			this.shape = shape;
	}

	@Override
	public void writeTo(BinaryWriter writer) throws IOException {
		writer.writeShort(shape.getOptions());
		writer.writeShort(shape.getRecordType());
		// The written length is the data size alone when empty, plus 8 when simple or 18
		// otherwise; a simple atom with 4 data bytes writes 12.
		int length = ((ShapeAtom) shape).getData().length;
		if (!((ShapeAtom) shape).isEmpty()) {
			length += ((ShapeAtom) shape).isSimple() ? 8 : 18;
		}
		writer.writeInt(length);
		if (((ShapeAtom) shape).isEmpty()) {
			writer.writeBytes(((ShapeAtom) shape).getData());
		} else {
			writer.writeShort(((ShapeAtom) shape).getLeft());
			writer.writeShort(((ShapeAtom) shape).getTop());
			writer.writeShort(((ShapeAtom) shape).getRight());
			writer.writeShort(((ShapeAtom) shape).getBottom());
			if (!((ShapeAtom) shape).isSimple()) {
				writer.writeShort(((ShapeAtom) shape).getExtra1());
				writer.writeShort(((ShapeAtom) shape).getExtra2());
				writer.writeShort(((ShapeAtom) shape).getExtra3());
				writer.writeShort(((ShapeAtom) shape).getExtra4());
				writer.writeShort(((ShapeAtom) shape).getExtra5());
			}
			writer.writeBytes(((ShapeAtom) shape).getData());
		}
	}
}
