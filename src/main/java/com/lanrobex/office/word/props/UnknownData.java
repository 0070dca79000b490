/*
 * A property value that holds only the type, length and flags numbers of data with no specific
 * value class.
 */
package com.lanrobex.office.word.props;

public class UnknownData extends PropertyValue {
	public static int defaultLimit = 1000;
	public static int sharedCounter = 0;

	private static final long serialVersionUID = -3584883900929677861L;

	public UnknownData(int dataType, int dataLength, int dataFlags) {
		this.dataType = dataType;
		this.dataLength = dataLength;
		this.dataFlags = dataFlags;
	}

	protected int dataType;

	protected int dataLength;

	protected int dataFlags;

	/**
	 * Equality compares those three numbers and nothing else, so two entries with the same type,
	 * length and flags count as equal whatever their origin.
	 */
	@Override
	public boolean isEqual(PropertyValue dst) {
		return (dst instanceof UnknownData)
				&& this.dataType == ((UnknownData) dst).dataType
				&& this.dataLength == ((UnknownData) dst).dataLength
				&& this.dataFlags == ((UnknownData) dst).dataFlags;
	}

	public int getDataFlags() {
		return dataFlags;
	}

	public int getDataLength() {
		return dataLength;
	}

	public int getDataType() {
		return dataType;
	}

	@Override
	public String toString() {
		return "UnknownData(" + dataType + ", " + dataLength + ", " + dataFlags + ")";
	}
}
