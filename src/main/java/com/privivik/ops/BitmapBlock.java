/*
 * Reads a brush record as six ints plus optional image bytes, and on apply stores a Brush built
 * from the image in the state's object table at brushIndex.
 */
package com.privivik.ops;

import java.io.IOException;

import com.talvetix.core.draw.GraphicsContext;

public class BitmapBlock extends DrawOp {

	int brushIndex, usage, bmiOffset, bmiSize, bitsOffset, bitsSize;
	ImageTile image;
	
	public BitmapBlock(LittleEndianInputStream stream, int length) throws IOException {
		brushIndex = stream.readInt();
		usage = stream.readInt();
		bmiOffset = stream.readInt();
		bmiSize = stream.readInt();
		bitsOffset = stream.readInt();
		bitsSize = stream.readInt();
		// The image gets the record length minus 32 bytes; a length of 100 leaves 68.
		int remaining =  length - 8 * 4;
		if (bmiSize <= 0 || bitsSize <= 0) {
			// Records without image data are skipped
			stream.skip(remaining);
		} else {
			if (remaining > 0) {
			stream.resetBuffer(remaining);
			image = new ImageTile(stream);
			}
		}
	}
	@Override
	public void apply(GraphicsContext context, RenderState state) {
		// With no tile, or one that failed to load, a bare Element fills the slot instead of a
		// Brush.
		state.createObject(brushIndex, image != null && image.isLoaded() ? new Brush(image, Brush.STYLE_DIB_PATTERN_PT) : new Element());
		
	}
}
