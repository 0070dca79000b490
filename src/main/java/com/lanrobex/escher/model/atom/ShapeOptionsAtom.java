package com.lanrobex.escher.model.atom;

import com.lanrobex.office.escher.EscherAtom;

/**
 * A metafile blip (EMF, WMF or PICT): one UID, or two when the instance is odd, then the metafile
 * header (its uncompressed size, bounds, size in EMUs, saved size, compression and filter) and the
 * metafile's bytes, deflated unless the compression is 0xFE.
 */
public class ShapeOptionsAtom extends EscherAtom {
	private byte[] header;
	private byte[] extraHeader;
	private int rotation;
	private int positionX;
	private int positionY;
	private int width;
	private int bottom;
	private int height;
	private int leftEdge;
	private int flags;
	private byte flagA;
	private byte flagB;
	private byte[] propertyData;
	private byte[] trailingData;

	/** The instance of the blip with one UID: an odd instance has a second one. */
	public int getComplexFlag() {
		return getInstance() & ~1;
	}

	/** The saved size: the bytes of the metafile as stored. */
	public int getPropertyDataSize() {
		return flags;
	}

	public byte[] getCompressedData() {
		return propertyData;
	}

	/** 0 when the metafile is deflated. */
	public int getCompression() {
		return flagA;
	}

	public void setHeader(byte[] header) {
		this.header = header;
	}

	public void setExtraHeader(byte[] extraHeader) {
		this.extraHeader = extraHeader;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public int getPositionX() {
		return positionX;
	}

	public void setPositionX(int positionX) {
		this.positionX = positionX;
	}

	public int getPositionY() {
		return positionY;
	}

	public void setPositionY(int positionY) {
		this.positionY = positionY;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setLeftEdge(int leftEdge) {
		this.leftEdge = leftEdge;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setFlagA(byte flagA) {
		this.flagA = flagA;
	}

	public void setFlagB(byte flagB) {
		this.flagB = flagB;
	}

	public void setPropertyData(byte[] propertyData) {
		this.propertyData = propertyData;
	}

	public void setTrailingData(byte[] trailingData) {
		this.trailingData = trailingData;
	}
}
