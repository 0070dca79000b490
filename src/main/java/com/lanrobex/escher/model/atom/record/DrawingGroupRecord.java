/*
 * Serializes an 0xF006 record as a DrawingGroupAtom: four counter ints follow the header, then
 * cluster entries of two ints each. readFrom works out the entry count from the declared length,
 * while writeTo writes the stored length and then every entry in the array, so length and array
 * size must be kept in agreement by whoever edits the atom.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.escher.model.atom.DrawingGroupAtom;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 0xF006
 */
public class DrawingGroupRecord extends com.lanrobex.c.e.container.ShapeRecord {

	@Override
	public EscherAtom getShape() {
		return getDrawingGroup();
	}

	public DrawingGroupAtom getDrawingGroup() {
		return (DrawingGroupAtom) shape;
	}

	@Override
	public void readFrom(BinaryReader reader) throws IOException {
		shape = new DrawingGroupAtom();
		((DrawingGroupAtom) shape).setOptions(reader.readShort());
		((DrawingGroupAtom) shape).setRecordType(reader.readShort());
		int length;
		((DrawingGroupAtom) shape).setLength((length = reader.readInt()));
		((DrawingGroupAtom) shape).setMaxShapeId(reader.readInt());
		// this value is skipped on reading
		reader.readInt();
		((DrawingGroupAtom) shape).setNumSaved(reader.readInt());
		((DrawingGroupAtom) shape).setDrawingCount(reader.readInt());
		// The four counter ints take 16 bytes and each entry 8: a length of 40 gives (40 - 16) / 8
		// = 3 entries, and leftover bytes short of a whole entry are not read.
		int entries = (length - 4 - 4 - 4 - 4) / 8;
		List<DrawingGroupAtom.ClusterEntry> clusters = new ArrayList<DrawingGroupAtom.ClusterEntry>();
		for (int i = 0; i < entries; i++) {
			// Java evaluates arguments left to right, so the first int read becomes the first
			// constructor argument, matching the order writeTo uses.
			DrawingGroupAtom.ClusterEntry entry = new DrawingGroupAtom.ClusterEntry(reader.readInt(), reader.readInt());
			clusters.add(entry);
		}
		((DrawingGroupAtom) shape).setClusters(clusters.toArray(new DrawingGroupAtom.ClusterEntry[clusters.size()]));
	}

	@Override
	public void setShape(EscherAtom shape) {
		// -4090 is 0xF006 as a signed short.
		if (shape.getRecordType() == -4090)
			this.shape = shape;
	}

	@Override
	public void writeTo(BinaryWriter writer) throws IOException {
		writer.writeShort(((DrawingGroupAtom) shape).getOptions());
		writer.writeShort(((DrawingGroupAtom) shape).getRecordType());
		writer.writeInt(((DrawingGroupAtom) shape).getLength());
		writer.writeInt(((DrawingGroupAtom) shape).getMaxShapeId());
		// readFrom discards this int, so a read-then-write round trip writes the atom's unused
		// value rather than the original input.
		writer.writeInt(((DrawingGroupAtom) shape).getUnused());
		writer.writeInt(((DrawingGroupAtom) shape).getNumSaved());
		writer.writeInt(((DrawingGroupAtom) shape).getDrawingCount());
		DrawingGroupAtom.ClusterEntry[] clusters = ((DrawingGroupAtom) shape).getClusters();
		for (int i = 0; i < clusters.length; i++) {
			writer.writeInt(clusters[i].getDrawingGroupId());
			writer.writeInt(clusters[i].getShapeIdsUsed());
		}
	}
}
