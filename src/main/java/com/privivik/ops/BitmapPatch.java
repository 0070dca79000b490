package com.privivik.ops;

import java.io.IOException;

import com.talvetix.core.draw.GraphicsContext;

public class BitmapPatch extends DrawOp {
	int originX, originY, extentX, extentY, stride, pixelCount;
	ImageTile image;

	public BitmapPatch(LittleEndianInputStream stream, int length) throws IOException {
		originX = stream.readInt();
		originY = stream.readInt();
		extentX = stream.readInt();
		extentY = stream.readInt();
		stride = stream.readInt();
		pixelCount = stream.readInt();
		// Only six ints are read, yet 32 bytes are subtracted, so length is taken to include 8
		// bytes beyond them.
		int remaining =  length - 8 * 4;
		if (extentY <= 0 || pixelCount <= 0) {
			// Records without image data are skipped
			stream.skip(remaining);
		} else {
			// With no bytes left, no image is read and image stays null.
			if (remaining > 0) {
			stream.resetBuffer(remaining);
			image = new ImageTile(stream);
			}
		}
	}
	@Override
	public void apply(GraphicsContext context, RenderState state) {
		state.createObject(originX, image != null && image.isLoaded() ? new Brush(image, Brush.STYLE_PATTERN) : new Element());

	}

}
