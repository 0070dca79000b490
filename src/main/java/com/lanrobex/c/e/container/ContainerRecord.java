/*
 * Reads and writes a container record: a verInst short, a type short and an int length, followed
 * by child records that are themselves containers or atoms. readFrom fills the RecordGroup given
 * through setHeader and passes each child to RecordFactory, which builds a nested ContainerRecord
 * for child containers, so parsing recurses down the tree. writeTo walks the same children back
 * out. setHeader must be called before readFrom or writeTo.
 */
package com.lanrobex.c.e.container;

import com.lanrobex.office.escher.EscherAtom;
import com.lanrobex.office.escher.ChildRecord;
import com.lanrobex.office.escher.RecordGroup;
import com.lanrobex.io.BinaryReader;
import com.lanrobex.io.BinaryWriter;
import com.lanrobex.c.util.RecordFactory;

import java.io.IOException;

/**
 * 当记录类型为container时，使用此类进行绑定，实际存储对象为RecordGroup
 *
 */
public class ContainerRecord extends Record {

	protected RecordGroup header;

	public RecordGroup getHeader() {
		return header;
	}

	@Override
	public void readFrom(BinaryReader br) throws IOException {
		header.setVerInst(br.readShort());
		header.setType(br.readShort());
		header.setLength(br.readInt());
		ChildRecord _rec;
		// Each pass takes away the child's body length plus its 8-byte header, so a container of
		// length 40 with two 12-byte children ends after two passes (40-20-20=0).
		for (int len = header.getLength(); len > 0; len -= _rec.getLength() + 8) {
			ChildRecord tmp = new ChildRecord();
			tmp.setVerInst(br.readShort());
			short type = br.readShort();
			// Only the child's verInst and type were needed to pick a parser, so the reader steps
			// back 4 bytes and the chosen parser reads the child's header itself.
			br.offset -= 4;
			boolean isChildContainer = tmp.isContainer();
			// types -4083 and -4079 are read as atoms even when flagged as containers
			if (isChildContainer
					&& (type != -4083 && type != -4079)) {
				_rec = RecordFactory.readContainer(type, br);
			} else {
				_rec = RecordFactory.readRecord(type, br);
			}
			header.getChildren().add(_rec);
		}

	}

	@Override
	public void writeTo(BinaryWriter bw) throws IOException {
		bw.writeShort(header.getVerInst());
		bw.writeShort(header.getType());
		// bookmark is the offset of the length field, so offset-bookmark-4 counts only the bytes
		// after it; bookmark 4 and final offset 48 give 40.
		int bookmark=bw.getOffset();
		bw.writeInt(header.computeLength());
		ChildRecord rec;
		for (int i = 0; i < header.getChildren().size(); i++) {
			rec = header.getChildren().get(i);
			// Uses the same test as readFrom, so each child is written back as a group or an atom,
			// matching how it was read.
			if (rec.isContainer() && (rec.getType() != -4083 && rec.getType() != -4079)) {
				ContainerRecord redir = new ContainerRecord();
				redir.setHeader((RecordGroup) rec);
				redir.writeTo(bw);
			} else {
				RecordFactory.wrapRecord((EscherAtom) rec)
						.writeTo(bw);
			}
		}
		// the real length is only known after the children are written
		bw.updateInt(bookmark, bw.getOffset()-bookmark-4);
	}

	public void setHeader(RecordGroup header) {
		this.header = header;
	}

}
