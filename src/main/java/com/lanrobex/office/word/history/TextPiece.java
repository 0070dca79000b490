/*
 * Stands for length characters of an EditableText starting at offset, and each read adds offset to
 * turn piece positions into source positions.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.word.chars.EditableText;
import com.lanrobex.office.word.chars.PieceNode;
import java.io.DataOutputStream;
import java.io.Serializable;

public class TextPiece implements PieceNode, Serializable
{
	private static final long serialVersionUID = -5843134402193177389L;

	EditableText source;
	int offset;
	int length;

	public TextPiece(EditableText source, int offset, int length) {
		this.source = source;
		this.offset = offset;
		this.length = length;
	}

	public TextPiece(TextPiece src, int fromIndex) {
		// When the range is invalid the fields keep their defaults, a null source and zero offset
		// and length. Example: offset 10, length 6, fromIndex 2 give offset 12 and length 4.
		if ((fromIndex >= 0) && (fromIndex < src.length)) {
			source = src.source;
			offset = src.offset + fromIndex;
			length = src.length - fromIndex;
		}
	}

	public TextPiece(TextPiece src, int fromIndex, int length) {
		if ((fromIndex >= 0) && (fromIndex < src.length) && (length > 0) && (fromIndex + length <= src.length)) {
			source = src.source;
			offset = (fromIndex + src.offset);
			this.length = length;
		}
	}

	public char charAt(int index) {
		// An index at or past length yields char 0.
		if (index < length) {
			return source.charAt(index + offset);
		}
		return 0;
	}

	public void dump(DataOutputStream s, String prefix) throws Exception {
		s.writeChars(prefix + "Length : " + length + "\r\n");
		s.writeChars(prefix + getString(0, length) + "\r\n");
	}

	public void getChars(int srcStart, int srcEnd, char[] dest, int destIdx) {
		// A range outside the piece, or too long for the room left in dest, copies nothing.
		if ((destIdx < 0) || (destIdx >= dest.length)
				|| (srcStart < 0) || (srcStart > srcEnd) || (srcEnd > length)
				|| (srcEnd - srcStart > dest.length - destIdx)) {
			return;
		}
		source.getChars(srcStart + offset, srcEnd + offset, dest, destIdx);
	}

	public String getString(int startIdx, int endIdx) {
		if ((startIdx < length) && (endIdx <= length)) {
			// Turns the end index into a count, for example offset 10 with indices 1 and 4 reads 3
			// chars from 11, and gives null when out of range.
			return source.getString(offset + startIdx, endIdx - startIdx);
		}
		return null;
	}

	@Override
	public int length() {
		return length;
	}

	public void expand(int byteCount) {
		// Only the count changes, so the piece takes in more source text after its end.
		length += byteCount;
	}

	public void validate() {
	}

}
