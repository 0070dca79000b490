/*
 * Builds little-endian Escher blip records by hand and checks that PictureDecoder.decode returns
 * picture data tagged with the right format, which PictureUtils then turns into bitmaps with the
 * expected pixels. blip writes the shared 8-byte header and a zeroed UID and leaves the buffer
 * just past them, so each test appends its own body. metafileBlip puts the metafile header in
 * front of the stored bytes, and deflate supplies compressed bodies. The native graphics mode lets
 * the bitmaps really be encoded and decoded.
 */
package com.lanrobex.picture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanrobex.metafile.MetafileReaderTest;
import com.lanrobex.picture2.PictureData;
import com.lanrobex.picture2.PictureUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Escher blips decoded into pictures, and the pictures decoded into bitmaps by their format. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureDecoderTest {

    /** A blip record: header, a 16-byte UID, then the body. */
    private static ByteBuffer blip(int instance, int type, int bodyLength) {
        // The size is the 8-byte header, the 16-byte UID and the body; a 45-byte DIB body gives 69
        // bytes.
        ByteBuffer b = ByteBuffer.allocate(8 + 16 + bodyLength).order(ByteOrder.LITTLE_ENDIAN);
        // The instance sits above the low four bits of the first 16-bit word; the length field
        // counts the UID and the body but not the 8-byte header.
        b.putShort((short) (instance << 4)).putShort((short) type).putInt(16 + bodyLength);
        // The returned buffer is at position 24, past the zeroed UID, so callers put the body next
        // and array() returns the whole record.
        return b.put(new byte[16]);
    }

    /** A metafile blip: the metafile header (bounds 0,0 200,100), then the stored bytes. */
    private static byte[] metafileBlip(int instance, int type, byte[] stored, boolean deflated, int size) {
        // The body is 34 header bytes plus the stored bytes: eight 4-byte ints make 32, and two
        // flag bytes make 34.
        ByteBuffer b = blip(instance, type, 34 + stored.length);
        // Written in order: the uncompressed size, bounds 0,0,200,100, two zero ints and the
        // stored length; the first flag byte is 0 for deflated bytes and 0xFE otherwise.
        b.putInt(size).putInt(0).putInt(0).putInt(200).putInt(100).putInt(0).putInt(0)
                .putInt(stored.length).put((byte) (deflated ? 0 : 0xFE)).put((byte) 0xFE);
        return b.put(stored).array();
    }

    private static byte[] deflate(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream finishes the compressed data before out is read.
        try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
            z.write(data);
        }
        return out.toByteArray();
    }

    /** Instance 0x6E1 has a second UID before the marker. */
    @Test
    public void pngBlipGivesThePngThatDecodesByItsFormat() throws Exception {
        Bitmap green = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        for (int instance : new int[]{0x6E0, 0x6E1}) {
            // For 0x6E1, instance & 1 is 1, so 16 more UID bytes come before the 0xFF marker,
            // making the body 17 bytes plus the PNG; 0x6E0 gives 1 plus the PNG.
            ByteBuffer b = blip(instance, 0xF01E, (instance & 1) * 16 + 1 + png.size());
            byte[] record = b.put(new byte[(instance & 1) * 16]).put((byte) 0xFF).put(png.toByteArray()).array();

            PictureData picture = PictureDecoder.decode(record);
            assertEquals(PictureUtils.FORMAT_PNG, picture.getFormatValue());
            assertArrayEquals(png.toByteArray(), picture.getData());
            Bitmap bitmap = PictureUtils.decodePicture(picture);
            assertEquals(3, bitmap.getWidth());
            // Pixel (2,1) is the bottom-right corner of the 3x2 image.
            assertEquals(Color.GREEN, bitmap.getPixel(2, 1));
        }
    }

    /** A DIB blip holds a bitmap without the BMP file header; a 1x1 24-bit red one. */
    @Test
    public void dibBlipDecodesByItsFormat() throws Exception {
        ByteBuffer b = blip(0x7A8, 0xF01F, 45);
        // After the marker come header size 40, width 1, height 1, one plane and 24 bits per
        // pixel; of the 26 zero bytes, 24 end the header and 2 are the pixel's blue and green.
        b.put((byte) 0xFF).putInt(40).putInt(1).putInt(1).putShort((short) 1).putShort((short) 24);
        // 0xFF is the red byte of the pixel, which is stored blue, green, red; the 45th body byte
        // stays zero and pads the row to 4 bytes.
        byte[] record = b.put(new byte[26]).put((byte) 0xFF).array();

        PictureData picture = PictureDecoder.decode(record);
        assertEquals(PictureUtils.FORMAT_DIB, picture.getFormatValue());
        assertEquals(Color.RED, PictureUtils.decodePicture(picture).getPixel(0, 0));
        // an 8-bit one with biClrUsed 0 has a palette of 256 entries; pixel 1 is blue
        ByteBuffer dib = ByteBuffer.allocate(40 + 1024 + 4).order(ByteOrder.LITTLE_ENDIAN);
        // Palette entry 1 sits at 40 + 4 = 44, and the int 0xFF there puts 0xFF in its blue byte;
        // the single pixel's index 1 goes at 40 + 1024 = 1064, just past the 256 entries.
        dib.putInt(40).putInt(1).putInt(1).putShort((short) 1).putShort((short) 8).putInt(44, 0xFF).put(1064, (byte) 1);
        assertEquals(Color.BLUE, PictureUtils.decodeBitmap(dib.array(), PictureUtils.FORMAT_DIB).getPixel(0, 0));
    }

    @Test
    public void deflatedEmfBlipGivesTheEmf() throws Exception {
        // The pixel checks below read this EMF as blue on its left half and white on its right.
        byte[] emf = MetafileReaderTest.emf();
        // The stored bytes are deflated, and the size argument carries the uncompressed length.
        PictureData picture = PictureDecoder.decode(metafileBlip(0x3D4, 0xF01A, deflate(emf), true, emf.length));
        assertEquals(PictureUtils.FORMAT_EMF, picture.getFormatValue());
        // decode inflates the stored bytes back to the exact EMF.
        assertArrayEquals(emf, picture.getData());
        Bitmap bitmap = PictureUtils.decodeStream(new ByteArrayInputStream(picture.getData()),
                picture.getFormatValue());
        assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2));
        assertEquals(Color.WHITE, bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() / 2));
    }

    /** The WMF comes back with a placeable header made from the blip's bounds. */
    @Test
    public void wmfBlipGivesAPlaceableWmf() throws Exception {
        byte[] placeable = MetafileReaderTest.wmf();
        // Dropping the first 22 bytes leaves the bare metafile, so the decoder must rebuild those
        // bytes from the blip.
        byte[] wmf = Arrays.copyOfRange(placeable, 22, placeable.length);
        PictureData picture = PictureDecoder.decode(metafileBlip(0x216, 0xF01B, wmf, false, wmf.length));
        assertEquals(PictureUtils.FORMAT_WMF, picture.getFormatValue());
        assertArrayEquals(placeable, picture.getData());
        Bitmap bitmap = PictureUtils.decodePicture(picture);
        // The 200x100 size comes from the bounds 0,0,200,100 that metafileBlip writes.
        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(150, 50));
    }

    @Test
    public void unknownBlipTypeGivesNothing() throws Exception {
        // A blip of this type with an empty body gives null, not a picture.
        assertNull(PictureDecoder.decode(blip(0x542, 0xF01C, 0).array()));
    }
}
