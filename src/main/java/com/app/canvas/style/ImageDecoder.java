/*
 * Decodes an uncompressed or run-length-encoded bitmap from a little-endian stream into opaque
 * ARGB ints, doing all the work inside the constructor. When skipHeader is set, readHeaderPrefix
 * first reads a 14-byte prefix whose last field is the pixel-data offset. readHeader then reads
 * the info header, optional color masks and palette, calls skipToPixels, and dispatches on bit
 * depth and compression to one decode method. Rows arrive bottom first, so the first row read
 * lands in the last array row, and each finished row is reported to the optional listener. The
 * stream's byte counter is the state shared between the prefix reader and skipToPixels.
 */
package com.app.canvas.style;

import java.io.IOException;

public class ImageDecoder {
    private int[] pixels;
    private Size size;
    /**
     * Opaque ARGB entries, filled only for depths of 8 bits or fewer.
     */
    private int[] palette;
    private boolean loaded;
    private boolean skipHeader;
    /**
     * Offset of the pixel data from the start of the 14-byte prefix, as read by readHeaderPrefix.
     */
    private int headerSkip;
    /**
     * Set true by readHeader only for 1-bit images, or through setTransparent; it switches
     * getPixelsWithColors to recoloring.
     */
    private boolean transparent;
    private DecodeListener listener;
    private LittleEndianInputStream stream;

    public ImageDecoder(LittleEndianInputStream reader) throws IOException {
        this(reader, null);
    }

    public ImageDecoder(LittleEndianInputStream reader,DecodeListener listener) throws IOException {
        this(reader, listener, false);
    }

    public ImageDecoder(LittleEndianInputStream reader,DecodeListener listener,boolean skipHeader) throws IOException {
        stream = reader;
        this.listener = listener;
        this.skipHeader = skipHeader;
        headerSkip = 0;
        // Short-circuiting skips readHeader when a requested prefix can't be read. Otherwise
        // loaded takes the decoder's boolean result, and an IOException from readHeader leaves the
        // constructor instead.
        if ((skipHeader && !readHeaderPrefix())||! readHeader())
            loaded = false;
        else
            loaded = true;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public int getHeight() {
        return size.height;
    }

    public int[] getPixels() {
        // Hands out the decoder's own array, so changes made by the caller show in later calls.
        return !loaded ? null :pixels;
    }

    protected int[] getPixelsWithColors(int transparentColor, int opaqueColor) {
        if (!loaded) return null;
        int[] newPixels;
        // Each pixel equal to palette entry 0 becomes transparentColor and any other becomes
        // opaqueColor, so if both entries of a 1-bit palette are equal, every pixel is
        // transparent. Without transparency the internal array is returned as is.
        if (isTransparent()) {
            newPixels = new int[pixels.length];
            for (int i = 0; i < pixels.length; i++)
                if (pixels[i] != palette[0])
                    newPixels[i] = opaqueColor;
                else
                    newPixels[i] = transparentColor;
        } else
            newPixels = pixels;
        return newPixels;
    }

    public Size getSize() {
        // Returns a copy, so callers can't change the decoder's stored size.
        return new Size(size);
    }

    public int getWidth() {
        return size.width;
    }

    public boolean isLoaded() {
        return loaded;
    }

    protected boolean decodeBitfields(int redMask, int g, int b) throws IOException {
        pixels = new int[size.width * size.height];
        // Each pixel is 2 bytes and rows are padded to 4 bytes, so an odd width leaves 2 padding
        // bytes per row.
        int skip = (size.width % 2) * 2;
        int maskRed = redMask << 16;
        int maskGreen = g << 16;
        int maskBlue = b << 16;
        int shiftRed = 0, shiftGreen = 0, shiftBlue = 0;
        // Each shift is counted up until the mask fits in the low 8 bits, which puts the channel's
        // top bit at bit 7. For the default red mask 0x7c00, shifted to 0x7c000000, the shift is
        // 23 and full red reads as 0xf8.
        while ((maskRed >>> shiftRed & 0xffffff00) != 0)
            shiftRed++;
        while ((maskGreen >>> shiftGreen & 0xffffff00) != 0)
            shiftGreen++;
        while ((maskBlue >>> shiftBlue & 0xffffff00) != 0)
            shiftBlue++;
        for (int j = size.height - 1; j >= 0; j--) {
            for (int i = 0; i < size.width; i++) {
                // The 16-bit value is moved into the upper half so it lines up with the shifted
                // masks.
                int rgb = (stream.readUnsignedShort() << 16) & 0xffff0000;
                int red = (rgb & maskRed) >>> shiftRed;
                int green = (rgb & maskGreen) >>> shiftGreen;
                int blue = (rgb & maskBlue) >>> shiftBlue;
                pixels[j * size.width + i] = 0xff000000 | (red << 16 & 0x00ff0000) | (green << 8 & 0x0000ff00) | (blue & 0x000000ff);
            }
            for (int i = 0; i < skip; i++)
                stream.readByte();
            if (listener != null)
                listener.onRowDecoded(j);
        }
        return true;
    }

    protected boolean decode1bit() throws IOException {
        pixels = new int[size.width * size.height];
        // Row bytes are ((width - 1) >> 3) + 1, padded to a multiple of 4; width 10 needs 2 bytes
        // and 2 padding bytes, and width 32 needs 4 bytes and none.
        int skip = 4 - ((((size.width - 1) >> 3) + 1) % 4);
        if (skip == 4) skip = 0;
        int tmp =0, bit = 8;
        for (int j = size.height - 1; j >= 0; j--) {
            bit = 8;
            tmp = 0;
            for (int i = 0; i < size.width; i++) {
                if (bit == 8) {
                    tmp = stream.readByte();
                    bit = 0;
                }
                // Bit 0 selects the most significant bit, so the leftmost pixel comes from the
                // byte's top bit.
                if ((tmp & 0x80 >> bit) != 0)
                    pixels[j * size.width + i] = paletteColor(1);
                else
                    pixels[j * size.width + i] = paletteColor(0);
                bit++;
            }
            for (int i = 0; i < skip; i++)
                stream.readByte();
            if (listener != null)
                listener.onRowDecoded(j);
        }
        return true;
    }

    protected boolean decode24bit() throws IOException {
        pixels = new int[size.width * size.height];
        // Width 3 makes 9 bytes per row and 3 padding bytes.
        int skip = 4 - (size.width * 3) % 4;
        if (skip == 4) skip = 0;
        for (int j = size.height - 1; j >= 0; j--) {
            for (int i = 0; i < size.width; i++) {
                int blue = stream.readByte();
                int green = stream.readByte();
                int red = stream.readByte();
                pixels[j * size.width + i] = 0xff000000 | (red << 16 & 0x00ff0000) | (green << 8 & 0x0000ff00) | (blue & 0x000000ff);
            }
            for (int i = 0; i < skip; i++)
                stream.readByte();
            if (listener != null)
                listener.onRowDecoded(j);
        }
        return true;
    }

    protected boolean decode32bit() throws IOException {
        // Four bytes per pixel keep every row a multiple of 4, so no padding is read.
        pixels = new int[size.width * size.height];
        for (int j = size.height - 1; j >= 0; j--) {
            for (int i = 0; i < size.width; i++) {
                int blue = stream.readByte();
                int green = stream.readByte();
                int red = stream.readByte();
                // alpha byte is ignored
                stream.readByte();
                pixels[j * size.width + i] = 0xff000000 | (red << 16 & 0x00ff0000) | (green << 8 & 0x0000ff00) | (blue & 0x000000ff);
            }
            if (listener != null)
                listener.onRowDecoded(j);
        }
        return true;
    }

    protected boolean decode4bit() throws IOException {
        pixels = new int[size.width * size.height];
        // Two pixels share a byte, high nibble first; width 5 takes 3 bytes plus 1 padding byte.
        int skip = 4 - ((((size.width - 1) / 2) + 1) % 4);
        if (skip == 4) skip = 0;
        for (int j = size.height - 1; j >= 0; j--) {
            for (int i = 0; i < size.width / 2; i++) {
                int index = stream.readByte();
                pixels[j * size.width + (i * 2)] = paletteColor((index & 0xf0) >>> 4);
                pixels[j * size.width + (i * 2) + 1] = paletteColor(index & 0x0f);
            }
            // An odd width leaves one pixel in the high nibble of a last byte, written to the
            // row's final slot.
            if (size.width % 2 != 0) {
                int index = stream.readByte();
                pixels[(j + 1) * size.width - 1] = paletteColor((index & 0xf0) >>> 4);
            }
            for (int i = 0; i < skip; i++)
                stream.readByte();
            if (listener != null)
                listener.onRowDecoded(j);
        }
        return true;
    }

    protected boolean decode8bit() throws IOException {
        pixels = new int[size.width * size.height];
        // Width 6 gives 2 padding bytes.
        int skip = 4 - (size.width % 4);
        if (skip == 4) skip = 0;
        for (int j = size.height - 1; j >= 0; j--) {
            for (int i = 0; i < size.width; i++) {
                int index = stream.readByte();
                pixels[j * size.width + i] = paletteColor(index);
            }
            for (int i = 0; i < skip; i++)
                stream.readByte();
            if (listener != null)
                listener.onRowDecoded(j);
        }
        return true;
    }

    /**
     * Reads the 40-byte info header field by field, then any masks, extra header bytes and
     * palette, and returns the chosen decoder's result. It returns false for a bad size, palette
     * count, depth or compression code.
     */
    protected boolean readHeader() throws IOException {
        pixels = null;
        int headerSize = stream.readInt();
        int width = stream.readInt();
        int height = stream.readInt();
        int planes = stream.readUnsignedShort();
        int bit = stream.readUnsignedShort();
        int compress = stream.readSignedShort();
        stream.readUnsignedShort();
        int imageSize = stream.readInt();
        int hr = stream.readInt();
        int vr = stream.readInt();
        int colorsUsed = stream.readInt();
        int colorsImportant = stream.readInt();
        int redMask, blueMask, greenMask;
        // Masks follow when the header is at least 52 bytes or compression is 3, and subtracting
        // their 12 bytes keeps the skip below correct; a 56-byte header, for example, skips 4 more
        // bytes. Otherwise 16-bit pixels use 5 bits per channel.
        if (headerSize >= 52 || compress == 3) {
            redMask = stream.readInt();
            greenMask = stream.readInt();
            blueMask = stream.readInt();
            headerSize -= 12;
        } else {
            redMask = 0x7c00;
            greenMask = 0x03e0;
            blueMask = 0x001f;
        }
        for (int i = 0; i < headerSize - 40; i++)
            stream.readByte();
        if (listener != null)
            listener.onStart();

        size = new Size(width, height);
        // Checking the product as a long keeps width * height from overflowing the size of the
        // pixel array.
        if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE)
            return false;
        // A palette can't be larger than the depth allows; 4 bits allow at most 16 entries.
        if (bit <= 8 && (colorsUsed < 0 || colorsUsed > (1 << bit)))
            return false;
        switch (bit) {
            case 1:
                transparent = true;
                // A count of 0 means the full palette for the depth.
                readPalette(colorsUsed == 0 ? 2 : colorsUsed);
                skipToPixels();
                return decode1bit();

            case 4:
                transparent = false;
                readPalette(colorsUsed == 0 ? 16 : colorsUsed);
                skipToPixels();
                switch (compress) {
                    case 0:
                        return decode4bit();
                    case 2:
                        return decodeRle4();
                    default:
                        return false;
                }

            case 8:
                transparent = false;
                readPalette(colorsUsed == 0 ? 256 : colorsUsed);
                skipToPixels();
                switch (compress) {
                    case 0:
                        return decode8bit();
                    case 1:
                        return decodeRle8();
                    default:
                        return false;
                }

            case 16:
                transparent = false;
                skipToPixels();
                return decodeBitfields(redMask, greenMask, blueMask);

            case 24:
                transparent = false;
                skipToPixels();
                return decode24bit();

            case 32:
                transparent = false;
                skipToPixels();
                return decode32bit();

            default:
                return false;
        }
    }

    /**
     * Resets the stream's byte counter, then reads 14 bytes and keeps only the fourth field, the
     * pixel-data offset. It returns false if the stream throws.
     */
    protected boolean readHeaderPrefix() {
        boolean result = false;
        try {
            stream.length = 0;
            int prefix1 = stream.readUnsignedShort();
            int size = stream.readInt();
            int prefix2 = stream.readInt();
            headerSkip = stream.readInt();
            result = true;
        } catch (IOException ioex) {
        }
        return result;
    }

    protected boolean skipToPixels() throws IOException {
        if (skipHeader) {
            // length has dropped by one per byte since the prefix, so this is the offset minus the
            // bytes already read. For example, offset 62 after 14 prefix, 40 header and 8 palette
            // bytes gives 0.
            int skip = headerSkip + stream.length;
            for (int i = 0; i < skip; i++)
                stream.readByte();
            return true;
        }
        return true;
    }

    protected boolean readPalette(int paletteSize) throws IOException {
        palette = new int[paletteSize];
        for (int i = 0; i < paletteSize; i++)
            palette[i] = 0xff000000 | (stream.readInt());
        return true;
    }

    /**
     * Reads pairs of a count and a value byte: a nonzero count repeats the two nibbles of the next
     * byte alternately, and a zero count starts an escape. It stops at the end-of-bitmap escape or
     * at the end of the stream, and returns true either way.
     */
    protected boolean decodeRle4() throws IOException {
        pixels = new int[size.width * size.height];
        int y = size.height - 1;
        int x = 0;
        int color1, color2;
        boolean done = false;
        int n, p = size.width * y + x;
        while (!done && !stream.eof) {
            n = stream.readByte();
            if (n == 0) {
                n = stream.readByte();
                switch (n) {
                    // Escape 0 ends the row and escape 1 ends the bitmap. Escape 2 moves right by
                    // the next byte and up by the one after, and any larger value is a literal run
                    // of that many pixels.
                    case 0:
                        x = 0;
                        if (listener != null)
                            listener.onRowDecoded(y);
                        y--;
                        p = size.width * y + x;
                        break;
                    case 1:
                        done = true;
                        break;
                    case 2:
                        x += stream.readByte();
                        y -= stream.readByte();
                        p = size.width * y + x;
                        break;
                    default:
                        for (int i = 0; i < n / 2; i++) {
                            int index = stream.readByte();
                            // Pixels past the row width are dropped, but their bytes are still
                            // read.
                            if (x < size.width) {
                                putPixel(p, paletteColor((index & 0xf0) >>> 4));
                                x++;
                                p++;
                            }
                            if (x < size.width) {
                                putPixel(p, paletteColor(index & 0x0f));
                                x++;
                                p++;
                            }
                        }
                        if (n % 2 != 0) {
                            int index = stream.readByte();
                            if (x < size.width) {
                                putPixel(p, paletteColor((index & 0xf0) >>> 4));
                                x++;
                                p++;
                            }
                        }
                        // Literal data is padded to an even byte count; n = 5 takes 3 bytes and 1
                        // pad byte.
                        if ((n + 1) / 2 % 2 != 0) stream.readByte();
                }
            } else {
                // Example: n = 3 with byte 0x12 writes palette colors 1, 2, 1.
                int index = stream.readByte();
                color1 = paletteColor((index & 0xf0) >>> 4);
                color2 = paletteColor(index & 0x0f);
                for (int i = 0; i < n / 2; i++) {
                    if (x < size.width) {
                        putPixel(p, color1);
                        x++;
                        p++;
                    }
                    if (x < size.width) {
                        putPixel(p, color2);
                        x++;
                        p++;
                    }
                }
                if (n % 2 != 0) {
                    if (x < size.width) {
                        putPixel(p, color1);
                        x++;
                        p++;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Uses the same escape scheme as decodeRle4, with one byte per pixel. Here a run is limited
     * only by the array bounds in putPixel, not by the row width.
     */
    protected boolean decodeRle8() throws IOException {
        pixels = new int[size.width * size.height];
        int y = size.height - 1;
        int x = 0;
        int color;
        boolean done = false;
        int n;
        int p = size.width * y + x;
        while (!done && !stream.eof) {
            n = stream.readByte();
            if (n == 0) {
                n = stream.readByte();
                switch (n) {
                    case 0:
                        x = 0;
                        if (listener != null)
                            listener.onRowDecoded(y);
                        y--;
                        p = size.width * y + x;
                        break;
                    case 1:
                        done = true;
                        break;
                    case 2:
                        x += stream.readByte();
                        y -= stream.readByte();
                        p = size.width * y + x;
                        break;
                    default:
                        for (int i = 0; i < n; i++) {
                            putPixel(p, paletteColor(stream.readByte()));
                            p++;
                        }
                        x += n;
                        // An odd literal count is followed by one pad byte to keep the data 2-byte
                        // aligned.
                        if (n % 2 != 0) stream.readByte();
                }
            } else {
                // An encoded run gives n copies of the color at the next byte's palette index.
                color = paletteColor(stream.readByte());
                for (int i = 0; i < n; i++) {
                    putPixel(p, color);
                    p++;
                }
                x += n;
            }
        }
        return true;
    }

    public void setTransparent(boolean value) {
        transparent = value;
    }

    /**
     * Any out-of-range index gives opaque black, including -1 from a read at end of stream and an
     * index past a short palette.
     */
    private int paletteColor(int index) {
        return index >= 0 && index < palette.length ? palette[index] : 0xff000000;
    }

    /**
     * Drops writes outside the array, such as after a delta moves y below 0.
     */
    private void putPixel(int p, int color) {
        if (p >= 0 && p < pixels.length)
            pixels[p] = color;
    }
}
