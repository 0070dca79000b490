/*
 * Holds the fields of one blip store entry as plain get/set pairs. No field is checked or derived
 * from another. Because the setters store values as given, nameLength agrees with nameData, and
 * size with the picture's bytes, only if the caller makes them agree.
 */
package com.lanrobex.escher.model.atom;

import com.lanrobex.office.escher.EscherAtom;

/**
 * A blip store entry (0xF007): the picture's types, UID, size, reference count and its offset in
 * the delay stream, then its name.
 */
public class BlipStoreEntryAtom extends EscherAtom {
	private byte win32Type;
	private byte macType;
	/**
	 * The setter keeps the caller's array by reference without copying it, so later changes to
	 * that array show here.
	 */
	private byte[] uid;
	private short tag;
	/**
	 * A Java int is signed, so a size or offset of 2^31 or more reads back negative and needs
	 * treating as unsigned.
	 */
	private int size;
	private int refCount;
	private int offset;
	private byte unused1;
	/**
	 * Held as a signed byte, so a length above 127 reads back negative; mask it with 0xFF before
	 * using it as a count.
	 */
	private byte nameLength;
	private byte unused2;
	private byte unused3;
	private byte[] nameData;

	public byte getWin32Type() {
		return win32Type;
	}

	public void setWin32Type(byte win32Type) {
		this.win32Type = win32Type;
	}

	public byte getMacType() {
		return macType;
	}

	public void setMacType(byte macType) {
		this.macType = macType;
	}

	public byte[] getUid() {
		return uid;
	}

	public void setUid(byte[] uid) {
		this.uid = uid;
	}

	public short getTag() {
		return tag;
	}

	public void setTag(short tag) {
		this.tag = tag;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getRefCount() {
		return refCount;
	}

	public void setRefCount(int refCount) {
		this.refCount = refCount;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public byte getUnused1() {
		return unused1;
	}

	public void setUnused1(byte unused1) {
		this.unused1 = unused1;
	}

	public byte getNameLength() {
		return nameLength;
	}

	public void setNameLength(byte nameLength) {
		this.nameLength = nameLength;
	}

	public byte getUnused2() {
		return unused2;
	}

	public void setUnused2(byte unused2) {
		this.unused2 = unused2;
	}

	public byte getUnused3() {
		return unused3;
	}

	public void setUnused3(byte unused3) {
		this.unused3 = unused3;
	}

	public byte[] getNameData() {
		return nameData;
	}

	public void setNameData(byte[] nameData) {
		this.nameData = nameData;
	}
}
