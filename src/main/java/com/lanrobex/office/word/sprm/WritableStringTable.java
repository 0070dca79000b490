/*
 * Reads and writes a counted list of strings held in a Vector. The stream constructor parses a
 * header and then each entry, and callers read or append entries through the accessors. write then
 * serializes the whole list back in the two-byte-per-character form and reports how many bytes it
 * produced.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.compound.CompoundOutputStream;
import com.lanrobex.office.word.binaryio.PoifsStream;
import com.lanrobex.office.word.binaryio.BinaryReader.SeekOrigin;

import java.io.IOException;
import java.util.Vector;

public class WritableStringTable {
    final static boolean DEBUG = false;
    private Vector strings;
    private int extraSize;
    private boolean unicode;

    /**
     * An empty table starts in the two-byte form with no per-entry extra data, ready for addString
     * and then write.
     */
    public WritableStringTable() {
        strings = new Vector();
        extraSize = 0;
        unicode = true;
    }

    public WritableStringTable(PoifsStream inputStream) throws IOException {
        // The first unsigned short is either the string count or 0xffff, which marks two-byte
        // characters and is followed by the real count; for example ff ff 02 00 reads as two
        // two-byte strings, while any other value leaves unicode false.
        int length = inputStream.getUnsignedShort();
        if (length == 0xffff) {
            length = inputStream.getUnsignedShort();
            unicode = true;
        }
        // Each entry is followed by extraSize bytes of its own data, which the loop skips past
        // instead of keeping.
        extraSize = inputStream.getUnsignedShort();
        strings = new Vector(length);

        for (int i = 0; i < length; i++) {
            String str = null;
            if (unicode) {
                int cch = inputStream.getUnsignedShort();
                char[] textPiece = new char[cch];
                for (int j = 0; j < cch; j++) {
                    char character = inputStream.getChar();
                    textPiece[j] = character;
                }
                str = new String(textPiece);
            } else {
                // In the one-byte form each byte is widened straight to a char, with no charset
                // decoding.
                int cch = inputStream.getUnsignedByte();
                char[] textPiece = new char[cch];
                for (int j = 0; j < cch; j++) {
                    char character = (char) inputStream.getUnsignedByte();
                    textPiece[j] = character;
                }
                str = new String(textPiece);
            }

            strings.add(str);

            if (extraSize > 0) {
                inputStream.seek(SeekOrigin.current, extraSize);
            }
        }
    }

    public void addString(String str) {
        strings.add(str);
    }

    /**
     * Gets the string at the specified index.
     */
    public String getString(int index) {
        // An index at or past the end yields null rather than throwing.
        return index >= strings.size() ? null : (String) strings.elementAt(index);
    }

    public int getCount() {
        return strings.size();
    }

    public int getExtraSize() {
        return extraSize;
    }

    public int getLength() {
        return strings.size();
    }

    public Vector getStrings() {
        return strings;
    }

    public int write(CompoundOutputStream outputStream) throws IOException {
        // Whatever form was read, output always uses the 0xffff header and an extra size of 0, so
        // a written table reads back as two-byte strings with no per-entry data.
        unicode = true;
        outputStream.writeUnsignedShort(0xffff);
        outputStream.writeUnsignedShort(strings.size());
        outputStream.writeUnsignedShort(0); // extra size


        // Three header shorts make 6 bytes, and each entry adds what writeCountedString reports,
        // so the result is the total byte length.
        int wrote = 6;
        int n = strings.size();
        for (int i = 0; i < n; i++) {
            String str = (String) strings.get(i);
            wrote += outputStream.writeCountedString(str);
        }
        return wrote;
    }

}
