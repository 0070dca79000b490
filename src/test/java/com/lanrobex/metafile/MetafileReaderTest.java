package com.lanrobex.metafile;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MetafileReaderTest {

    private int compatibility;

    /** The canvas refuses clip operations other than intersect and difference from API 28, as on the app's target. */
    @Before
    public void targetTheAppsApiLevel() throws Exception {
        Field version = Canvas.class.getDeclaredField("sCompatibilityVersion");
        version.setAccessible(true);
        compatibility = version.getInt(null);
        setCompatibilityVersion(34);
    }

    @After
    public void restoreApiLevel() throws Exception {
        setCompatibilityVersion(compatibility);
    }

    private static void setCompatibilityVersion(int level) throws Exception {
        Method set = Canvas.class.getDeclaredMethod("setCompatibilityVersion", int.class);
        set.setAccessible(true);
        set.invoke(null, level);
    }

    /** Little-endian records: EMF ones are typed ints, WMF ones are words. */
    private static ByteBuffer buffer() {
        return ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] bytes(ByteBuffer b) {
        byte[] out = new byte[b.position()];
        b.flip();
        b.get(out);
        return out;
    }

    /** EMF, bounds (0,0)-(100,100): a blue rectangle over the left half. */
    public static byte[] emf() {
        ByteBuffer b = buffer();
        b.putInt(1).putInt(108).putInt(0).putInt(0).putInt(99).putInt(99); // header, bounds
        b.putInt(0).putInt(0).putInt(0).putInt(0).putInt(0x464D4520).putInt(0x10000);
        b.putInt(0).putInt(0).putInt(2);
        b.position(108);
        b.putInt(39).putInt(24).putInt(1).putInt(0).putInt(0xFF0000).putInt(0); // blue brush 1
        b.putInt(37).putInt(12).putInt(1);                                     // select it
        b.putInt(38).putInt(28).putInt(2).putInt(5).putInt(0).putInt(0).putInt(0); // null pen 2
        b.putInt(37).putInt(12).putInt(2);
        b.putInt(43).putInt(24).putInt(0).putInt(0).putInt(50).putInt(100); // rectangle
        b.putInt(14).putInt(20).putInt(0).putInt(16).putInt(20);            // EOF
        return bytes(b);
    }

    /** Placeable WMF, 200x100 units at 1440 an inch: a red rectangle over the left half. */
    public static byte[] wmf() {
        ByteBuffer b = buffer();
        b.putInt(0x9AC6CDD7).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putShort((short) 200).putShort((short) 100).putShort((short) 1440).putInt(0);
        b.putShort((short) (0xCDD7 ^ 0x9AC6 ^ 200 ^ 100 ^ 1440));
        b.putShort((short) 1).putShort((short) 9).putShort((short) 0x300).putInt(0)
                .putShort((short) 2).putInt(0).putShort((short) 0);
        short[][] records = {
                {5, 0x020B, 0, 0}, {5, 0x020C, 100, 200},      // window origin, extent
                {7, 0x02FC, 0, 0xFF, 0, 0},                   // red brush 0
                {4, 0x012D, 0},
                {8, 0x02FA, 5, 0, 0, 0, 0},                   // null pen 1
                {4, 0x012D, 1},
                {7, 0x041B, 100, 100, 0, 0},                  // rectangle 0,0 100,100
                {3, 0}};
        for (short[] r : records) {
            b.putInt(r[0]);
            for (int i = 1; i < r.length; i++) b.putShort(r[i]);
        }
        return bytes(b);
    }

    private static Bitmap render(byte[] picture, int width, int height, Rect bounds) {
        MetafileReader reader = new MetafileReader(new ByteArrayInputStream(picture));
        assertEquals(bounds, reader.getBounds());
        return reader.render(width, height, new ApplicationRenderConfig(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void rendersEmfScaledIntoTheRequestedBitmap() {
        Bitmap bmp = render(emf(), 40, 20, new Rect(0, 0, 100, 100));
        assertEquals(40, bmp.getWidth());
        assertEquals(20, bmp.getHeight());
        assertEquals(Color.BLUE, bmp.getPixel(5, 10));
        assertEquals(Color.BLUE, bmp.getPixel(17, 3));
        assertEquals(Color.WHITE, bmp.getPixel(23, 10));
        assertEquals(Color.WHITE, bmp.getPixel(35, 17));
    }

    @Test
    public void rendersWmfScaledIntoTheRequestedBitmap() {
        Bitmap bmp = render(wmf(), 30, 30, new Rect(0, 0, 13, 6));
        assertEquals(30, bmp.getWidth());
        assertEquals(Color.RED, bmp.getPixel(5, 5));
        assertEquals(Color.RED, bmp.getPixel(12, 25));
        assertEquals(Color.WHITE, bmp.getPixel(18, 5));
        assertEquals(Color.WHITE, bmp.getPixel(26, 25));
    }
}
