package com.talvetix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.privivik.ops.RenderState;
import com.talvetix.core.draw.GraphicsContext;

import com.lanrobex.metafile.MetafileReaderTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmfDecoderTest {

    /** Writes EMF records: a header for the given bounds, then each record, then EOF. */
    static class Emf {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Emf(int left, int top, int right, int bottom, int handles) {
            int[] header = new int[25];
            header[0] = left;
            header[1] = top;
            header[2] = right;
            header[3] = bottom;
            header[8] = 0x464D4520; // " EMF"
            header[9] = 0x10000;
            header[12] = handles; // nHandles (low short)
            rec(1, header);
        }

        Emf rec(int type, int... values) {
            ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
            for (int v : values) {
                b.putInt(v);
            }
            return raw(type, b.array());
        }

        Emf raw(int type, byte[] body) {
            ByteBuffer b = ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(type).putInt(8 + body.length).put(body);
            out.write(b.array(), 0, b.capacity());
            return this;
        }

        byte[] bytes() {
            rec(14, 0, 16, 20);
            return out.toByteArray();
        }
    }

    static int rgb(int r, int g, int b) {
        return r | g << 8 | b << 16;
    }

    static Bitmap decode(byte[] emf) {
        return new EmfDecoder(0).decode(new ByteArrayInputStream(emf));
    }

    /** Pixels of exactly this colour inside [x0, x1) x [y0, y1). */
    static int count(Bitmap bitmap, int color, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Bounds (10,20)-(110,120): logical (x, y) lands on pixel (x - 10, y - 20). */
    static byte[] shapes() {
        return new Emf(10, 20, 110, 120, 4)
                .rec(38, 1, 0, 3, 0, rgb(255, 0, 0)) // CREATEPEN 1: solid, 3 wide, red
                .rec(37, 1) // SELECTOBJECT
                .rec(27, 20, 30) // MOVETOEX
                .rec(54, 100, 30) // LINETO
                .rec(39, 2, 0, rgb(0, 0, 255), 0) // CREATEBRUSHINDIRECT 2: blue
                .rec(37, 2)
                .rec(43, 20, 40, 60, 80) // RECTANGLE
                .rec(39, 3, 0, rgb(0, 255, 0), 0) // brush 3: green
                .rec(37, 3)
                .rec(3, 70, 40, 100, 80, 3, 70, 40, 100, 40, 85, 80) // POLYGON
                .rec(40, 2) // DELETEOBJECT 2
                .rec(39, 2, 0, rgb(255, 255, 0), 0) // yellow brush takes the freed slot 2
                .rec(37, 2)
                .rec(27, 20, 117)
                .rec(33) // SAVEDC
                .rec(27, 100, 20)
                .rec(29, 40, 95, 50, 105) // EXCLUDECLIPRECT
                .rec(43, 20, 90, 100, 110)
                .rec(34, -1) // RESTOREDC: clip and current position come back
                .rec(54, 100, 117)
                .rec(40, 3)
                .rec(37, 0x80000004) // stock BLACK_BRUSH, not put in the freed slot 3
                .rec(43, 44, 99, 49, 104)
                .rec(39, 3, 0, rgb(0, 255, 255), 0) // cyan brush 3
                .rec(37, 3)
                .rec(43, 103, 40, 109, 60)
                .bytes();
    }

    private final MetafileReaderTest apiLevel = new MetafileReaderTest();

    @Before
    public void targetTheAppsApiLevel() throws Exception {
        apiLevel.targetTheAppsApiLevel();
    }

    @After
    public void restoreApiLevel() throws Exception {
        apiLevel.restoreApiLevel();
    }

    @Test
    public void drawsLinesAndFilledShapes() {
        EmfDecoder decoder = new EmfDecoder(0);
        Bitmap bitmap = decoder.decode(new ByteArrayInputStream(shapes()));
        GraphicsContext replay = new GraphicsContext();
        decoder.getPicture().draw(replay, new RenderState(0), decoder, 0); // the kept records, again
        assertTrue(bitmap.sameAs(replay.getBitmap()));

        assertEquals(101, bitmap.getWidth()); // the bounds are inclusive
        assertEquals(101, bitmap.getHeight());
        assertEquals(Color.WHITE, bitmap.getPixel(5, 95));
        assertEquals(Color.RED, bitmap.getPixel(50, 10)); // line from (10,10) to (90,10)
        assertEquals(Color.WHITE, bitmap.getPixel(50, 15));
        assertEquals(Color.BLUE, bitmap.getPixel(30, 40)); // rectangle (10,20)-(50,60)
        assertEquals(Color.GREEN, bitmap.getPixel(75, 30)); // triangle (60,20) (90,20) (75,60)
        assertEquals(Color.WHITE, bitmap.getPixel(62, 55));
        assertEquals(Color.YELLOW, bitmap.getPixel(20, 80)); // (10,70)-(90,90) less (30,75)-(40,85)
        assertEquals(Color.WHITE, bitmap.getPixel(31, 76));
        assertEquals(Color.BLACK, bitmap.getPixel(36, 81)); // drawn after the clip is restored, inside its red outline
        assertEquals(Color.RED, bitmap.getPixel(50, 97)); // line from the restored (10,97)
        assertEquals(Color.CYAN, bitmap.getPixel(96, 30));

        // GRADIENTFILL of a rectangle from red at (20,20) to full blue at (60,60)
        Bitmap gradient = decode(new Emf(0, 0, 99, 99, 1)
                .rec(118, 0, 0, 99, 99, 2, 1, 0, 20, 20, 0xFF00, 0, 60, 60, 0, 0xFF00, 0, 1).bytes());
        int end = gradient.getPixel(58, 58);
        assertTrue(Color.blue(end) > 200 && Color.red(end) < 50);
        assertEquals(Color.WHITE, gradient.getPixel(65, 65));
    }

    @Test
    public void fitsLargePictureAndDrawsBitmapAndText() {
        ByteBuffer dib = ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN);
        dib.putInt(40).putInt(2).putInt(2).putShort((short) 1).putShort((short) 24);
        dib.position(40);
        dib.put(new byte[] {(byte) 255, 0, 0, 0, 0, 0, 0, 0}); // bottom row: blue, black
        dib.put(new byte[] {0, 0, (byte) 255, 0, (byte) 255, 0, 0, 0}); // top row: red, green
        ByteBuffer stretchDib = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
        stretchDib.position(16);
        for (int v : new int[] {0, 0, 0, 0, 2, 2, 80, 40, 120, 16, 0, 0xCC0020, 400, 400}) {
            stretchDib.putInt(v);
        }
        stretchDib.put(dib.array());

        ByteBuffer font = ByteBuffer.allocate(96).order(ByteOrder.LITTLE_ENDIAN);
        font.putInt(1).putInt(-100).putInt(0).putInt(0).putInt(0).putInt(400);
        font.position(32);
        font.put("Arial".getBytes(StandardCharsets.UTF_16LE));

        byte[] hi = textOut(false, false, 1000, 100);
        ByteBuffer.wrap(hi).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(44, 4).putInt(48, 900).putInt(56, 1300).putInt(60, 240); // ETO_CLIPPED to (900,0)-(1300,240)
        byte[] wide = textOut(true, false, 1000, 800);
        ByteBuffer.wrap(wide).order(ByteOrder.LITTLE_ENDIAN).putInt(44, 2); // ETO_OPAQUE, an empty box: no clip

        // 1920 x 960 logical units fit into 960 x 480 pixels
        Bitmap bitmap = decode(new Emf(0, 0, 1919, 959, 3)
                .raw(81, stretchDib.array()) // STRETCHDIBITS into (0,0)-(400,400)
                .raw(82, font.array()) // EXTCREATEFONTINDIRECTW 1: 100 high
                .rec(37, 1)
                .rec(18, 1) // SETBKMODE transparent
                .rec(24, rgb(255, 0, 0)) // SETTEXTCOLOR
                .raw(83, hi) // EXTTEXTOUTA "HI", top at y 100
                .rec(22, 24) // SETTEXTALIGN TA_BASELINE
                .rec(24, rgb(0, 0, 255))
                .raw(84, wide) // EXTTEXTOUTW, baseline at y 800
                .rec(38, 2, 0, 8, 0, rgb(255, 0, 255)) // CREATEPEN 2: magenta
                .rec(37, 2)
                .rec(24, rgb(0, 255, 0))
                .rec(37, 1) // the font again, over the pen
                .raw(97, textOut(true, true, 1400, 800, 1400, 400)) // POLYTEXTOUTW, two strings
                .rec(27, 1000, 900)
                .rec(54, 1900, 900) // LINETO after the text: in the pen's colour
                .bytes());

        assertEquals(960, bitmap.getWidth());
        assertEquals(480, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.GREEN, bitmap.getPixel(150, 50));
        assertEquals(Color.BLUE, bitmap.getPixel(50, 150));
        assertEquals(Color.BLACK, bitmap.getPixel(150, 150));
        assertEquals(Color.WHITE, bitmap.getPixel(250, 100));

        assertEquals(0, count(bitmap, Color.RED, 490, 0, 600, 50));
        assertTrue(count(bitmap, Color.RED, 490, 50, 600, 110) > 100);
        assertTrue(count(bitmap, Color.BLUE, 490, 350, 600, 401) > 100);
        assertEquals(0, count(bitmap, Color.BLUE, 490, 401, 600, 480));
        // the UTF-16 strings are read whole: the I stands right of the H
        assertTrue(count(bitmap, Color.BLUE, 535, 350, 600, 401) > 100);
        assertTrue(count(bitmap, Color.GREEN, 735, 350, 800, 401) > 100);
        assertTrue(count(bitmap, Color.GREEN, 735, 150, 800, 201) > 100);
        // over the pen the glyphs are filled as before it, not outlined with the pen
        assertEquals(count(bitmap, Color.BLUE, 490, 350, 600, 401), count(bitmap, Color.GREEN, 690, 350, 800, 401));
        assertEquals(Color.MAGENTA, bitmap.getPixel(700, 450));

        // at escapement 900 the text runs up from its reference point, here pixel (500, 300)
        font.putInt(12, 900).putInt(16, 900);
        Bitmap turned = decode(new Emf(0, 0, 1919, 959, 2).raw(82, font.array()).rec(37, 1).rec(18, 1)
                .rec(24, rgb(255, 0, 0)).raw(83, textOut(false, false, 1000, 600)).bytes());
        assertTrue(count(turned, Color.RED, 500, 240, 560, 300) > 100);
        assertEquals(0, count(turned, Color.RED, 500, 300, 560, 360));
    }

    /**
     * EXTTEXTOUTA/W body for "HI" at (x, y), or POLYTEXTOUTA/W with "HI" at each (x, y): all the
     * text headers, then each string with its spacing.
     */
    static byte[] textOut(boolean wide, boolean poly, int... xy) {
        int n = xy.length / 2;
        int head = poly ? 32 : 28;
        int data = head + 40 * n;
        ByteBuffer b = ByteBuffer.allocate(data + 12 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.position(16);
        b.putInt(1).putInt(0).putInt(0); // graphics mode, scales
        if (poly) {
            b.putInt(n);
        }
        for (int i = 0; i < n; i++) {
            int text = data + 12 * i; // offsets count the 8-byte record prefix
            b.position(head + 40 * i);
            b.putInt(xy[2 * i]).putInt(xy[2 * i + 1]).putInt(2).putInt(8 + text).putInt(0); // reference, chars, offString, options
            b.position(head + 40 * i + 36);
            b.putInt(12 + text); // offDx
            b.position(text);
            b.put("HI".getBytes(wide ? StandardCharsets.UTF_16LE : StandardCharsets.US_ASCII));
            b.position(text + 4);
            b.putInt(30).putInt(30);
        }
        return b.array();
    }

    /** A 2 x 1 24-bit DIB, red then green: 40 bytes of header and 8 of bits. */
    static final int[] DIB = {40, 2, 1, 1 | 24 << 16, 0, 0, 0, 0, 0, 0, 0x00FF0000, 0x000000FF};

    static int[] withDib(int... fields) {
        int[] all = Arrays.copyOf(fields, fields.length + DIB.length);
        System.arraycopy(DIB, 0, all, fields.length, DIB.length);
        return all;
    }

    @Test
    public void brushesTakeTheirObjectTableSlots() {
        Bitmap bitmap = decode(new Emf(0, 0, 100, 100, 6)
                .rec(39, 1, 2, rgb(255, 0, 0), 4) // CREATEBRUSHINDIRECT 1: red cross hatch
                .rec(37, 1) // selected over the default opaque white background
                .rec(43, 0, 0, 40, 40)
                .rec(78, withDib(0, 0, 0, 0, 0, 90, 10, 10, 0xCC0020, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        128, 40, 168, 8, 0, 0, 0, 0, 0, 0, 0)) // MASKBLT, no mask: takes no slot
                .rec(94, withDib(2, 0, 32, 40, 72, 8)) // CREATEDIBPATTERNBRUSHPT 2
                .rec(93, 3, 0, 32, 48, 80, 4, 40, 1, 1, 1 | 1 << 16, 0, 0, 0, 0, 0, 0,
                        0, 0xFFFFFF, 0) // CREATEMONOBRUSH 3: one 0 bit, drawn in the text colour
                .rec(39, 5, 0, rgb(0, 0, 255), 0) // brush 5: blue, slot 4 left free
                .rec(37, 5)
                .rec(43, 50, 0, 100, 20)
                .rec(37, 2)
                .rec(43, 50, 30, 100, 50)
                .rec(37, 3)
                .rec(43, 50, 60, 100, 80)
                .bytes());

        int white = count(bitmap, Color.WHITE, 0, 0, 40, 40); // white between the hatch lines
        assertTrue(white > 500 && white < 1400);
        assertEquals(255, Color.red(bitmap.getPixel(3, 5)));
        assertTrue(Color.green(bitmap.getPixel(3, 5)) < 200);
        assertEquals(Color.BLUE, bitmap.getPixel(75, 10));
        assertEquals(Color.RED, bitmap.getPixel(74, 40));
        assertEquals(Color.GREEN, bitmap.getPixel(75, 40));
        assertEquals(Color.BLACK, bitmap.getPixel(75, 70));
    }

    @Test
    public void drawsBitmapRecordsWhereTheyBelong() {
        int one = Float.floatToIntBits(1f);
        // bounds (10,20)-(110,120): logical (x, y) lands on pixel (x - 10, y - 20)
        Bitmap bitmap = decode(new Emf(10, 20, 110, 120, 2)
                .rec(24, rgb(255, 0, 255)) // SETTEXTCOLOR
                .rec(25, rgb(0, 255, 255)) // SETBKCOLOR
                .rec(80, 0, 0, 0, 0, 30, 100, 0, 0, 2, 1, 76, 48, 124, 4, 0, 0, 1, // SETDIBITSTODEVICE
                        40, 2, 1, 1 | 1 << 16, 0, 0, 0, 0, 0, 0, 0, 0xFFFFFF, 0x40) // 1 bit a pixel: 0, 1
                .rec(38, 1, 0, 3, 0, rgb(0, 0, 255)) // CREATEPEN 1: blue
                .rec(37, 1)
                .rec(78, withDib(0, 0, 0, 0, 80, 100, 2, 1, 0xCC0020, 0, 0, one, 0, 0, one, 0, 0, 0, 0,
                        128, 40, 168, 8, 0, 0, 0, 0, 0, 0, 0)) // MASKBLT SRCCOPY, no mask
                .rec(80, withDib(0, 0, 0, 0, 20, 30, 1, 0, 1, 1, 76, 40, 116, 8, 0, 0, 1)) // SETDIBITSTODEVICE
                .rec(114, withDib(0, 0, 0, 0, 20, 60, 40, 20, 0xFF0000, 0, 0, one, 0, 0, one, one, 0,
                        0, 0, 108, 40, 148, 8, 1, 1)) // ALPHABLEND, source moved by the XFORM's dx 1
                .rec(114, 0, 0, 0, 0, 20, 110, 2, 1, 0xFF0000, 0, 0, one, 0, 0, one, 0, 0, 0, 0,
                        108, 48, 156, 4, 2, 1, 40, 2, 1, 1 | 1 << 16, 0, 0, 0, 0, 0, 0, 0, 0xFFFFFF, 0x40)
                        // ALPHABLEND of a monochrome source: 0, 1
                .rec(116, withDib(0, 0, 0, 0, 40, 100, 10, 10, 0, 1, 0, one, 0, 0, one, 0, 0, 0, 0,
                        108, 40, 148, 8, 1, 1)) // TRANSPARENTBLT of source pixel (1, 0)
                .rec(81, withDib(0, 0, 0, 0, 70, 60, 0, 0, 2, 1, 80, 40, 120, 8, 0, 0x8800C6, 20, 10)) // STRETCHDIBITS SRCAND
                .rec(37, 0x80000004)
                .rec(43, 70, 80, 90, 90) // black
                .rec(81, withDib(0, 0, 0, 0, 70, 80, 0, 0, 2, 1, 80, 40, 120, 8, 0, 0xEE0086, 20, 10)) // SRCPAINT over it
                .rec(77, withDib(0, 0, 0, 0, 80, 110, 20, 10, 0xCC0020, 0, 0, one, 0, 0, one, 0, 0, 0, 0,
                        108, 40, 148, 8, 2, 1)) // STRETCHBLT
                .rec(77, withDib(0, 0, 0, 0, 90, 40, 20, 10, 0x330008, 0, 0, one, 0, 0, one, 0, 0, 0, 0,
                        108, 40, 148, 8, 2, 1)) // STRETCHBLT NOTSRCCOPY
                .rec(27, 20, 65)
                .rec(54, 60, 65) // after the SRCAND, a plain line over the green
                .bytes());

        assertEquals(Color.GREEN, bitmap.getPixel(10, 10)); // source pixel (1, 0) at logical (20, 30)
        assertEquals(Color.WHITE, bitmap.getPixel(9, 10));
        assertEquals(Color.GREEN, bitmap.getPixel(30, 50)); // stretched over (10,40)-(50,60)
        assertEquals(Color.WHITE, bitmap.getPixel(30, 35));
        assertEquals(Color.RED, bitmap.getPixel(62, 45)); // SRCAND over white: the 2 x 1 source, mapped once
        assertEquals(Color.GREEN, bitmap.getPixel(77, 45));
        assertEquals(Color.RED, bitmap.getPixel(62, 65)); // SRCPAINT over black
        assertEquals(Color.GREEN, bitmap.getPixel(77, 65));
        assertEquals(Color.GREEN, bitmap.getPixel(87, 95)); // STRETCHBLT from its 2 x 1 source
        assertEquals(Color.CYAN, bitmap.getPixel(82, 25)); // NOTSRCCOPY: red and green inverted
        assertEquals(Color.MAGENTA, bitmap.getPixel(97, 25));
        assertEquals(Color.WHITE, bitmap.getPixel(50, 20));
        assertEquals(Color.MAGENTA, bitmap.getPixel(20, 80)); // monochrome: 0 in the text colour
        assertEquals(Color.CYAN, bitmap.getPixel(21, 80)); // and 1 in the background colour
        assertEquals(Color.MAGENTA, bitmap.getPixel(10, 90)); // in ALPHABLEND too
        assertEquals(Color.CYAN, bitmap.getPixel(11, 90));
        assertEquals(Color.RED, bitmap.getPixel(70, 80)); // MASKBLT at logical (80, 100)
        assertEquals(Color.GREEN, bitmap.getPixel(71, 80));
        assertEquals(Color.GREEN, bitmap.getPixel(37, 85)); // TRANSPARENTBLT at logical (40, 100)
        assertEquals(Color.BLUE, bitmap.getPixel(30, 45));

        // a red line in R2_MERGEPEN over white stays white; back in R2_COPYPEN the pen draws red
        Bitmap rop = decode(new Emf(0, 0, 99, 99, 2)
                .rec(38, 1, 0, 3, 0, rgb(255, 0, 0)).rec(37, 1)
                .rec(20, 15).rec(27, 10, 30).rec(54, 90, 30)
                .rec(20, 13).rec(27, 10, 60).rec(54, 90, 60).bytes());
        assertEquals(Color.WHITE, rop.getPixel(50, 30));
        assertEquals(Color.RED, rop.getPixel(50, 60));
    }

    @Test
    public void drawsPolyDrawCurvesChordMovedClipAndScaledExtents() {
        // bounds (10,20)-(110,120): logical (x, y) lands on pixel (x - 10, y - 20)
        Bitmap bitmap = decode(new Emf(10, 20, 110, 120, 3)
                .rec(38, 1, 0, 3, 0, rgb(255, 0, 0))
                .rec(37, 1)
                .rec(27, 20, 30)
                // POLYDRAW: line, move, line, line, Bezier, line
                .rec(56, 0, 0, 0, 0, 8, 60, 30, 20, 50, 60, 50, 60, 60, 60, 65, 60, 70, 60, 75, 40, 75,
                        0x02020602, 0x02040404)
                .rec(39, 2, 0, rgb(0, 0, 255), 0)
                .rec(37, 2)
                .rec(59) // BEGINPATH
                .rec(56, 0, 0, 0, 0, 4, 70, 30, 100, 30, 100, 60, 70, 60, 0x02020206) // one figure
                .rec(60) // ENDPATH
                .rec(62, 70, 30, 100, 60) // FILLPATH
                .rec(27, 50, 90)
                .rec(5, 0, 0, 0, 0, 3, 50, 100, 50, 110, 50, 115) // POLYBEZIERTO, straight down
                .rec(46, 65, 75, 105, 115, 85, 75, 85, 115) // CHORD: left half, chord top to bottom
                .rec(33)
                .rec(30, 10, 80, 30, 120) // INTERSECTCLIPRECT
                .rec(26, 10, 0) // OFFSETCLIPRGN by 10 to the right
                .rec(43, 10, 80, 50, 120)
                .rec(34, -1)
                .rec(31, 2, 1, 2, 1) // SCALEVIEWPORTEXTEX: twice as large
                .rec(43, 10, 30, 13, 35)
                .rec(32, 2, 1, 2, 1) // SCALEWINDOWEXTEX: back to one to one
                .rec(43, 10, 60, 16, 70)
                .bytes());

        assertEquals(Color.RED, bitmap.getPixel(30, 10)); // from the current position (10,10)
        assertEquals(Color.RED, bitmap.getPixel(30, 30)); // from the moved-to (10,30)
        assertEquals(Color.RED, bitmap.getPixel(50, 35));
        assertEquals(Color.RED, bitmap.getPixel(50, 50)); // Bezier (50,40)-(50,55)
        assertEquals(Color.RED, bitmap.getPixel(40, 55));
        assertEquals(Color.BLUE, bitmap.getPixel(75, 25)); // filled path (60,10)-(90,40)
        assertEquals(Color.RED, bitmap.getPixel(40, 72)); // Bezier from the current position (40,70)
        assertEquals(Color.RED, bitmap.getPixel(75, 65)); // chord
        assertEquals(Color.BLUE, bitmap.getPixel(65, 65)); // filled
        assertEquals(Color.BLUE, bitmap.getPixel(15, 90)); // clip (0,60)-(20,100) moved to x 10
        assertEquals(Color.BLUE, bitmap.getPixel(25, 90)); // the whole clip moved, not cut to (10,60)-(20,100)
        assertEquals(Color.WHITE, bitmap.getPixel(5, 65));
        assertEquals(Color.BLUE, bitmap.getPixel(3, 25));
        assertEquals(Color.BLUE, bitmap.getPixel(3, 45));
    }

    @Test
    public void drawsArcsCounterclockwiseAndClosesFigures() {
        int one = Float.floatToIntBits(1f);
        // bounds (10,20)-(110,120): logical (x, y) lands on pixel (x - 10, y - 20)
        Bitmap bitmap = decode(new Emf(10, 20, 110, 120, 3)
                .rec(35, one, 0, 0, one, 0, 0) // SETWORLDTRANSFORM, with no saved canvas to restore
                .rec(38, 1, 0, 3, 0, rgb(255, 0, 0))
                .rec(37, 1)
                .rec(45, 20, 30, 60, 70, 60, 50, 40, 30) // ARC from its right end to its top
                .rec(39, 2, 0, rgb(0, 0, 255), 0)
                .rec(37, 2)
                .rec(59)
                .rec(47, 60, 30, 100, 70, 100, 50, 80, 30) // PIE in a path, the same quarter
                .rec(60)
                .rec(62, 60, 30, 100, 70)
                // POLYDRAW16: move, line, line closing the figure; one byte pads the types
                .rec(92, 0, 0, 0, 0, 3, 20 | 80 << 16, 60 | 80 << 16, 20 | 110 << 16, 0x030206)
                .rec(33)
                .rec(30, 10, 20, 20, 30)
                .rec(36, one, 0, 0, one, 0, 0, 1) // MODIFYWORLDTRANSFORM, which saves no canvas
                .rec(34, -1) // so RESTOREDC drops the clip
                .rec(43, 70, 80, 100, 110)
                .bytes());

        assertEquals(Color.RED, bitmap.getPixel(44, 16)); // the upper right quarter of (10,10)-(50,50)
        assertEquals(Color.WHITE, bitmap.getPixel(44, 44));
        assertEquals(Color.BLUE, bitmap.getPixel(73, 27)); // the wedge at the centre (70,30)
        assertEquals(Color.WHITE, bitmap.getPixel(73, 33));
        assertEquals(Color.RED, bitmap.getPixel(10, 75)); // the line back to (10,60)
        assertEquals(Color.BLUE, bitmap.getPixel(75, 75)); // after the padding, with no clip

        // the default pen draws an ARC as a line too, not a filled segment
        Bitmap plain = decode(new Emf(0, 0, 99, 99, 1).rec(45, 10, 10, 90, 90, 90, 50, 10, 50).bytes());
        assertTrue(count(plain, Color.WHITE, 40, 8, 60, 13) < 100);
        assertEquals(Color.WHITE, plain.getPixel(50, 30));

        // an ANGLEARC after SAVEDC: RESTOREDC still brings back the position saved at (10,90)
        Bitmap restored = decode(new Emf(0, 0, 99, 99, 2)
                .rec(38, 1, 0, 3, 0, rgb(255, 0, 0))
                .rec(37, 1)
                .rec(27, 10, 90)
                .rec(33)
                .rec(27, 10, 10)
                .rec(41, 50, 50, 20, 0, Float.floatToIntBits(180f))
                .rec(34, -1)
                .rec(54, 90, 90)
                .bytes());
        assertEquals(Color.RED, restored.getPixel(50, 90));
    }

    @Test
    public void fillsShapesWithTheBrushAndOutlinesThemWithThePen() {
        Bitmap bitmap = decode(new Emf(0, 0, 199, 99, 3)
                .rec(39, 1, 0, rgb(0, 0, 255), 0) // blue brush
                .rec(37, 1)
                .rec(8, 0, 0, 0, 0, 1, 4, 4, 160, 60, 190, 60, 190, 90, 160, 90) // POLYPOLYGON, default pen
                .rec(38, 2, 0, 5, 0, rgb(255, 0, 0)) // red pen, 5 wide
                .rec(37, 2)
                .rec(42, 10, 10, 40, 40) // ELLIPSE
                .rec(43, 60, 10, 90, 40)
                .rec(3, 10, 60, 40, 90, 3, 10, 60, 40, 60, 25, 90) // POLYGON
                .rec(44, 110, 10, 140, 40, 10, 10) // ROUNDRECT
                .rec(47, 160, 10, 190, 40, 190, 25, 175, 10) // PIE, the upper right quarter
                .bytes());

        assertEquals(Color.BLUE, bitmap.getPixel(25, 25)); // the ellipse filled
        assertEquals(Color.RED, bitmap.getPixel(10, 25)); // and outlined
        assertEquals(Color.RED, bitmap.getPixel(75, 10)); // the rectangle's outline
        assertEquals(Color.RED, bitmap.getPixel(25, 60)); // the polygon's
        assertEquals(Color.RED, bitmap.getPixel(125, 10)); // the rounded rectangle's
        assertEquals(Color.RED, bitmap.getPixel(183, 25)); // the pie's radius
        assertEquals(Color.BLUE, bitmap.getPixel(175, 75)); // not covered by the pen
    }

    @Test
    public void readsTheShortHeaderAndMapsTheWindowToTheViewportInEitherOrder() {
        int[][] extents = {{11, 100, 100}, {9, 1000, 1000}}; // SETVIEWPORTEXTEX, SETWINDOWEXTEX
        for (int first = 0; first < 2; first++) {
            byte[] emf = new Emf(0, 0, 99, 99, 2)
                    .rec(17, 8) // SETMAPMODE MM_ANISOTROPIC
                    .rec(extents[first][0], extents[first][1], extents[first][2])
                    .rec(extents[1 - first][0], extents[1 - first][1], extents[1 - first][2])
                    .rec(39, 1, 0, rgb(0, 0, 255), 0)
                    .rec(37, 1)
                    .rec(43, 0, 0, 500, 500)
                    .bytes();
            if (first == 1) { // the 88-byte header, without pixel format and micrometre fields
                byte[] full = emf;
                emf = new byte[full.length - 20];
                System.arraycopy(full, 0, emf, 0, 88);
                System.arraycopy(full, 108, emf, 88, emf.length - 88);
                emf[4] = 88;
            }
            Bitmap bitmap = decode(emf);
            assertEquals(100, bitmap.getWidth());
            assertEquals(Color.BLUE, bitmap.getPixel(25, 25)); // (0,0)-(500,500) a tenth as large
            assertEquals(Color.WHITE, bitmap.getPixel(75, 75));
        }
    }

    @Test
    public void clipsToThePathAndTheRegion() {
        Bitmap bitmap = decode(new Emf(0, 0, 99, 99, 2)
                .rec(39, 1, 0, rgb(0, 0, 255), 0)
                .rec(37, 1)
                .rec(33)
                .rec(59)
                .rec(43, 0, 0, 50, 100)
                .rec(60)
                .rec(67, 5) // SELECTCLIPPATH RGN_COPY
                .rec(43, 0, 0, 100, 100)
                .rec(34, -1)
                .rec(73, 0, 0, 0, 0, 48, 32, 1, 1, 16, 90, 0, 95, 5, 90, 0, 95, 5) // INVERTRGN
                .rec(74, 0, 0, 0, 0, 48, 32, 1, 1, 16, 90, 0, 95, 5, 90, 0, 95, 5) // PAINTRGN
                .rec(71, 0, 0, 0, 0, 48, 1, 32, 1, 1, 16, 80, 30, 90, 40, 80, 30, 90, 40) // FILLRGN, brush 1
                .rec(75, 48, 5, 32, 1, 1, 16, 0, 60, 100, 100, 0, 60, 100, 100) // EXTSELECTCLIPRGN RGN_COPY
                .rec(43, 50, 0, 100, 100)
                .rec(33)
                .rec(75, 0, 5) // EXTSELECTCLIPRGN RGN_COPY of no region: no clip
                .rec(37, 0x80000004)
                .rec(43, 55, 0, 70, 100)
                .rec(34, -1) // the region clips again
                .rec(43, 85, 0, 100, 100)
                .rec(75, 48, 5, 32, 1, 1, 16, 0, 0, 100, 10, 0, 0, 100, 10) // RGN_COPY replaces the clip
                .rec(43, 72, 0, 78, 100)
                .bytes());

        assertEquals(Color.BLUE, bitmap.getPixel(25, 50)); // inside the clip path
        assertEquals(Color.WHITE, bitmap.getPixel(75, 50));
        assertEquals(Color.BLUE, bitmap.getPixel(85, 35)); // the filled region, and nothing else
        assertEquals(Color.BLUE, bitmap.getPixel(75, 80)); // drawn after it, not clipped by the filled regions
        assertEquals(Color.WHITE, bitmap.getPixel(75, 20)); // outside the clip region
        assertEquals(Color.BLACK, bitmap.getPixel(62, 20)); // the clip reset
        assertEquals(Color.WHITE, bitmap.getPixel(92, 20));
        assertEquals(Color.BLACK, bitmap.getPixel(92, 80));
        assertEquals(Color.BLACK, bitmap.getPixel(75, 5));
    }

    @Test
    public void damagedStreamsGivePartialPictureOrNull() throws Exception {
        byte[] whole = shapes();
        // cut inside the POLYGON record: what came before it is drawn, nothing after it
        Bitmap partial = decode(Arrays.copyOf(whole, 296));
        assertNotNull(partial);
        assertEquals(Color.RED, partial.getPixel(50, 10));
        assertEquals(Color.BLUE, partial.getPixel(30, 40));
        assertEquals(Color.WHITE, partial.getPixel(75, 30));
        assertEquals(Color.WHITE, partial.getPixel(20, 80));

        assertNull(decode("\u0089PNG\r\n\u001a\n not a metafile at all".getBytes(StandardCharsets.ISO_8859_1)));

        // a DIB claiming 1 x 2^31-1 pixels: loading stops, the caller gets the blank picture
        ByteBuffer stretchDib = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
        stretchDib.position(16);
        for (int v : new int[] {0, 0, 0, 0, 1, 1, 80, 40, 120, 8, 0, 0xCC0020, 10, 10,
                40, 1, Integer.MAX_VALUE, 24 << 16 | 1}) {
            stretchDib.putInt(v);
        }
        byte[] huge = new Emf(0, 0, 10, 10, 1).raw(81, stretchDib.array()).bytes();
        FutureTask<Bitmap> task = new FutureTask<>(() -> decode(huge));
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        Bitmap blank = task.get(20, TimeUnit.SECONDS);
        assertNotNull(blank);
        assertEquals(Color.WHITE, blank.getPixel(5, 5));
    }
}
