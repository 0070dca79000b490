/*
 * Decodes a Windows device-independent bitmap from a little-endian stream into an array of ARGB
 * ints, one per pixel, with row 0 at the top. The constructor optionally reads the 14-byte file
 * header first (probeHeader). readHeader then parses the info header, reads the palette for the
 * depths that use one, skips to the pixel data and dispatches on bit count and compression to one
 * decoder. Each decoder fills pixels bottom-up, because the stored rows start at the bottom of the
 * image. loaded records whether every step succeeded and gates getPixels and applyTransparency. An
 * optional ProgressListener hears when the header is done and after each row.
 */
package com.privivik.ops;

import java.io.IOException;

public class DibDecoder {
    private Size header;
    private int[] palette;
    private int[] pixels;
    /**
     * True only for 1-bit images; applyTransparency then keys on palette entry 0.
     */
    private boolean transparent;
    private int bitCount;
    private LittleEndianInputStream stream;
    /**
     * May be null; every call site checks it before notifying.
     */
    private ProgressListener listener;
    /**
     * Copied from hasPrefix. It makes skipToPixels skip prefixSize plus stream.length bytes before
     * the pixel data.
     */
    private boolean skipPrefix;
    private int prefixSize; //需要跳过的字节数(如果需要)
    private boolean loaded;

    public DibDecoder(LittleEndianInputStream inputStream) throws IOException {
        this(inputStream, null);
    }

    public DibDecoder(LittleEndianInputStream inputStream, ProgressListener listener) throws IOException {
        this(inputStream, listener, false);
    }

    public DibDecoder(LittleEndianInputStream inputStream, ProgressListener listener,
                      boolean hasPrefix) throws IOException {
        this.stream = inputStream;
        this.listener = listener;
        skipPrefix = hasPrefix;
        prefixSize = 0;

        // readHeader runs only when no prefix is expected or probing the prefix succeeded. A
        // failure in either step leaves loaded false.
        loaded = (!hasPrefix || probeHeader());
        loaded = (loaded && readHeader());
    }

    public boolean isTransparent() {
        return transparent;
    }

    public int getBitCount() {
        return bitCount;
    }

    public int getHeight() {
        return header.height;
    }

    public int[] getPixels() {
        if (loaded) {
            return pixels;
        }
        return null;
    }

    /**
     * For a transparent (1-bit) image, builds a new array in which every pixel equal to palette[0]
     * becomes transparentPixel and every other pixel becomes newPixel. For any other image it
     * returns the decoder's own pixels array, not a new one. Returns null when decoding failed.
     */
    protected int[] applyTransparency(int transparentPixel, int newPixel) {
        if (loaded) {
            if (isTransparent()) {
                //设置透明颜色：transparentPixel 新颜色：newPixel
                int[] currentPixels = new int[pixels.length];
                for (int i = 0; i < pixels.length; i++) {
                    if (pixels[i] != palette[0]) {
                        currentPixels[i] = newPixel;
                    } else {
                        currentPixels[i] = transparentPixel;
                    }
                }
                return currentPixels;
            }
            return pixels;
        }
        return null;
    }

    public Size getSize() {
        // Returns a new Size, so callers cannot change the stored dimensions.
        return new Size(header);
    }

    public int getWidth() {
        return header.width;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Decodes 16-bit pixels using the three masks passed by readHeader, placing each colour field
     * in the high bits of its 8-bit channel, with alpha always 0xFF. Rows of 2-byte pixels are
     * padded to 4 bytes, so an odd width leaves 2 spare bytes per row: width 3 gives 6 pixel bytes
     * plus 2.
     */
    protected boolean readBitfields16(int redMask, int greenMask, int blueMask) throws IOException {
        pixels = new int[header.width * header.height];

        int currentLine;
        int colorBitMask = 0xFFFF0000;

        //右移位数，使掩膜落入低8位
        int redRightShift = 0;

        //number of padding bytes
        int readSkip = (header.width % 2) * 2;

        // The masks move into the upper 16 bits to match the pixel value, which is shifted left by
        // 16 when read.
        redMask <<= 16;
        greenMask <<= 16;
        blueMask <<= 16;

        // 计算有效位数(红色，绿色，蓝色)
        while (((redMask >>> redRightShift) & ~0xff) != 0) {
            // Each shift grows until the mask's top set bit lands at bit 7. The default red mask
            // becomes 0x7C000000 and needs 23, leaving its 5 bits in bits 3..7 (values 0..248).
            // Green (0x03E00000) needs 18 and blue (0x001F0000) needs 13, with the same result.
            redRightShift++;
        }
        int greenRightShift = 0;
        while (((greenMask >>> greenRightShift) & ~0xff) != 0) {
            greenRightShift++;
        }
        int blueRightShift = 0;
        while (((blueMask >>> blueRightShift) & ~0xff) != 0) {
            blueRightShift++;
        }

        // The first stored row is the bottom of the image, so it fills the last row of pixels.
        currentLine = header.height - 1;
        while (currentLine >= 0) {
            for (int x = 0; x < header.width; x++) {
                //读取16位像素值
                int packedRgb = stream.readUnsignedShort() << 16;
                packedRgb = (packedRgb & colorBitMask);

                //按掩膜取出各颜色分量，alpha 置为 0xFF
                int blue = ((packedRgb & blueMask) >>> blueRightShift) & 0xFF;

                //red <<16
                int red = ((packedRgb & redMask) >>> redRightShift) << 16;
                red = (red & 0x00FF0000);

                //green <<8
                int green = ((packedRgb & greenMask) >>> greenRightShift) << 8;
                green = (green & 0x0000FF00);

                pixels[(currentLine * header.width) + x] = blue | red | green | 0xFF000000;
            }

            //skipping bytes
            int indexy = 0;
            while (indexy < readSkip) {
                stream.readUnsignedByte();
                indexy++;
            }
            currentLine--;
            //更新进度
            if (listener != null) {
                // currentLine was already decremented, so the listener receives the index of the
                // row just filled.
                listener.onRow(currentLine + 1);
            }
        }
        return true;
    }

    protected boolean readMono1bpp() throws IOException {
        pixels = new int[header.width * header.height];
        int currentLine = header.height - 1;
        // Bytes per row is the width rounded up to whole bytes, and readSkip pads that to a
        // multiple of 4. Width 10 needs 2 bytes, so 2 padding bytes follow.
        int lineSlack = (((header.width - 1) >> 3) + 1);
        int readSkip = 4 - (lineSlack % 4);
        if (readSkip == 4) {
            readSkip = 0;
        }
        while (currentLine >= 0) {
            int value = 0;
            int bitSlack = 8;
            for (int i = 0; i < header.width; i++) {
                if (bitSlack == 8) {
                    value = stream.readUnsignedByte();
                    bitSlack = 0;
                }

                // Pixels are packed most significant bit first: bitSlack 0 tests 0x80, 7 tests
                // 0x01, and at 8 a new byte is read. A set bit takes palette[1] and a clear bit
                // palette[0].
                int v = 0x80 >> bitSlack;
                int b = value & v;
                int index = (currentLine * header.width) + i;
                if (b != 0) {
                    pixels[index] = palette[1];
                } else {
                    pixels[index] = palette[0];
                }
                bitSlack++;
            }
            //跳过没用的字节
            for (int i = 0; i < readSkip; i++) {
                stream.readUnsignedByte();
            }
            currentLine--;

            //进度更新
            if (listener != null) {
                listener.onRow(currentLine + 1);
            }
        }
        return true;
    }

    protected boolean read24bpp() throws IOException {
        pixels = new int[header.width * header.height];
        // Each pixel takes three bytes. Width 5 gives 15 bytes and one padding byte; a byte count
        // already divisible by 4 gives 4, which is reset to 0 below.
        int readSkip = 4 - ((header.width * 3) % 4);
        if (readSkip == 4) {
            readSkip = 0;
        }
        int currentLine = header.height - 1;
        while (currentLine >= 0) {
            for (int x = 0; x < header.width; x++) {
                // Bytes are stored blue, green, red. Each channel is masked into its own byte, and
                // alpha is forced to 0xFF.
                int blue = stream.readUnsignedByte();
                int green = stream.readUnsignedByte();
                int red = stream.readUnsignedByte();
                pixels[(currentLine * header.width) + x] = (blue & 0xFF) | ((green << 8) & 0xFF00)
                        | ((red << 16) & 0xFF0000) | 0xFF000000;
            }
            for (int i = 0; i < readSkip; i++) {
                stream.readUnsignedByte();
            }
            currentLine--;
            //更新进度
            if (listener != null) {
                listener.onRow(currentLine + 1);
            }
        }
        return true;
    }

    protected boolean read32bpp() throws IOException {
        pixels = new int[header.width * header.height];
        int currentLine = header.height - 1;
        while (currentLine >= 0) {
            for (int x = 0; x < header.width; x++) {
                int blue = stream.readUnsignedByte();
                int green = stream.readUnsignedByte();
                int red = stream.readUnsignedByte();
                // The fourth byte of each pixel is read and dropped. Four-byte pixels never need
                // row padding.
                stream.readUnsignedByte();
                pixels[(currentLine * header.width) + x] = (blue & 0xFF) | ((green << 8) & 0xFF00)
                        | ((red << 16) & 0xFF0000) | 0xFF000000;
            }
            currentLine--;
            //更新进度
            if (listener != null) {
                listener.onRow(currentLine + 1);
            }
        }
        return true;
    }

    protected boolean read4bpp() throws IOException {
        pixels = new int[header.width * header.height];
        int currentLine = header.height - 1;
        // Two pixels per byte, rounded up: width 5 uses 3 bytes plus 1 padding byte.
        int lineSlack = ((header.width - 1) / 2) + 1;
        int readSkip = 4 - (lineSlack % 4);
        if (readSkip == 4) {
            readSkip = 0;
        }
        while (currentLine >= 0) {
            for (int i = 0; i < (header.width / 2); i++) {
                int deRef = stream.readUnsignedByte();
                // The high nibble is the left pixel of each pair.
                pixels[(currentLine * header.width) + (2 * i)] = palette[(deRef & 0xF0) >>> 4];
                pixels[(currentLine * header.width) + (2 * i) + 1] = palette[deRef & 0x0F];
            }
            if ((header.width % 2) != 0) {
                int deRef = stream.readUnsignedByte();
                // For odd widths, the extra byte's high nibble is the row's last pixel and its low
                // nibble is ignored.
                pixels[((currentLine + 1) * header.width) - 1] = palette[(deRef & 0xF0) >>> 4];
            }
            for (int i = 0; i < readSkip; i++) {
                stream.readUnsignedByte();
            }
            currentLine--;
            //更新进度
            if (listener != null) {
                listener.onRow(currentLine + 1);
            }
        }
        return true;
    }

    protected boolean read8bpp() throws IOException {
        pixels = new int[header.width * header.height];
        // One palette-index byte per pixel, so padding depends only on width mod 4: width 6 gets
        // 2.
        int readSkip = 4 - (header.width % 4);
        if (readSkip == 4) {
            readSkip = 0;
        }
        int currentLine = header.height - 1;
        while (currentLine >= 0) {
            for (int x = 0; x < header.width; x++) {
                pixels[(currentLine * header.width) + x] = palette[stream.readUnsignedByte()];
            }
            for (int i = 0; i < readSkip; i++) {
                stream.readUnsignedByte();
            }
            currentLine--;
            //更新进度
            if (listener != null) {
                listener.onRow(currentLine + 1);
            }
        }
        return true;
    }

    protected boolean readHeader() throws IOException {
        pixels = null;
        int headerSize = stream.readInt();
        int width = stream.readInt();
        int height = stream.readInt();
        stream.readUnsignedShort();
        bitCount = stream.readUnsignedShort();
        // Compression is read as a 16-bit value and the next unsigned short is discarded; together
        // they cover the header's 4-byte compression field.
        int compression = stream.readShort();

        stream.readUnsignedShort();
        stream.readInt(); //图片大小

        //每米分辨率
        stream.readInt();
        stream.readInt();
        int colorsUsed = stream.readInt();
        stream.readInt();
        // Three mask ints follow the 40 header bytes when the header is at least 52 bytes (40 plus
        // 12) or compression is BI_BITFIELDS (3). Otherwise the 5-5-5 defaults 0x7C00, 0x03E0 and
        // 0x001F are used.
        int redMask;
        int greenMask;
        int blueMask;

        //头部较小且不是 BITFIELDS 压缩时使用默认掩膜，否则从流中读取掩膜
        if ((headerSize < 52) && (compression != 3)) {
            redMask = 31744;
            greenMask = 992;
            blueMask = 31;
        } else {
            redMask = stream.readInt();
            greenMask = stream.readInt();
            blueMask = stream.readInt();
            // Removing the 12 mask bytes keeps the skip below right. A 108-byte header skips 108 -
            // 12 - 40 = 56 bytes. A 40-byte header with compression 3 gives 28 - 40 and skips
            // nothing.
            headerSize = headerSize - 12;
        }
        //跳过头部剩余字节
        for (int i = 0; i < (headerSize - 40); i++) {
            stream.readUnsignedByte();
        }
        if (listener != null) {
            listener.onHeaderRead();
        }

        // header is set before validation, so width and height can be read even when decoding is
        // refused.
        header = new Size(width, height);
        // Non-positive sizes, including negative top-down heights, are rejected before any
        // allocation, as are pixel counts beyond an int. For example, 50000 x 50000 is 2.5e9 and
        // fails.
        if ((width <= 0) || (height <= 0) || (((long) width * height) > Integer.MAX_VALUE)) {
            return false;
        }

        //根据bpp / compression确定图像解码的类型，并相应地调用解码器
        switch (bitCount) {
            // Only 1-bit images are marked transparent. A colorsUsed of 0 means the full palette
            // for the depth: 2, 16 or 256 entries.
            case 1: //单色 1bpp
                transparent = true;
                if (colorsUsed == 0) {
                    colorsUsed = 2;
                }
                readPalette(colorsUsed);
                skipToPixels();
                return readMono1bpp();
            case 4: //RLE4 or uncompressed 4bpp
                transparent = false;
                if (colorsUsed == 0) {
                    colorsUsed = 0x10;
                }
                readPalette(colorsUsed);
                skipToPixels();
                // For 4-bit images, compression 0 is uncompressed and 2 is RLE4; any other value
                // makes readHeader return false.
                switch (compression) {
                    //not compressed
                    case 0: {
                        return read4bpp();
                    }
                    //RLE 4 compression
                    case 2: {
                        return readRle4();
                    }
                    default:
                        break;
                }
                return false;
            case 8: //RLE8 or uncompressed 8bpp
                transparent = false;
                if (colorsUsed == 0) {
                    colorsUsed = 256;
                }
                readPalette(colorsUsed);
                skipToPixels();
                // For 8-bit images, compression 1 selects RLE8.
                switch (compression) {
                    //not compressed
                    case 0: {
                        return read8bpp();
                    }
                    //RLE 8 compression
                    case 1: {
                        return readRle8();
                    }
                    default:
                        break;
                }
                return false;
            // 16-, 24- and 32-bit images read no palette. Bit counts not listed make readHeader
            // return false.
            case 16: //BITFIELDS 16bpp
                transparent = false;
                skipToPixels();
                return readBitfields16(redMask, greenMask, blueMask);
            case 24: //uncompressed 24bpp
                transparent = false;
                skipToPixels();
                return read24bpp();
            case 32:
                transparent = false;
                skipToPixels();
                return read32bpp();
            default:
                return false;
        }
    }

    /**
     * Reads the 14-byte file header (a 2-byte field, two ints, then the pixel data offset) and
     * keeps only the offset. An IOException is reported as false instead of being thrown.
     */
    protected boolean probeHeader() {
        boolean ok = false;
        try {
            // stream.length is zeroed here and later added to prefixSize in skipToPixels.
            stream.length = 0;

            stream.readUnsignedShort();
            stream.readInt();
            stream.readInt();

            //文件头中像素数据的偏移
            prefixSize = stream.readInt();

            ok = true;
        } catch (IOException e) {
            ok = false;
        }
        return ok;
    }

    protected boolean skipToPixels() throws IOException {
        if (skipPrefix) {
            int delta = prefixSize + stream.length;
            for (int i = 0; i < delta; i++) {
                stream.readUnsignedByte();
            }
        }
        return true;
    }

    /**
     * Writes outside the array are dropped silently, because RLE runs and delta moves can point
     * past the image.
     */
    private void setPixel(int index, int color) {
        if ((index >= 0) && (index < pixels.length)) {
            pixels[index] = color;
        }
    }

    protected boolean readPalette(int colorsUsed) throws IOException {
        palette = new int[colorsUsed];
        for (int i = 0; i < colorsUsed; i++) {
            // Each entry is 4 little-endian bytes: blue, green, red, reserved. The OR overwrites
            // the reserved byte with full alpha, so every palette colour is opaque.
            palette[i] = stream.readInt() | (0xFF000000);
        }
        return true;
    }

    /**
     * RLE4 coding: a non-zero first byte is a run count, and the next byte holds two colours used
     * alternately. A zero first byte is an escape. Its second byte is 0 for end of line, 1 for end
     * of bitmap, 2 for a delta move, or otherwise a literal pixel count.
     */
    protected boolean readRle4() throws IOException {
        pixels = new int[header.width * header.height];
        boolean done = false;
        int currentLine = header.height - 1;
        int index = currentLine * header.width;
        int column = 0;

        // Only the end-of-bitmap escape ends this loop; without it, reading continues until the
        // stream throws.
        while (!done) {
            int deRef = stream.readUnsignedByte();
            int runLength = deRef;
            if (runLength == 0) {
                runLength = stream.readUnsignedByte();
                switch (runLength) {
                    case 0: {
                        column = 0;
                        // End of line moves up one image row, which is one row earlier in pixels.
                        currentLine--;
                        index = currentLine * header.width;
                        if (listener != null) {
                            listener.onRow(currentLine + 1);
                        }
                        break;
                    }
                    case 1:
                        done = true;
                        break;
                    case 2: {
                        // A delta adds the next byte to the column and moves up by the byte after
                        // it, then recomputes index from both.
                        column += stream.readUnsignedByte();
                        currentLine -= stream.readUnsignedByte();
                        index = currentLine * header.width + column;
                        break;
                    }
                    default: {
                        // Literal pixels are packed two per byte. The column checks stop writes at
                        // the row's end, but the bytes are still read to keep the stream in step.
                        for (int i = 0; i < (runLength / 2); i++) {
                            deRef = stream.readUnsignedByte();
                            if (column < header.width) {
                                setPixel(index, palette[(deRef & 0xF0) >>> 4]);
                                column++;
                                index++;
                            }
                            if (column < header.width) {
                                setPixel(index, palette[deRef & 0x0F]);
                                column++;
                                index++;
                            }
                        }
                        if ((runLength % 2) != 0) {
                            deRef = stream.readUnsignedByte();
                            if (column < header.width) {
                                setPixel(index, palette[(deRef & 0xF0) >>> 4]);
                                column++;
                                index++;
                            }
                        }
                        //绝对模式的数据按字对齐
                        if ((((runLength + 1) / 2) % 2) != 0) {
                            // Literal data is padded to 16 bits: 5 pixels take 3 bytes, an odd
                            // count, so one pad byte is read.
                            stream.readUnsignedByte();
                        }
                        break;
                    }
                }
            } else {
                deRef = stream.readUnsignedByte();
                int c0 = palette[(deRef & 0xF0) >>> 4];
                int c1 = palette[deRef & 0x0F];
                // An encoded run alternates c0 and c1, starting with c0. A run of 5 with byte 0x12
                // gives palette entries 1,2,1,2,1.
                for (int i = 0; i < (runLength / 2); i++) {
                    if (column < header.width) {
                        setPixel(index, c0);
                        column++;
                        index++;
                    }
                    if (column < header.width) {
                        setPixel(index, c1);
                        column++;
                        index++;
                    }
                }
                if ((runLength % 2) != 0) {
                    if (column < header.width) {
                        setPixel(index, c0);
                        column++;
                        index++;
                    }
                }
            }
        }
        return true;
    }

    /**
     * RLE8 uses the same escape scheme as readRle4, with one palette index per byte.
     */
    protected boolean readRle8() throws IOException {
        pixels = new int[header.width * header.height];
        boolean done = false;
        int currentLine = header.height - 1;
        int index = currentLine * header.width;
        int column = 0;

        while (!done) {
            int deRef = stream.readUnsignedByte();
            int runLength = deRef;
            if (runLength == 0) {
                runLength = stream.readUnsignedByte();
                switch (runLength) {
                    case 0: {
                        column = 0;
                        currentLine--;
                        index = currentLine * header.width;
                        if (listener != null) {
                            listener.onRow(currentLine + 1);
                        }
                        break;
                    }
                    case 1: {
                        done = true;
                        break;
                    }
                    case 2: {
                        column += stream.readUnsignedByte();
                        currentLine -= stream.readUnsignedByte();
                        index = currentLine * header.width + column;
                        break;
                    }
                    default: {
                        for (int i = 0; i < runLength; i++) {
                            deRef = stream.readUnsignedByte();
                            setPixel(index, palette[deRef]);
                            column++;
                            index++;
                        }
                        // Literal runs are padded to 16 bits, so an odd count is followed by one
                        // pad byte.
                        if (((runLength) % 2) != 0) {
                            stream.readUnsignedByte();
                        }
                        break;
                    }
                }
            } else {
                // An encoded run repeats one palette colour runLength times.
                deRef = stream.readUnsignedByte();
                int c0 = palette[deRef];
                for (int i = 0; i < runLength; i++) {
                    setPixel(index, c0);
                    column++;
                    index++;
                }
            }
        }
        return true;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }
}
