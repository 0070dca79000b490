/*
 * Reads and writes a fixed-size chart record, kept as a ChartRecord in the inherited shape field.
 * readFrom replaces that field with a new record and fills it in stream order. writeTo emits the
 * same fields back in the same order. setShape swaps in an atom only when its type is 0xf009, the
 * type ShapeSearcher.getChartHolder also looks up.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.c.e.container.ShapeRecord;
import com.lanrobex.office.escher.records.ChartRecord;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * 图表结构
 */
public class ChartHolder extends ShapeRecord {
	@Override
	public EscherAtom getShape() {
		return this.getChartRecord();
	}

	public ChartRecord getChartRecord() {
		// The cast throws ClassCastException when shape holds an atom of another class, and yields
		// null when shape has never been assigned.
		return (ChartRecord) shape;
	}

	/**
	 * Reads an 8-byte header and then four ints (16 bytes). Each value keeps its position, and
	 * writeTo writes them back in the same order.
	 */
	@Override
	public void readFrom(BinaryReader br) throws IOException {
		this.shape = new ChartRecord();
		this.shape.setOptions(br.readShort());
		this.shape.setType(br.readShort());
		// The stored length is kept as read but does not size the body; the four values below are
		// read whatever it says.
		this.shape.setLength(br.readInt());
		((ChartRecord) this.shape).setValue1(br.readInt());
		((ChartRecord) this.shape).setValue2(br.readInt());
		((ChartRecord) this.shape).setValue3(br.readInt());
		((ChartRecord) this.shape).setValue4(br.readInt());
	}

	@Override
	public void setShape(EscherAtom shape) {
		// An atom of any other type is ignored without error, leaving the held shape unchanged; a
		// null argument throws NullPointerException on getType.
		if (shape.getType() == (short) 0xf009) {
			this.shape = shape;
		}
	}

	@Override
	public void writeTo(BinaryWriter bw) throws IOException {
		bw.writeShort(this.shape.getOptions());
		bw.writeShort(this.shape.getType());
		// The length is written back from the stored field, not recomputed from the values that
		// follow.
		bw.writeInt(this.shape.getLength());
		bw.writeInt(((ChartRecord) this.shape).getValue1());
		bw.writeInt(((ChartRecord) this.shape).getValue2());
		bw.writeInt(((ChartRecord) this.shape).getValue3());
		bw.writeInt(((ChartRecord) this.shape).getValue4());
	}
}
