/*
 * Reads and writes a record carrying a width and a height after the 8-byte header, kept as a
 * DimensionRecord in the inherited shape field. readFrom builds a fresh record each time, and
 * setShape only accepts an atom of type 0xf00a. ShapePropertyReader looks up that same type to
 * read a shape's width.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.c.e.container.ShapeRecord;
import com.lanrobex.office.escher.records.DimensionRecord;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * 尺寸结构
 */
public class DimensionHolder extends ShapeRecord {
	@Override
	public EscherAtom getShape() {
		return this.getDimensionRecord();
	}

	public DimensionRecord getDimensionRecord() {
		// Returns null before readFrom or an accepted setShape, and throws ClassCastException if
		// shape holds another atom class.
		return (DimensionRecord) shape;
	}

	/**
	 * Field order is an 8-byte header (short, short, int) then width and height; writeTo must
	 * keep the same order.
	 */
	@Override
	public void readFrom(BinaryReader br) throws IOException {
		this.shape = new DimensionRecord();
		this.shape.setOptions(br.readShort());
		this.shape.setType(br.readShort());
		// The length is stored but not used to size the body; width and height are read as two
		// ints whatever it holds.
		this.shape.setLength(br.readInt());
		((DimensionRecord) this.shape).setWidth(br.readInt());
		((DimensionRecord) this.shape).setHeight(br.readInt());
	}

	@Override
	public void setShape(EscherAtom shape) {
		// Atoms of other types are dropped silently, so a caller cannot tell whether the
		// replacement took effect.
		if (shape.getType() == (short) 0xf00a) {
			this.shape = shape;
		}
	}

	@Override
	public void writeTo(BinaryWriter bw) throws IOException {
		bw.writeShort(this.shape.getOptions());
		bw.writeShort(this.shape.getType());
		bw.writeInt(this.shape.getLength());
		bw.writeInt(((DimensionRecord) this.shape).getWidth());
		// Width precedes height here, matching the read order in readFrom.
		bw.writeInt(((DimensionRecord) this.shape).getHeight());
	}
}
