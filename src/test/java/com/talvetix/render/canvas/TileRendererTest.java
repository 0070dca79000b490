package com.talvetix.render.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileRendererTest {

    private static final int RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00, PURPLE = 0x800080,
            DARK_GREEN = 0x008000, ORANGE = 0xFF8000, NAVY = 0x0000C0, YELLOW = 0xFFFF00, CYAN = 0x00FFFF,
            MAGENTA = 0xFF00FF, GREY = 0x404040, SILVER = 0xC0C0C0;

    /** WMF bytes: 16-bit little-endian words; a record is its size in words, its function, its parameters. */
    private static final class Wmf {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Wmf words(int... words) {
            for (int w : words) {
                out.write(w);
                out.write(w >> 8);
            }
            return this;
        }

        /** Parameters are ints or int[] runs of words. */
        Wmf rec(int function, Object... params) {
            int[] w = Arrays.stream(params).flatMapToInt(p -> p instanceof int[] ? Arrays.stream((int[]) p)
                    : Arrays.stream(new int[]{(Integer) p})).toArray();
            return words(w.length + 3, 0, function).words(w);
        }

        Wmf header(int objects) {
            return words(1, 9, 0x300, 0, 0, objects, 0, 0, 0);
        }

        byte[] end() {
            rec(0);
            return out.toByteArray();
        }
    }

    private static int[] color(int rgb) {
        return new int[]{(rgb >> 16) & 0xFF | rgb & 0xFF00, rgb & 0xFF};
    }

    private static int[] bytes(byte[] b) {
        int[] w = new int[(b.length + 1) / 2];
        for (int i = 0; i < b.length; i++) {
            w[i / 2] |= (b[i] & 0xFF) << (i % 2 * 8);
        }
        return w;
    }

    private static int[] text(String s) {
        return bytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** A 2x2 24-bit DIB: rows bottom-up, each padded to 4 bytes. */
    private static int[] dib(int topLeft, int topRight, int bottomLeft, int bottomRight) {
        ByteBuffer b = ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(40).putInt(2).putInt(2).putShort((short) 1).putShort((short) 24);
        int[] pixels = {bottomLeft, bottomRight, topLeft, topRight};
        for (int i = 0; i < 4; i++) {
            b.position(40 + i / 2 * 8 + i % 2 * 3);
            b.put((byte) pixels[i]).put((byte) (pixels[i] >> 8)).put((byte) (pixels[i] >> 16));
        }
        return bytes(b.array());
    }

    private static Bitmap render(byte[] wmf) {
        return new TileRenderer(0).render(new ByteArrayInputStream(wmf));
    }

    /** Pixels in [l, r) x [t, b) that are not white. */
    private static int inked(Bitmap bmp, int l, int t, int r, int b) {
        int n = 0;
        for (int x = l; x < r; x++)
            for (int y = t; y < b; y++)
                if (bmp.getPixel(x, y) != Color.WHITE) n++;
        return n;
    }

    private static void assertPixel(Bitmap bmp, int rgb, int x, int y) {
        assertEquals("pixel " + x + "," + y, 0xFF000000 | rgb, bmp.getPixel(x, y));
    }

    /**
     * Placeable, 640x480 logical units from (100,100), so it is fitted into 320x240: device =
     * (logical - 100) / 2.
     */
    private static byte[] placeable() {
        Wmf w = new Wmf();
        w.words(0xCDD7, 0x9AC6, 0, 100, 100, 740, 580, 1440, 0, 0, 0).header(4);
        w.rec(0x020B, 100, 100).rec(0x020C, 480, 640);                // window origin, extent
        w.rec(0x02FA, 0, 4, 0, color(RED));                           // pen 0
        w.rec(0x02FC, 0, color(BLUE), 0);                             // brush 1
        w.rec(0x012D, 0).rec(0x012D, 1);
        w.rec(0x041B, 280, 320, 120, 120);                            // rectangle -> 10,10 110,90
        w.rec(0x0418, 280, 560, 120, 360);                            // ellipse -> 130,10 230,90
        w.rec(0x0F43, 0x0020, 0x00CC, 0, 2, 2, 0, 0, 160, 120, 120, 600,
                dib(YELLOW, MAGENTA, GREY, CYAN));                    // stretched DIB -> 250,10 310,90
        w.rec(0x02FC, 0, color(GREEN), 0).rec(0x012D, 2);            // brush 2
        w.rec(0x0324, 3, 120, 320, 320, 320, 220, 560);              // polygon -> 10,110 110,110 60,230
        w.rec(0x02FB, 40, 0, 0, 0, 400, 0, 0, 0, 0x2000, text("Arial\0")).rec(0x012D, 3);
        w.rec(0x0209, color(PURPLE)).rec(0x0201, color(SILVER));     // text colour, background
        w.rec(0x0521, 2, text("Hi"), 340, 360);                       // text, top left at 130,120
        w.rec(0x0214, 540, 360).rec(0x0213, 540, 720);               // line 130,220 -> 310,220, pen 0
        return w.end();
    }

    @Test
    public void drawsPlaceablePictureFittedIntoTheBitmap() {
        Bitmap bmp = render(placeable());
        assertEquals(320, bmp.getWidth());
        assertEquals(240, bmp.getHeight());
        assertPixel(bmp, BLUE, 60, 50);
        assertPixel(bmp, 0xFFFFFF, 5, 5);
        assertPixel(bmp, RED, 130, 50);
        assertPixel(bmp, YELLOW, 265, 30);
        assertPixel(bmp, MAGENTA, 295, 30);
        assertPixel(bmp, GREY, 265, 70);
        assertPixel(bmp, CYAN, 295, 70);
        assertPixel(bmp, GREEN, 60, 150);
        assertPixel(bmp, 0xFFFFFF, 100, 200);
        assertTrue(inked(bmp, 130, 120, 180, 145) > 20);
        assertEquals(0, inked(bmp, 130, 92, 180, 119));
        assertEquals(0, inked(bmp, 130, 150, 180, 200));
        assertPixel(bmp, RED, 220, 220);                              // not in the text's colour
        assertPixel(bmp, 0xFFFFFF, 220, 176);
    }

    /** Not placeable: the window extent sizes the bitmap, 200x100, one logical unit a pixel. */
    @Test
    public void drawsPictureSizedByItsWindow() {
        Wmf w = new Wmf().header(3);
        w.rec(0x020C, 100, 200);
        w.rec(0x02FA, 0, 3, 0, color(DARK_GREEN));                    // pen 0
        w.rec(0x02FC, 0, color(ORANGE), 0);                           // brush 1
        w.rec(0x012D, 0).rec(0x012D, 1);
        w.rec(0x061D, 0x0021, 0x00F0, 30, 40, 60, 0);                 // PATCOPY 0,60 40x30
        w.rec(0x061D, 0x0009, 0x0055, 15, 40, 40, 0);                 // DSTINVERT 0,40 40x15
        w.rec(0x0325, 3, 60, 10, 190, 10, 190, 40);                   // polyline
        w.rec(0x041B, 90, 100, 50, 60);                               // rectangle 60,50 100,90
        w.rec(0x012E, 24).rec(0x0209, color(0));                     // baseline alignment, black text
        w.rec(0x0A32, 40, 110, 2, 4, 108, 25, 140, 45, text("Hi"));   // text on baseline 40, clipped
        w.rec(0x0103, 2).rec(0x041B, -127, 127, 0, 0);                // half an inch in 0.1 mm: 36 px at 72 dpi
        w.rec(0x0103, 8);
        w.rec(0x01F0, 1).rec(0x02FC, 1, color(0), 0).rec(0x012D, 1);  // hollow brush in the freed slot 1
        w.rec(0x041B, 90, 150, 50, 110);
        w.rec(0x0410, 1, 2, 1, 2);                                    // window extent doubled
        w.rec(0x02FA, 0, 6, 0, color(NAVY)).rec(0x012D, 2);           // pen 2
        w.rec(0x0418, 180, 392, 100, 320);                            // ellipse -> 160,50 196,90
        Bitmap bmp = render(w.end());

        assertEquals(200, bmp.getWidth());
        assertEquals(100, bmp.getHeight());
        assertPixel(bmp, DARK_GREEN, 120, 10);
        assertPixel(bmp, DARK_GREEN, 190, 25);
        assertPixel(bmp, 0xFFFFFF, 170, 35);                          // the polyline is left open
        assertPixel(bmp, ORANGE, 80, 70);
        assertPixel(bmp, ORANGE, 20, 75);
        assertPixel(bmp, 0, 20, 47);
        assertTrue(inked(bmp, 110, 25, 140, 41) > 10);
        assertEquals(0, inked(bmp, 110, 42, 140, 47));
        assertPixel(bmp, ORANGE, 18, 18);
        assertPixel(bmp, 0xFFFFFF, 45, 45);
        assertPixel(bmp, 0xFFFFFF, 130, 70);
        assertPixel(bmp, NAVY, 160, 70);
    }

    /**
     * Rectangles, ellipses and polygons are filled with the brush and outlined with the pen; a
     * rectangle reaches its right and bottom coordinates.
     */
    @Test
    public void fillsShapesWithTheBrushAndOutlinesThemWithThePen() {
        Wmf w = new Wmf().header(3);
        w.rec(0x020C, 100, 200);
        w.rec(0x02FA, 0, 5, 0, color(RED)).rec(0x02FC, 0, color(BLUE), 0);
        w.rec(0x012D, 0).rec(0x012D, 1);
        w.rec(0x041B, 40, 40, 10, 10);                                // rectangle 10,10 40,40
        w.rec(0x061C, 10, 10, 40, 140, 10, 110);                      // rounded rectangle 110,10 140,40
        w.rec(0x0538, 1, 4, 110, 60, 140, 60, 140, 90, 110, 90);      // poly-polygon 110,60 140,90
        w.rec(0x0418, 40, 90, 10, 50);                                // ellipse 50,10 90,40
        w.rec(0x0324, 3, 10, 90, 40, 60, 70, 90);                     // triangle on 10,90 70,90
        w.rec(0x02FA, 5, 1, 0, color(0)).rec(0x012D, 2);              // null pen
        w.rec(0x041B, 70, 95, 50, 80);                                // rectangle 80,50 95,70
        Bitmap bmp = render(w.end());
        assertPixel(bmp, BLUE, 25, 25);
        assertPixel(bmp, RED, 10, 25);
        assertPixel(bmp, BLUE, 70, 25);
        assertPixel(bmp, RED, 50, 25);
        assertPixel(bmp, BLUE, 40, 82);
        assertPixel(bmp, RED, 40, 90);
        assertPixel(bmp, BLUE, 94, 69);
        assertPixel(bmp, 0xFFFFFF, 95, 60);
        assertPixel(bmp, 0xFFFFFF, 90, 70);
        assertPixel(bmp, RED, 125, 10);
        assertPixel(bmp, RED, 110, 75);
    }

    /** A hatch brush draws its lines over the background colour, or over what lies beneath when transparent. */
    @Test
    public void fillsWithAHatchBrush() {
        Wmf w = new Wmf().header(3);
        w.rec(0x020C, 100, 200);
        w.rec(0x02FA, 5, 1, 0, color(0)).rec(0x012D, 0);              // null pen
        w.rec(0x02FC, 2, color(RED), 4).rec(0x012D, 1);               // red cross hatch, lines at 3 in each 8
        w.rec(0x041B, 40, 40, 0, 0);                                  // over the opaque white background
        w.rec(0x02FC, 0, color(BLUE), 0).rec(0x012D, 2);
        w.rec(0x041B, 40, 140, 0, 100);
        w.rec(0x0102, 1).rec(0x012D, 1);                              // transparent background
        w.rec(0x041B, 40, 140, 0, 100);                               // over the blue
        Bitmap bmp = render(w.end());
        assertEquals(255, Color.red(bmp.getPixel(3, 5)));            // on a hatch line
        assertTrue(Color.green(bmp.getPixel(3, 5)) < 200);
        assertPixel(bmp, 0xFFFFFF, 5, 5);
        assertTrue(Color.red(bmp.getPixel(107, 5)) > 100);
        assertPixel(bmp, BLUE, 109, 5);
    }

    /** Text over a pen is filled as before any pen, not outlined with the pen's width. */
    @Test
    public void fillsTextOverAPen() {
        Wmf w = new Wmf().header(2);
        w.rec(0x020C, 100, 200).rec(0x0102, 1);                       // transparent background
        w.rec(0x02FB, -40, 0, 0, 0, 400, 0, 0, 0, 0, text("Arial\0")).rec(0x012D, 0);
        w.rec(0x0521, 2, text("Hi"), 10, 10);
        w.rec(0x02FA, 0, 3, 0, color(RED)).rec(0x012D, 1);
        w.rec(0x0521, 2, text("Hi"), 10, 110);
        Bitmap bmp = render(w.end());
        assertEquals(inked(bmp, 0, 0, 100, 100), inked(bmp, 100, 0, 200, 100));
    }

    /**
     * A second SETWINDOWORG replaces the first, RESTOREDC takes back the clip set since SAVEDC, a
     * point left of or above the origin stays there, and a window with y going up is turned over.
     */
    @Test
    public void mapsByTheWindowOriginAndRestoresTheClip() {
        Wmf w = new Wmf().header(1);
        w.rec(0x020B, 500, 500).rec(0x020B, 100, 100).rec(0x020C, 100, 100);
        w.rec(0x02FC, 0, color(RED), 0).rec(0x012D, 0);
        w.rec(0x001E).rec(0x0416, 150, 190, 110, 150);                // SAVEDC, clip to 50,10 90,50
        w.rec(0x041B, 190, 190, 110, 150).rec(0x0127, -1);            // 50,10 90,90, then RESTOREDC
        w.rec(0x041B, 150, 120, 80, 60);                              // -40,-20 20,50
        Bitmap bmp = render(w.end());
        assertPixel(bmp, RED, 70, 30);
        assertPixel(bmp, 0xFFFFFF, 70, 70);
        assertPixel(bmp, RED, 10, 5);
        assertPixel(bmp, 0xFFFFFF, 30, 30);
        Wmf up = new Wmf().header(1);
        up.rec(0x0103, 7).rec(0x020B, 100, 0).rec(0x020C, -100, 100); // isotropic, y up from 100
        up.rec(0x02FC, 0, color(RED), 0).rec(0x012D, 0);
        up.rec(0x041B, 90, 50, 60, 10);                               // 10,10 50,40
        assertPixel(render(up.end()), RED, 30, 25);
    }

    /** SRCAND over white and SRCPAINT over black both show the bitmap's own colours, in its box. */
    @Test
    public void blitsBitmapsWithSrcAndAndSrcPaint() {
        Wmf w = new Wmf().header(1);
        w.rec(0x020C, 100, 100).rec(0x061D, 0x0042, 0, 42, 42, 50, 50); // BLACKNESS 50,50 92,92
        int[] dib = dib(YELLOW, MAGENTA, GREY, CYAN);
        w.rec(0x0F43, 0x00C6, 0x0088, 0, 2, 2, 0, 0, 42, 42, 4, 4, dib);    // SRCAND 4,4 46,46
        w.rec(0x0F43, 0x0086, 0x00EE, 0, 2, 2, 0, 0, 42, 42, 50, 50, dib);  // SRCPAINT 50,50 92,92
        Bitmap bmp = render(w.end());
        assertPixel(bmp, YELLOW, 14, 14);
        assertPixel(bmp, CYAN, 35, 35);
        assertPixel(bmp, 0xFFFFFF, 46, 14);
        assertPixel(bmp, YELLOW, 60, 60);
        assertPixel(bmp, CYAN, 81, 81);

        // a red line in R2_MERGEPEN over white stays white; back in R2_COPYPEN the pen draws red
        w = new Wmf().header(1);
        w.rec(0x020C, 100, 100).rec(0x02FA, 0, 3, 0, color(RED)).rec(0x012D, 0);
        w.rec(0x0104, 15).rec(0x0214, 30, 10).rec(0x0213, 30, 90);            // lines 10,30 -> 90,30
        w.rec(0x0104, 13).rec(0x0214, 60, 10).rec(0x0213, 60, 90);            // and 10,60 -> 90,60
        bmp = render(w.end());
        assertPixel(bmp, 0xFFFFFF, 50, 30);
        assertPixel(bmp, RED, 50, 60);
    }

    /** Each from its start point's end to its end point's, counterclockwise: the upper right quarter. */
    @Test
    public void drawsArcChordAndPieCounterclockwise() {
        Wmf w = new Wmf().header(2);
        w.rec(0x020C, 100, 100);
        w.rec(0x02FA, 0, 3, 0, color(RED)).rec(0x02FC, 0, color(BLUE), 0);
        w.rec(0x012D, 0).rec(0x012D, 1);
        w.rec(0x0817, 10, 30, 30, 50, 50, 50, 10, 10);                // ARC in 10,10 50,50
        w.rec(0x0830, 10, 80, 30, 100, 50, 100, 10, 60);              // CHORD in 60,10 100,50
        w.rec(0x081A, 60, 30, 80, 50, 100, 50, 60, 10);               // PIE in 10,60 50,100
        w.rec(0x0104, 13).rec(0x0817, 80, 60, 80, 100, 100, 100, 60, 60); // R2_COPYPEN, ARC in 60,60 100,100
        Bitmap bmp = render(w.end());
        assertPixel(bmp, RED, 44, 16);
        assertPixel(bmp, 0xFFFFFF, 44, 44);
        assertPixel(bmp, RED, 90, 20);                                // the chord joins the arc's ends
        assertPixel(bmp, 0xFFFFFF, 70, 20);                           // not the box's corners
        assertPixel(bmp, BLUE, 92, 18);                               // filled
        assertPixel(bmp, RED, 40, 80);                                // the pie's radius
        assertPixel(bmp, BLUE, 33, 77);
        assertPixel(bmp, 0xFFFFFF, 33, 83);
        assertPixel(bmp, RED, 80, 60);                                // the arc's top, a line only
        assertPixel(bmp, 0xFFFFFF, 80, 70);
    }

    @Test(timeout = 10000)
    public void streamThatIsNotWmfGivesNoBitmapAndACutOneWhatWasRead() {
        assertNull(render("GIF89a not a metafile".getBytes(StandardCharsets.ISO_8859_1)));
        // not placeable and no window extent: nothing gives the picture a size
        assertNull(render(new Wmf().header(1).rec(0x041B, 20, 20, 0, 0).end()));
        byte[] whole = placeable();
        Bitmap cut = render(Arrays.copyOf(whole, whole.length / 2));
        assertNotNull(cut);
        assertPixel(cut, BLUE, 60, 50);
    }
}
