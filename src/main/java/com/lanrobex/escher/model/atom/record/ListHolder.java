/*
 * Reads and writes a fixed-size record of four ints after the 8-byte header. It follows the same
 * layout and flow as ChartHolder but is typed as ListRecord. setShape only accepts an atom whose
 * type is 0xf11e, and readFrom always builds a new ListRecord, replacing whatever shape was held.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.c.e.container.ShapeRecord;
import com.lanrobex.office.escher.records.ListRecord;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * 列表结构
 */
public class ListHolder extends ShapeRecord {
	@Override
	public EscherAtom getShape() {
		return this.getListRecord();
	}

	public ListRecord getListRecord() {
		// Returns null before readFrom or an accepted setShape, and throws ClassCastException if
		// shape holds another atom class.
		return (ListRecord) shape;
	}

	/**
	 * Reads an 8-byte header and then four ints. The order must match writeTo exactly, or
	 * round-tripped records shift.
	 */
	@Override
	public void readFrom(BinaryReader br) throws IOException {
		this.shape = new ListRecord();
		this.shape.setOptions(br.readShort());
		this.shape.setType(br.readShort());
		// The length is kept as read but not checked against the four ints that follow.
		this.shape.setLength(br.readInt());
		((ListRecord) this.shape).setValue1(br.readInt());
		((ListRecord) this.shape).setValue2(br.readInt());
		((ListRecord) this.shape).setValue3(br.readInt());
		((ListRecord) this.shape).setValue4(br.readInt());
	}

	@Override
	public void setShape(EscherAtom shape) {
		// Any other type leaves the current shape in place without signalling.
		if (shape.getType() == (short) 0xf11e) {
			this.shape = shape;
		}
	}

	@Override
	public void writeTo(BinaryWriter bw) throws IOException {
		bw.writeShort(this.shape.getOptions());
		bw.writeShort(this.shape.getType());
		// The length comes from the stored field, not from the body size, so a hand-built record
		// needs it set to match.
		bw.writeInt(this.shape.getLength());
		bw.writeInt(((ListRecord) this.shape).getValue1());
		bw.writeInt(((ListRecord) this.shape).getValue2());
		bw.writeInt(((ListRecord) this.shape).getValue3());
		bw.writeInt(((ListRecord) this.shape).getValue4());
	}
}
