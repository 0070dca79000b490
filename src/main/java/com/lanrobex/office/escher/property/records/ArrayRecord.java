/*
 * Reads a ComplexProperty's data as a table: a 6-byte header of three little-endian shorts (row
 * count, column count, item size) followed by the items. The getters read the header straight from
 * the property's data array, and the setters replace that array with a resized copy. read fills
 * the data from the stream; writeTo writes only the id and length, and the bytes follow through
 * the inherited writeData.
 */
package com.lanrobex.office.escher.property.records;

import com.lanrobex.c.e.property.ComplexProperty;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;
import com.lanrobex.c.util.ByteUtils;

import java.io.IOException;

/**
 * The data starts with a header of row count, column count and item size,
 * two bytes each.
 */
public class ArrayRecord extends WriteBytesRecord {

	public ArrayRecord(ComplexProperty property) {
		super(property);
	}

	/**
	 * Returns a copy of everything after the 6-byte header, so the data must be at least 6 bytes
	 * long or the array size is negative.
	 */
	public byte[] getPayload() {
		int capacity = ((ComplexProperty) property).getData().length-ComplexProperty.HEADER_SIZE;
		byte[] ret = new byte[capacity];
		System.arraycopy(((ComplexProperty) property).getData(),
				ComplexProperty.HEADER_SIZE, ret, 0, capacity);
		return ret;
	}

	public short getRowCount() {
		return ByteUtils.readShortAt(((ComplexProperty) property).getData(), 0);
	}

	public short getColCount() {
		return ByteUtils.readShortAt(((ComplexProperty) property).getData(), 2);
	}

	/**
	 * Only rows and item size count; 4 rows with item size -16 give 4 × 4 = 16 bytes.
	 */
	public int getTotalSize() {
		return getRowCount() * decodeSize(getItemSize());
	}

	public short getItemSize() {
		return ByteUtils.readShortAt(((ComplexProperty) property).getData(), 4);
	}

	/**
	 * The data array must already have the length given when the property was created, since that
	 * length bounds the header's size; an empty array skips reading and leaves the reader where it
	 * was.
	 */
	public void read(BinaryReader br) throws IOException {
		if (((ComplexProperty) property).getData().length == 0)
			return;
		short rowCount = br.readShort();
		br.readShort(); // column count, not needed here
		short itemSize = br.readShort();
		// Steps back over the header so the readBytes call below takes the header together with
		// the items.
		br.offset-=ComplexProperty.HEADER_SIZE;

		int len=rowCount * decodeSize(itemSize);
		// Rejects negative counts or a product past the preset data length before anything more is
		// read, so a bad header cannot cause a huge allocation.
		if (rowCount < 0 || len < 0
				|| len > ((ComplexProperty) property).getData().length) {
			throw new IOException("Invalid array size: " + rowCount + " rows of "
					+ decodeSize(itemSize) + " bytes");
		}
		// An exact match means the stored length counted only the items; 3 rows of 8 bytes against
		// a 24-byte array clears complex, 30 bytes are read, and writeTo then writes 30-6=24.
		if(len==((ComplexProperty) property).getData().length){
			((ComplexProperty) property).setData(new byte[len+ComplexProperty.HEADER_SIZE]);
			((ComplexProperty) property).setComplex(false);
		}
		((ComplexProperty) property).setData(br.readBytes(len
				+ ComplexProperty.HEADER_SIZE));
	}

	/**
	 * Copies exactly one decoded item size from data into slot index, starting after the header;
	 * with item size 8, index 2 starts at byte 22.
	 */
	public void setItem(byte[] data, int index) {
		int size = decodeSize(getItemSize());
		System.arraycopy(data, 0, ((ComplexProperty) property).getData(), index
				* size + ComplexProperty.HEADER_SIZE, size);// 6是property的起始长度
	}

	/**
	 * The array is rebuilt as rows × item size + 6 and the old bytes are copied up to the shorter
	 * length; shrinking 4 rows of 8 (38 bytes) to 2 keeps 22 bytes, the header and the first two
	 * items.
	 */
	public void setRowCount(short rowCount) {
		if (rowCount != getRowCount()) {
			byte[] data = new byte[decodeSize(getItemSize()) * rowCount
					+ ComplexProperty.HEADER_SIZE];
			System.arraycopy(((ComplexProperty) property).getData(), 0, data, 0,
					Math.min(data.length, ((ComplexProperty) property).getData().length));
			ByteUtils.writeShortAt(data, rowCount, 0);
			((ComplexProperty) property).setData(data);
		}
	}

	/**
	 * Sizes the new array by colCount × item size + 6, keeps the leading bytes up to the shorter
	 * length and writes the count at offset 2.
	 */
	public void setColCount(short colCount) {
		if (colCount != getColCount()) {
			byte[] data = new byte[decodeSize(getItemSize()) * colCount
					+ ComplexProperty.HEADER_SIZE];
			System.arraycopy(((ComplexProperty) property).getData(), 0, data, 0,
					Math.min(data.length, ((ComplexProperty) property).getData().length));
			ByteUtils.writeShortAt(data, colCount, 2);
			((ComplexProperty) property).setData(data);
		}
	}

	/**
	 * Only the 6-byte header is copied, so every item is reset to zero; the raw, still encoded
	 * value is stored at offset 4.
	 */
	public void setItemSize(short itemSize) {
		if (itemSize != getItemSize()) {
			byte[] data = new byte[getRowCount() * decodeSize(itemSize)
					+ ComplexProperty.HEADER_SIZE];
			System.arraycopy(((ComplexProperty) property).getData(), 0, data, 0,
					ComplexProperty.HEADER_SIZE);
			ByteUtils.writeShortAt(data, itemSize, 4);
			((ComplexProperty) property).setData(data);
		}
	}

	// a negative item size holds the real size shifted left by two bits
	public int decodeSize(short size) {
		// -16 gives 16 >> 2 = 4, while 8 stays 8.
		return (size) < 0 ? (-size) >> 2 : size;
	}

    /**
     * Writes only the 6-byte entry, so writeData must follow to emit the bytes; a length of 30
     * with complex cleared is written as 24, as read stored it.
     */
    @Override
    public void writeTo(BinaryWriter bw) throws IOException{
        bw.writeShort(((ComplexProperty)property).getId());
        int length=((ComplexProperty)property).getData().length;
        bw.writeInt(!((ComplexProperty) property).isComplex()?length-6:length);
    }
}
