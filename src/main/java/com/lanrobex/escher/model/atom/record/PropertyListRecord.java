/*
 * Parses and writes an 0xF00B property list into a PropertyListAtom in two passes. The first pass
 * builds one entry per property (a short id and an int value) through RecordFactory, and the
 * second reads, in the same order, each DataProperty's variable data, using ArrayRecord for
 * ComplexProperty arrays. writeTo mirrors this, writing all entries before any data.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.office.escher.EscherProperty;
import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.escher.model.atom.PropertyListAtom;
import com.lanrobex.c.e.property.ComplexProperty;
import com.lanrobex.c.e.property.DataProperty;
import com.lanrobex.office.escher.property.records.ArrayRecord;
import com.lanrobex.office.escher.property.records.BaseRecord;
import com.lanrobex.office.escher.property.records.WriteBytesRecord;
import com.lanrobex.c.util.RecordFactory;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 0xF00B #EscherOptRecord
 */
public class PropertyListRecord extends com.lanrobex.c.e.container.ShapeRecord {

	@Override
	public EscherAtom getShape() {
		return getPropertyList();
	}

	public PropertyListAtom getPropertyList() {
		return (PropertyListAtom) shape;
	}

	public EscherProperty findProperty(short propertyId) {

		// When no atom has been read or set, the lookup returns null instead of failing; when ids
		// repeat, the first match in list order wins.
		if (shape != null) {
			for (EscherProperty property : ((PropertyListAtom) shape).getProperties()) {
				if (property.getId() == propertyId) {
					return property;
				}
			}
		}
		return null;
	}

	@Override
	public void readFrom(BinaryReader reader) throws IOException {
		shape = new PropertyListAtom();
		shape.setOptions(reader.readShort());
		shape.setRecordType(reader.readShort());
		shape.setLength(reader.readInt());
		// The end offset is taken before parsing and restored after it, so the reader lands just
		// past the declared body whatever the properties consumed.
		int end = reader.offset + shape.getLength();
		List<EscherProperty> properties = readProperties(reader);
		((PropertyListAtom) shape).setProperties(properties);
		reader.offset = end;
	}

	private List<EscherProperty> readProperties(BinaryReader reader) throws IOException {
		// The property count comes from the instance bits of the options word, not from the byte
		// length.
		int propertyCount = shape.getInstance();
		List<EscherProperty> properties = new ArrayList<EscherProperty>();
		for (int i = 0; i < propertyCount; i++) {
			properties.add(RecordFactory.createProperty(reader.readShort(), reader.readInt()));
		}
		for (EscherProperty property : properties) {
			if (property instanceof DataProperty) {
				if (property instanceof ComplexProperty) {
					new ArrayRecord((ComplexProperty) property).read(reader);
				} else {
					((DataProperty) property).setData(reader.readBytes(((DataProperty) property).getValue()));
				}
			}
		}
		return properties;
	}

	@Override
	public void setShape(EscherAtom shape) {
		// A null argument installs an empty PropertyListAtom instead of keeping null; -4085 is
		// 0xF00B as a signed short.
		if (shape == null) {
			this.shape = new PropertyListAtom();
		} else if (shape.getRecordType() == -4085) {
			this.shape = shape;
		}
	}

	@Override
	public void writeTo(BinaryWriter writer) throws IOException {
		writer.writeShort(shape.getOptions());
		writer.writeShort(shape.getRecordType());
		writer.writeInt(((PropertyListAtom) shape).getPropertyCount());
		for (EscherProperty property : ((PropertyListAtom) shape).getProperties()) {
			BaseRecord record = new BaseRecord(property);
			if (property instanceof ComplexProperty) {
				record = new ArrayRecord((ComplexProperty) property);
			}
			record.writeTo(writer);
		}
		for (EscherProperty property : ((PropertyListAtom) shape).getProperties()) {
			if (property instanceof DataProperty) {
				new WriteBytesRecord((DataProperty) property).writeData(writer);
			}
		}
	}
}
