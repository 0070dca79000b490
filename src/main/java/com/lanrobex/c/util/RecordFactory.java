/*
 * Maps record and property type codes to the classes that hold them. readRecord and readContainer
 * pick a wrapper for each type read from the stream, attach an empty model object to it and let
 * the wrapper fill it; ContainerRecord.readFrom calls them for every child, and readContainer
 * calls back into ContainerRecord, so the two recurse through the whole record tree. wrapRecord
 * goes the other way for writing, pairing an atom already in memory with the wrapper for its type.
 * createProperty chooses a property class from the bits of a property id.
 */
package com.lanrobex.c.util;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.office.escher.EscherProperty;
import com.lanrobex.office.escher.RecordGroup;
import com.lanrobex.escher.model.atom.BlipStoreEntryAtom;
import com.lanrobex.escher.model.atom.ChildAnchorAtom;
import com.lanrobex.escher.model.atom.ClientDataAtom;
import com.lanrobex.escher.model.atom.ClientTextboxAtom;
import com.lanrobex.escher.model.atom.DrawingGroupAtom;
import com.lanrobex.escher.model.atom.GroupShapeAtom;
import com.lanrobex.escher.model.atom.PropertyListAtom;
import com.lanrobex.escher.model.atom.ShapeAtom;
import com.lanrobex.office.escher.records.ChartRecord;
import com.lanrobex.office.escher.records.DataRecord;
import com.lanrobex.office.escher.records.DimensionRecord;
import com.lanrobex.office.escher.records.ListRecord;
import com.lanrobex.office.escher.records.OptionRecord;
import com.lanrobex.escher.model.atom.record.BlipStoreEntryRecord;
import com.lanrobex.escher.model.atom.record.ChartHolder;
import com.lanrobex.escher.model.atom.record.ChildAnchorRecord;
import com.lanrobex.escher.model.atom.record.ClientDataRecord;
import com.lanrobex.escher.model.atom.record.ClientTextboxRecord;
import com.lanrobex.escher.model.atom.record.DataHolder;
import com.lanrobex.escher.model.atom.record.DimensionHolder;
import com.lanrobex.escher.model.atom.record.DrawingGroupRecord;
import com.lanrobex.escher.model.atom.record.GroupShapeRecord;
import com.lanrobex.escher.model.atom.record.ListHolder;
import com.lanrobex.escher.model.atom.record.OptionHolder;
import com.lanrobex.escher.model.atom.record.PropertyListRecord;
import com.lanrobex.office.escher.blocks.ContainerBlock;
import com.lanrobex.office.escher.blocks.DocumentBlock;
import com.lanrobex.office.escher.blocks.EmptyBlock;
import com.lanrobex.office.escher.blocks.ShapeBlock;
import com.lanrobex.office.escher.blocks.ShapeGroupBlock;
import com.lanrobex.office.escher.blocks.SlideListBlock;
import com.lanrobex.office.escher.blocks.SlideViewBlock;
import com.lanrobex.c.e.container.ContainerRecord;
import com.lanrobex.c.e.container.ShapeRecord;
import com.lanrobex.c.e.property.ColorProperty;
import com.lanrobex.c.e.property.ComplexProperty;
import com.lanrobex.c.e.property.DataProperty;
import com.lanrobex.c.e.property.EnumProperty;
import com.lanrobex.c.e.property.FlagProperty;
import com.lanrobex.c.e.property.SimpleProperty;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.office.types.PropertyTypes;

import java.io.IOException;

/**
 * 解析器的公用方法类
 * 
 */
public class RecordFactory {

	/**
	 * The record must already hold its atom via setShape; readFrom fills that atom from the
	 * reader, and the atom is then returned.
	 */
	private static EscherAtom parseAtom(ShapeRecord record, BinaryReader reader)
			throws IOException {
		record.readFrom(reader);
		return record.getShape();
	}

	/**
	 * Same as parseAtom for containers: the header set through setHeader is filled by readFrom and
	 * returned.
	 */
	private static RecordGroup parseGroup(ContainerRecord record,
			BinaryReader reader) throws IOException {
		record.readFrom(reader);
		return record.getHeader();
	}

	/**
	 * For complex ids, body becomes the length of the zero-filled data array, so id 0x8145 with
	 * body 20 gives a property with 20 bytes to be filled later; for other ids body is the value
	 * itself.
	 */
	public static EscherProperty createProperty(short id, int body) {
		// Bit 0x8000 marks a complex property, and the type lookup uses only the low 14 bits, so
		// id 0x8145 is complex and is looked up as 0x0145.
		boolean isComplex = (id & 0x8000) != 0;
		byte type = PropertyTypes.getType((short) (id & 0x3fff));
		// Types 1 to 4 get their matching class and any other type gets a SimpleProperty, so an
		// unknown type still yields a property and never fails here.
		if (!isComplex) {
			switch (type) {
			case SimpleProperty.TYPE_SIMPLE:
				return new SimpleProperty(id, body);
			case FlagProperty.TYPE_FLAG:
				return new FlagProperty(id, body);
			case ColorProperty.TYPE_COLOR:
				return new ColorProperty(id, body);
			case EnumProperty.TYPE_ENUM:
				return new EnumProperty(id, body);
			default:
				return new SimpleProperty(id, body);
			}
		} else {
			switch (type) {
			case DataProperty.TYPE_DATA:
				return new DataProperty(id, body);
			// This case matches a type code of 6, the value of HEADER_SIZE; any other complex
			// type, including 5, gives a DataProperty.
			case ComplexProperty.HEADER_SIZE:
				return new ComplexProperty(id, body);
			default:
				return new DataProperty(id, body);
			}
		}
	}

	/**
	 * 为EscherRecord创建record
	 * 
	 * @throws IOException
	 */
	public static EscherAtom readRecord(short type, BinaryReader br)
			throws IOException {
		// The type codes are signed shorts, so a type read as 0xF006 arrives as -4090. The reader
		// must be at the start of the record's header, as ContainerRecord.readFrom arranges by
		// stepping back over the bytes it peeked. Each case pairs a wrapper with a fresh empty
		// atom, and parseAtom lets the wrapper read the record into it.
		switch (type) {
		case -4090:
			DrawingGroupRecord drawingGroupRecord = new DrawingGroupRecord();
			drawingGroupRecord.setShape(new DrawingGroupAtom());
			return parseAtom(drawingGroupRecord, br);
		case -4089:
			BlipStoreEntryRecord blipStoreEntryRecord = new BlipStoreEntryRecord();
			blipStoreEntryRecord.setShape(new BlipStoreEntryAtom());
			return parseAtom(blipStoreEntryRecord, br);
		case -4088:
			GroupShapeRecord drawingRecord = new GroupShapeRecord();
			drawingRecord.setShape(new GroupShapeAtom());
			return parseAtom(drawingRecord, br);
		case -4087:
			ChartHolder groupShapeRecord = new ChartHolder();
			groupShapeRecord.setShape(new ChartRecord());
			return parseAtom(groupShapeRecord, br);
		case -4086:
			DimensionHolder shapeAtomRecord = new DimensionHolder();
			shapeAtomRecord.setShape(new DimensionRecord());
			return parseAtom(shapeAtomRecord, br);
		case -4085:
			PropertyListRecord propertyListRecord = new PropertyListRecord();
			propertyListRecord.setShape(new PropertyListAtom());
			return parseAtom(propertyListRecord, br);
		// ContainerRecord sends -4083 and -4079 here even when their verInst marks them as
		// containers, so they are always parsed as atoms.
		case -4083:
			ClientTextboxRecord clientTextboxRecord = new ClientTextboxRecord();
			clientTextboxRecord.setShape(new ClientTextboxAtom());
			return parseAtom(clientTextboxRecord, br);
		case -4081:
			ChildAnchorRecord childAnchorRecord = new ChildAnchorRecord();
			childAnchorRecord.setShape(new ChildAnchorAtom());
			return parseAtom(childAnchorRecord, br);
		case -4080:
			com.lanrobex.escher.model.atom.record.ShapeRecord clientAnchorRecord = new com.lanrobex.escher.model.atom.record.ShapeRecord();
			clientAnchorRecord.setShape(new ShapeAtom());
			return parseAtom(clientAnchorRecord, br);
		case -4079:
			ClientDataRecord clientDataRecord = new ClientDataRecord();
			clientDataRecord.setShape(new ClientDataAtom());
			return parseAtom(clientDataRecord, br);
		case -3810:
			ListHolder splitMenuColorsRecord = new ListHolder();
			splitMenuColorsRecord.setShape(new ListRecord());
			return parseAtom(splitMenuColorsRecord, br);
		case -3806:
			OptionHolder optionHolder = new OptionHolder();
			optionHolder.setShape(new OptionRecord());
			// Each -3806 record prints a line to standard output before it is parsed.
			System.out.println("3rdOPT IN escherUtil line 123");
			return parseAtom(optionHolder, br);
		// Any type not listed, including -4084 and -4082, is read as generic data, so unknown
		// records still parse and keep their place in the tree.
		default:
			DataHolder dataHolder = new DataHolder();
			dataHolder.setShape(new DataRecord());
			return parseAtom(dataHolder, br);
		}
	}

	/**
	 * Used on the write path: ContainerRecord.writeTo calls writeTo on the result. The type table
	 * must stay in step with readRecord; a type added to only one switch falls to DataHolder in
	 * the other, and the atom would then be written by a different wrapper than the one that read
	 * it.
	 */
	public static ShapeRecord wrapRecord(EscherAtom atom) {
		switch (atom.getType()) {
		case -4090:
			DrawingGroupRecord drawingGroupRecord = new DrawingGroupRecord();
			drawingGroupRecord.setShape(atom);
			return drawingGroupRecord;
		case -4089:
			BlipStoreEntryRecord blipStoreEntryRecord = new BlipStoreEntryRecord();
			blipStoreEntryRecord.setShape(atom);
			return blipStoreEntryRecord;
		case -4088:
			GroupShapeRecord drawingRecord = new GroupShapeRecord();
			drawingRecord.setShape(atom);
			return drawingRecord;
		case -4087:
			ChartHolder groupShapeRecord = new ChartHolder();
			groupShapeRecord.setShape(atom);
			return groupShapeRecord;
		case -4086:
			DimensionHolder shapeAtomRecord = new DimensionHolder();
			shapeAtomRecord.setShape(atom);
			return shapeAtomRecord;
		case -4085:
			PropertyListRecord propertyListRecord = new PropertyListRecord();
			propertyListRecord.setShape(atom);
			return propertyListRecord;
		case -4083:
			ClientTextboxRecord clientTextboxRecord = new ClientTextboxRecord();
			clientTextboxRecord.setShape(atom);
			return clientTextboxRecord;
		case -4081:
			ChildAnchorRecord childAnchorRecord = new ChildAnchorRecord();
			childAnchorRecord.setShape(atom);
			return childAnchorRecord;
		case -4080:
			com.lanrobex.escher.model.atom.record.ShapeRecord clientAnchorRecord = new com.lanrobex.escher.model.atom.record.ShapeRecord();
			clientAnchorRecord.setShape(atom);
			return clientAnchorRecord;
		case -4079:
			ClientDataRecord clientDataRecord = new ClientDataRecord();
			clientDataRecord.setShape(atom);
			return clientDataRecord;
		case -3810:
			ListHolder splitMenuColorsRecord = new ListHolder();
			splitMenuColorsRecord.setShape(atom);
			return splitMenuColorsRecord;
		case -3806:
			OptionHolder optionHolder = new OptionHolder();
			optionHolder.setShape(atom);
			return optionHolder;
		// Types without a case get a DataHolder, as in readRecord.
		default:
			DataHolder dataHolder = new DataHolder();
			dataHolder.setShape(atom);
			return dataHolder;
		}
	}

	/**
	 * read block
	 * 
	 * @throws IOException
	 */
	public static RecordGroup readContainer(short type, BinaryReader br)
			throws IOException {
		ContainerRecord record = new ContainerRecord();
		switch (type) {
		case -4096:
			record.setHeader(new ContainerBlock());
			return parseGroup(record, br);
		case -4095:
			record.setHeader(new SlideListBlock());
			return parseGroup(record, br);
		case -4094:
			record.setHeader(new DocumentBlock());
			return parseGroup(record, br);
		case -4093:
			record.setHeader(new SlideViewBlock());
			return parseGroup(record, br);
		case -4092:
			record.setHeader(new ShapeBlock());
			return parseGroup(record, br);
		case -4091:
			record.setHeader(new ShapeGroupBlock());
			return parseGroup(record, br);
		// Container types outside -4096 to -4091 get an EmptyBlock, which still takes all of the
		// container's children.
		default:
			record.setHeader(new EmptyBlock());
			return parseGroup(record, br);
		}
	}
}
