/*
 * Reads and writes a property-table record. After the 8-byte header come fixed entries, each a
 * short id and an int value, followed by the extra bytes of the data-carrying properties in the
 * same order. readOptions builds every property through RecordFactory, then makes a second pass to
 * pull each DataProperty's bytes, handing complex ones to ArrayRecord. writeTo mirrors this
 * two-part layout, and findOption searches the parsed list by id.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.office.escher.EscherProperty;
import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.c.e.container.ShapeRecord;
import com.lanrobex.c.e.property.ComplexProperty;
import com.lanrobex.c.e.property.DataProperty;
import com.lanrobex.office.escher.property.records.ArrayRecord;
import com.lanrobex.office.escher.property.records.BaseRecord;
import com.lanrobex.office.escher.property.records.WriteBytesRecord;
import com.lanrobex.office.escher.records.OptionRecord;
import com.lanrobex.c.util.RecordFactory;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选项结构
 */
public class OptionHolder extends ShapeRecord {
	@Override
	public EscherAtom getShape() {
		return this.getOptionRecord();
	}

	public OptionRecord getOptionRecord() {
		return (OptionRecord) shape;
	}

	/**
	 * Linear scan that returns the first property whose id equals type, or null when no record is
	 * held or nothing matches.
	 */
	public EscherProperty findOption(short type) {
		EscherProperty escherProperty;

		if (shape != null) {
			for (Iterator iterator = getOptionRecord().getOptionList().iterator(); iterator.hasNext(); ) {
				escherProperty = (EscherProperty) iterator.next();
				if (escherProperty.getId() == type) {
					return escherProperty;
				}
			}
		}
		return null;
	}

	@Override
	public void readFrom(BinaryReader br) throws IOException {
		this.shape = new OptionRecord();
		this.shape.setOptions(br.readShort());
		this.shape.setType(br.readShort());
		this.shape.setLength(br.readInt());
		((OptionRecord) this.shape).setOptionList(readOptions(br));
	}

	private List<EscherProperty> readOptions(BinaryReader br) throws IOException {
		EscherProperty property;
		List options = new ArrayList();
		// The count is taken from the record just filled with the header, so this must run after
		// the header fields are set in readFrom.
		int count = this.shape.getCount();
		for (int i = 0; i < count; ++i) {
			// Java evaluates arguments left to right, so the short id is read before the int
			// value, matching each fixed entry's order.
			property = RecordFactory.createProperty(br.readShort(),
					br.readInt());
			options.add(property);
		}
		// Second pass: data blocks follow all fixed entries, so they can only be read once every
		// entry is parsed, and in list order.
		for (Iterator iterator = options.iterator(); iterator.hasNext(); ) {
			property = (EscherProperty) iterator.next();
			if (!(property instanceof DataProperty)) continue;
			// Only DataProperty instances reach this point; complex ones have their bytes read by
			// ArrayRecord rather than as a flat block.
			if (property instanceof ComplexProperty) {
				new ArrayRecord((ComplexProperty) property).read(br);
				continue;
			}
			DataProperty dataProperty = (DataProperty) property;
			// For a plain data property the value field holds the byte count of its data; a
			// negative count is refused.
			int length = dataProperty.getValue();
			if (length < 0) {
				throw new IOException("Invalid property data length: " + length);
			}
			dataProperty.setData(br.readBytes(length));
		}
		return options;
	}

	@Override
	public void setShape(EscherAtom shape) {
		// Only an atom of type 0xf122, the type ShapePropertyReader.hasFlagOption looks up,
		// replaces the held record.
		if (shape.getType() == (short) 0xf122) {
			this.shape = shape;
		}
	}

	@Override
	public void writeTo(BinaryWriter bw) throws IOException {
		bw.writeShort(this.shape.getOptions());
		bw.writeShort(this.shape.getType());
		// The third header field is written from getOptionCount, whereas readFrom stored that slot
		// through setLength.
		bw.writeInt(this.getOptionRecord().getOptionCount());
		for (EscherProperty property : getOptionRecord().getOptionList()) {
			// Each property starts as a BaseRecord and is replaced by an ArrayRecord when complex,
			// matching how readOptions parsed the entry.
			BaseRecord record = new BaseRecord(property);
			if (property instanceof ComplexProperty) {
				record = new ArrayRecord((ComplexProperty) property);
			}
			record.writeTo(bw);
		}
		// Data blocks are written after every fixed entry, in list order, mirroring the second
		// pass of readOptions.
		for (EscherProperty property : getOptionRecord().getOptionList()) {
			if (property instanceof DataProperty) {
				new WriteBytesRecord((DataProperty) property).writeData(bw);
			}
		}
	}
}
