package com.lanrobex.escher.model.atom;

/**
 * A WMF blip: the metafile blip whose bounds make the placeable header put in front of the
 * metafile.
 */
public class WmfBlipAtom extends ShapeOptionsAtom {
	private WmfHeader header;

	/** The placeable header's fields, 22 bytes after the 4-byte key. */
	public static class WmfHeader {
		public short hmf;
		public short left;
		public short top;
		public short right;
		public short bottom;
		/** Logical units per inch; the bounds are taken as twips. */
		public short inch = 1440;
		public int reserved;

		/** The XOR of the header's first ten 16-bit words, the key's two among them. */
		public short getChecksum() {
			return (short) (0xCDD7 ^ 0x9AC6 ^ hmf ^ left ^ top ^ right ^ bottom ^ inch
					^ (reserved & 0xFFFF) ^ (reserved >>> 16));
		}
	}

	public int getLeft() {
		return getPositionX();
	}

	public int getTop() {
		return getPositionY();
	}

	public int getRight() {
		return getWidth();
	}

	public WmfHeader getHeader() {
		return header;
	}

	public void setWmfHeader(WmfHeader header) {
		this.header = header;
	}
}
