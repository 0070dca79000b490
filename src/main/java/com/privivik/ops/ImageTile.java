/*
 * Wraps the DIB decoder so that decoded pixels can be turned into an ARGB_8888 Android bitmap.
 */
package com.privivik.ops;

import android.graphics.Bitmap;

import java.io.IOException;

public class ImageTile extends DibDecoder {
	public ImageTile(LittleEndianInputStream in) throws IOException {
		super(in, null);
	}

	public ImageTile(LittleEndianInputStream in, ProgressListener pu) throws IOException {
		super(in, pu, false);
	}

	public ImageTile(LittleEndianInputStream in, ProgressListener pu, boolean alphaMask) throws IOException {
		super(in, pu, alphaMask);
	}

	public Bitmap renderBitmap(int hint, int bgColor) {
		// Returns null when decoding failed, so callers must check isLoaded or handle null.
		if (!isLoaded()) {
			return null;
		}

		// The colour arguments are passed straight to applyTransparency, and its pixel array fills
		// the bitmap row by row using the width as stride.
		int[] buff = this.applyTransparency(hint, bgColor);
		Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		bmp.setPixels(buff, 0, getWidth(), 0, 0, getWidth(), getHeight());
		return bmp;

	}
}
