/*
 * Adds nothing to IndexArray beyond constructors; the reading one passes the stream and size
 * straight through.
 */
package com.lanrobex.office.word.sprm;

import com.lanrobex.office.word.binaryio.PoifsStream;

import java.io.IOException;

public class SubFontEntry extends IndexArray {

    public SubFontEntry() {
    }

    public SubFontEntry(PoifsStream inputStream, int size) throws IOException {
        super(inputStream, size);
    }

}
