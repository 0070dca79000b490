/*
 * Wraps one 512-byte sector buffer with a cursor, reading text either as single bytes, with 0x80
 * to 0x9f mapped through CHAR_TABLE, or as 16-bit little-endian chars; append can also fill it
 * char by char. pos is an absolute position, offset plus the byte index into data, and length
 * limits the readable bytes counted from offset. step is the number of bytes per char, 1 or 2.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.util.ByteUtil;
import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;

public class TextSector extends Block {

    // Windows-1252 for the bytes 0x80..0x9f; the ones it leaves undefined stand for themselves
    private static final char[] CHAR_TABLE = { '\u20ac', '\u0081', '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021', '\u02c6', '\u2030', '\u0160', '\u2039', '\u0152', '\u008d', '\u017d', '\u008f',
            '\u0090', '\u2018', '\u2019', '\u201c', '\u201d', '\u2022', '\u2013', '\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', '\u009d', '\u017e', '\u0178' };
    int length;
    int step;
    boolean unicode;
    int pos;

    public TextSector() {
        step = 1;
    }

    public TextSector(int offset, boolean unicode) {
        super(offset);
        step = 1;
        pos = this.offset;
        this.unicode = unicode;
        step = unicode ? 2 : 1;
    }


    /**
     * Always writes two little-endian bytes, whatever unicode says: 'A' becomes 0x41 then 0x00.
     * Throws once 512 bytes are in use.
     */
    public void append(char c) {
        if (pos >= offset + 512) {
            throw new AssertionError();
        }
        int p = pos - offset;
        data[p] = (byte) (c & 0xff);
        data[p + 1] = (byte) ((c & 0xff00) >> 8);
        pos += 2;
        length += 2;
    }

    public boolean atEnd() {
        return pos == offset + length;
    }

    public char getChar() {
        if (pos < offset + length) {
            int c;
            if (!unicode) {
                int b = data[pos - offset];
                // bytes 0x80..0x9f are mapped through CHAR_TABLE
                if (b < Byte.MIN_VALUE + 32) {
                    c = CHAR_TABLE[b + 128];
                } else {
                    // The mask turns the remaining negative bytes, 0xa0 to 0xff, back into
                    // unsigned values.
                    c = (char) (b & 0xff);
                }
            } else {
                c = ByteUtil.readUnsignedShortAt(data, pos - offset);
            }
            return (char) c;
        } else {
            // Past the readable length this returns 0 rather than throwing.
            return 0;
        }
    }

    public int getOffset2() {
        return pos;
    }


    public boolean isEmpty() {
        return pos == offset;
    }

    public boolean isFull() {
        return pos == offset + 512;
    }

    public void load(PoifsStream inputStream, int index, boolean unicode) throws IOException {
        super.loadSector(inputStream, index);
        this.unicode = unicode;
        step = !unicode ? 1 : 2;
        pos = offset;
    }

    public void loadPlain(PoifsStream inputStream, int index) throws IOException {
        super.loadSector(inputStream, index);
        pos = offset;
    }

    public int next() {
        // Moves by one char and returns the new position, with no bounds check.
        return pos += step;
    }


    public int position() {
        return pos;
    }

    public void reset(int offset) {
        super.reset();
        pos = offset;
        length = 0;
        // The sector number is the absolute offset divided by 512.
        index = (this.offset = offset) / 512;
    }

    public void setEmpty() {
        pos = offset;
    }

    public void seek(int p) {
        if (p >= offset + length) {
            throw new AssertionError();
        }
        pos = p;
    }

    public void setLength(int length) {
        // length is given in chars and stored in bytes, capped at size: 300 unicode chars give 600
        // bytes, cut down to size if larger.
        this.length = Math.min(size, length * step);
    }

    public void setRange(int from, int length) {
        if (from - offset > size) {
            throw new AssertionError();
        }
        // from is absolute, so the bytes between offset and from count toward the stored length.
        this.length = Math.min(size, from - offset + length * step);
        pos = from;
    }

}
