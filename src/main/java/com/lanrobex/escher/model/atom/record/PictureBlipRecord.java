/*
 * Reads and writes a picture record into a BitmapData atom. After the header come one or two
 * 16-byte UIDs, a single marker byte, and the picture bytes filling the rest of the declared
 * length. readFrom takes a BinaryReader and readFromReader a PoifsStream, and both decode
 * identically; writeTo emits the stored fields, including the unchanged length.
 */
package com.lanrobex.escher.model.atom.record;

import com.lanrobex.escher.model.atom.BitmapData;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Picture record: a 16-byte UID, a marker byte, then the picture data.
 */
public class PictureBlipRecord extends com.lanrobex.c.e.container.ShapeRecord implements Serializable {
	private static final long serialVersionUID = 4347711867335484887L;

	@Override
	public void readFrom(BinaryReader reader) throws IOException {
		shape = new BitmapData();
		shape.setOptions(reader.readShort());
		shape.setRecordType(reader.readShort());
		shape.setLength(reader.readInt());
		// an odd instance (PNG 0x6E1, JPEG 0x46B, DIB 0x7A9) has a second UID
		int uid = 16 * (1 + (shape.getOptions() >> 4 & 1));
		((BitmapData) shape).setUid(reader.readBytes(uid));
		((BitmapData) shape).setMarker(reader.readByte());
		((BitmapData) shape).setData(reader.readBytes(shape.getLength() - uid - 1));
	}

	public void readFromReader(PoifsStream stream) throws IOException {
		shape = new BitmapData();
		shape.setOptions(stream.getShort());
		shape.setRecordType(stream.getShort());
		shape.setLength(stream.getInt());
		// This is the same UID rule as readFrom: >> binds tighter than &, so this tests bit 4 of
		// the options. With options 0x6E10 that bit is set, uid is 32, and the data gets length -
		// 33 bytes; with it clear, 16 and length - 17.
		int uid = 16 * (1 + (shape.getOptions() >> 4 & 1));
		((BitmapData) shape).setUid(stream.getBytes(uid));
		((BitmapData) shape).setMarker(stream.getByte());
		((BitmapData) shape).setData(stream.getBytes(shape.getLength() - uid - 1));
	}

	@Override
	public void writeTo(BinaryWriter writer) throws IOException {
		writer.writeShort(shape.getOptions());
		writer.writeShort(shape.getRecordType());
		writer.writeInt(shape.getLength());
		writer.writeBytes(((BitmapData) shape).getUid());
		writer.writeByte(((BitmapData) shape).getMarker());
		writer.writeBytes(((BitmapData) shape).getData());
	}
}
