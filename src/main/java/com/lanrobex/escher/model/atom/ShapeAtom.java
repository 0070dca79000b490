/*
 * Holds a client anchor's values as shorts, plus two flags that tell which of those values mean
 * anything. Each setter stores only its own field and never clears the others.
 */
package com.lanrobex.escher.model.atom;

import com.lanrobex.office.escher.EscherAtom;

/**
 * The client anchor (0xF010): the shape's rectangle, five more values when the anchor is not
 * simple, and the rest as bytes; an empty one has only its four-byte body.
 */
public class ShapeAtom extends EscherAtom {
	/**
	 * Shorts are signed, so a coordinate above 32767 reads back negative; mask it with 0xFFFF for
	 * the unsigned value.
	 */
	private short left;
	private short top;
	private short right;
	private short bottom;
	/**
	 * These five keep whatever was last set even while simple is true, so check isSimple before
	 * using them.
	 */
	private short extra1;
	private short extra2;
	private short extra3;
	private short extra4;
	private short extra5;
	/**
	 * When empty is true, the rectangle fields hold whatever was last set, 0 by default, and carry
	 * no meaning.
	 */
	private boolean empty;
	private boolean simple;

	public short getLeft() {
		return left;
	}

	public void setLeft(short left) {
		this.left = left;
	}

	public short getTop() {
		return top;
	}

	public void setTop(short top) {
		this.top = top;
	}

	public short getRight() {
		return right;
	}

	public void setRight(short right) {
		this.right = right;
	}

	public short getBottom() {
		return bottom;
	}

	public void setBottom(short bottom) {
		this.bottom = bottom;
	}

	public short getExtra1() {
		return extra1;
	}

	public void setExtra1(short extra1) {
		this.extra1 = extra1;
	}

	public short getExtra2() {
		return extra2;
	}

	public void setExtra2(short extra2) {
		this.extra2 = extra2;
	}

	public short getExtra3() {
		return extra3;
	}

	public void setExtra3(short extra3) {
		this.extra3 = extra3;
	}

	public short getExtra4() {
		return extra4;
	}

	public void setExtra4(short extra4) {
		this.extra4 = extra4;
	}

	public short getExtra5() {
		return extra5;
	}

	public void setExtra5(short extra5) {
		this.extra5 = extra5;
	}

	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public boolean isSimple() {
		return simple;
	}

	public void setSimple(boolean simple) {
		this.simple = simple;
	}
}
