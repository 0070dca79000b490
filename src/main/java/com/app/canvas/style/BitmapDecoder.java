/*
 * Wraps decoded pixels in an Android ARGB_8888 Bitmap. The constructors only forward to
 * ImageDecoder, which reads the whole image while it is being constructed.
 */
package com.app.canvas.style;

import android.graphics.Bitmap;

import java.io.IOException;

public class BitmapDecoder extends ImageDecoder {
    public BitmapDecoder(LittleEndianInputStream reader) throws IOException {
        super(reader, null);
    }

    public BitmapDecoder(LittleEndianInputStream reader,DecodeListener listener) throws IOException {
        super(reader, listener,false);
    }

    public BitmapDecoder(LittleEndianInputStream reader,DecodeListener listener,boolean skipHeader) throws IOException {
           super(reader, listener,skipHeader);
    }

    public Bitmap toBitmap(int transparentColor, int opaqueColor) {
        // Returns null when decoding failed; a transparent image is recolored with the two given
        // colors, and any other keeps its decoded colors.
        if (!isLoaded()) return null;
        int[] pixels = getPixelsWithColors(transparentColor, opaqueColor);
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bmp.setPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        return bmp;
    }
}
