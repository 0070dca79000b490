package com.lanrobex.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrobex.office.util.ByteUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

public class BitmapDecoder {

    public static Bitmap decode(byte[] buffer) {
        return BitmapFactory.decodeStream(openStream(buffer));
    }

    public static Bitmap decodeRange(byte[] buffer, int offset, int length) {
        return BitmapFactory.decodeStream(openStream(buffer, offset, length));
    }

    private static InputStream openStream(byte[] buffer) {
        return openStream(buffer, 0, buffer.length);
    }

    /**
     * Returns a stream over the slice. BMP, JFIF and PNG data pass through unchanged; other input
     * of at least 36 bytes is taken as a header-less bitmap and given a 14-byte file header first.
     */
    private static InputStream openStream(byte[] buffer, int offset, int length) {
        // Check if the stream begins with BMP header.
        if (length > 2 && buffer[0 + offset] == 0x42 && buffer[1 + offset] == 0x4d) {
            return new ByteArrayInputStream(buffer, offset, length);
        }
        // Check if the stream begins with JFIF header
        if (length > 10 && buffer[6 + offset] == 0x4a && buffer[7 + offset] == 0x46
                && buffer[8 + offset] == 0x49 && buffer[9 + offset] == 0x46
                && buffer[10 + offset] == 0x00) {
            return new ByteArrayInputStream(buffer, offset, length);
        }
        // Check if the stream begins with PNG header
        if (length > 10 && buffer[0 + offset] == (byte) 0x89 && buffer[1 + offset] == 0x50
                && buffer[2 + offset] == 0x4e && buffer[3 + offset] == 0x47
                && buffer[4 + offset] == 0x0D && buffer[5 + offset] == 0x0A
                && buffer[6 + offset] == 0x1A && buffer[7 + offset] == 0x0A) {
            return new ByteArrayInputStream(buffer, offset, length);
        }
        // Treat it as a device-independent bitmap and prepend a BMP file header
        if (length >= 36) {
            try {
                int infoSize = ByteUtil.readIntAtOffset(buffer, offset + 0);
                int clrUsed = ByteUtil.readIntAtOffset(buffer, offset + 32);
                int bitCount = ByteUtil.readUnsignedShortAt(buffer, offset + 14);
                // Each palette entry takes 4 bytes; a clrUsed of 0 means all 1 << bitCount entries
                // of a bitmap of up to 8 bits.
                int paletteSize = (clrUsed == 0 && bitCount <= 8 ? 1 << bitCount : clrUsed) * 4;

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(out);

                dos.write(0x42);
                dos.write(0x4d);
                // File size is the 14-byte header plus the slice, e.g. length 1000 gives 1014; the
                // header's ints are little-endian.
                dos.writeInt(Integer.reverseBytes(14 + length));
                dos.writeInt(0);
                // Pixel data offset is header + info block + palette, e.g. 14 + 40 + 256 * 4 =
                // 1078.
                dos.writeInt(Integer.reverseBytes(14 + infoSize + paletteSize));
                dos.write(buffer, offset, length);

                out.close();

                return new ByteArrayInputStream(out.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Really no image data here, so returns anyway.
        return new ByteArrayInputStream(buffer, offset, length);
    }
}
