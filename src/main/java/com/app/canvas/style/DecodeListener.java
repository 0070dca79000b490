package com.app.canvas.style;

/**
 * Told by ImageDecoder when a DIB header has been read and as each pixel row is decoded.
 */
public interface DecodeListener {
    void onStart();

    void onRowDecoded(int row);
}
