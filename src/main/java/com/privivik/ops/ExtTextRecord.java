/*
 * Reads a text record whose characters take two bytes each, decoded as UTF-16LE, and draws it as
 * TextRecord does.
 */
package com.privivik.ops;

import com.talvetix.core.draw.GraphicsContext;

import java.io.IOException;

public class ExtTextRecord extends TextRecord {
    public ExtTextRecord(LittleEndianInputStream stream) throws IOException {
        super(stream, 2);
    }

    @Override
    public void apply(GraphicsContext ctx, RenderState state) {
        super.apply(ctx, state);
    }
}
