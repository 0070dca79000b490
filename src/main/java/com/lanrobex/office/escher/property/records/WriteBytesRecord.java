package com.lanrobex.office.escher.property.records;

import com.lanrobex.c.e.property.DataProperty;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * BaseRecord for a DataProperty that can emit its raw bytes too.
 */
public class WriteBytesRecord extends BaseRecord {

	public WriteBytesRecord(DataProperty property) {
		super(property);
	}

	/**
	 * Writes only the data bytes, apart from the id and value written by writeTo, so the caller
	 * runs writeTo first and then writeData.
	 */
	public void writeData(BinaryWriter bw) throws IOException {
		bw.writeBytes(((DataProperty)property).getData());
	}

}
