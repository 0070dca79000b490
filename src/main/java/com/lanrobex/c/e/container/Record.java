package com.lanrobex.c.e.container;

import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;

import java.io.IOException;

/**
 * A record that reads its body from a BinaryReader and writes it to a BinaryWriter.
 */
public abstract class Record {
	public abstract void readFrom(BinaryReader br) throws IOException;

	public abstract void writeTo(BinaryWriter bw) throws IOException;
}
