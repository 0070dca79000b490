package com.app.canvas.style;

import android.graphics.Color;

import com.talvetix.render.canvas.draw.Polyline;
import com.talvetix.render.canvas.draw.RectShape;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads a WMF stream, placeable or not, and hands each record to the loader as one DrawCommand.
 * The whole stream is read in the constructor; loading then ends with setLoading(false) and a
 * notify, whatever the outcome. A stream that is not WMF gives no commands.
 * <p>
 * A record is its size in 16-bit words (4 bytes), its function (2 bytes) and the parameters,
 * which the format stores in the reverse order of the drawing call: y before x, bottom and right
 * before top and left. stream.length counts down the parameter bytes left, and whatever a case
 * leaves unread is skipped, so the next record always starts where its size says.
 */
public class StreamParser {
    private static final int PLACEABLE_KEY = 0x9AC6CDD7;
    private WmfDecoder loader;
    private LittleEndianInputStream stream;

    public StreamParser(WmfDecoder loader, LittleEndianInputStream stream, int statusMask, boolean isAnimated, boolean skipRead, boolean hasHeader) {
        this.loader = loader;
        this.stream = stream;
        try {
            if (readHeader()) {
                readRecords();
            }
        } catch (Exception ex) {
            // A broken record ends the picture; what was read so far is still drawn.
            loader.appendError("StreamParser: " + ex);
        }
        loader.setLoading(false);
        synchronized (loader) {
            loader.notify();
        }
    }

    /**
     * Reads the placeable header, when there is one, and the WMF header. Returns false when the
     * stream is not WMF.
     */
    protected boolean readHeader() throws IOException {
        int key = stream.readInt();
        BitmapSizeOp size = null;
        if (key == PLACEABLE_KEY) {
            stream.readUnsignedShort();
            int left = stream.readSignedShort();
            int top = stream.readSignedShort();
            int right = stream.readSignedShort();
            int bottom = stream.readSignedShort();
            int inch = stream.readUnsignedShort();
            stream.readInt();
            stream.readUnsignedShort();
            loader.setFrameRect(new RectShape(left, top, right - left, bottom - top), inch);
            size = new BitmapSizeOp(right - left, bottom - top);
            key = stream.readInt();
        }
        // Type 1 (memory) or 2 (disk), then the header size of 9 words.
        if (key != 0x00090001 && key != 0x00090002) {
            return false;
        }
        stream.readUnsignedShort();
        stream.readInt();
        int objects = stream.readUnsignedShort();
        stream.readInt();
        stream.readUnsignedShort();
        if (stream.eof) {
            return false;
        }
        loader.addCommand(new AllocObjectsOp(objects));
        if (size != null) {
            loader.addCommand(size);
        }
        return true;
    }

    /**
     * Reads records up to the end record or the end of the stream.
     */
    protected void readRecords() throws IOException {
        while (true) {
            int size = stream.readInt();
            int function = stream.readUnsignedShort();
            if (stream.eof || function == 0) {
                return;
            }
            stream.length = size * 2 - 6;
            DrawCommand command = readRecord(function);
            if (command != null) {
                loader.addCommand(command);
            }
            while (stream.length > 0 && !stream.eof) {
                stream.readByte();
            }
        }
    }

    protected DrawCommand readRecord(int function) throws IOException {
        int x, y, left, top, right, bottom, rop;
        switch (function) {
            case 0x0102: // SETBKMODE
                return new SetBkModeOp(stream.readUnsignedShort());
            case 0x0103: // SETMAPMODE
                return new SetMapModeOp(stream.readUnsignedShort());
            case 0x0104: // SETROP2
                return new SetRopOp(stream.readUnsignedShort());
            case 0x0106: // SETPOLYFILLMODE
                return new SetPolyFillModeOp(stream.readUnsignedShort());
            case 0x012E: // SETTEXTALIGN
                return new SetTextAlignOp(stream.readUnsignedShort());
            case 0x0201: // SETBKCOLOR
                return new SetBkColorOp(readColor());
            case 0x0209: // SETTEXTCOLOR
                return new SetTextColorOp(readColor());
            case 0x001E: // SAVEDC
                return new SaveDcOp();
            case 0x0127: // RESTOREDC
                return new RestoreDcOp(stream.readSignedShort());
            case 0x012D: // SELECTOBJECT
                return new SelectObjectOp(stream.readUnsignedShort());
            case 0x01F0: // DELETEOBJECT
                return new DeleteObjectOp(stream.readUnsignedShort());
            case 0x012C: // SELECTCLIPREGION
                return new ClearClipOp(stream.readUnsignedShort());
            case 0x020B: // SETWINDOWORG
            case 0x020F: // OFFSETWINDOWORG
                y = stream.readSignedShort();
                OffsetCommand origin = new OffsetCommand(stream.readSignedShort(), y);
                origin.set = function == 0x020B;
                return origin;
            case 0x020C: // SETWINDOWEXT
                y = stream.readSignedShort();
                return new BitmapSizeOp(stream.readSignedShort(), y);
            case 0x020E: // SETVIEWPORTEXT
                y = stream.readSignedShort();
                return new SetViewportExtOp(stream.readSignedShort(), y);
            case 0x0410: // SCALEWINDOWEXT
            case 0x0412: { // SCALEVIEWPORTEXT
                int yDen = stream.readSignedShort();
                int yNum = stream.readSignedShort();
                int xDen = stream.readSignedShort();
                int xNum = stream.readSignedShort();
                return function == 0x0410 ? new WindowScaleOp(xNum, xDen, yNum, yDen) : new ViewportScaleOp(xNum, xDen, yNum, yDen);
            }
            case 0x0214: // MOVETO
                y = stream.readSignedShort();
                return new MoveToCommand(stream.readSignedShort(), y);
            case 0x0213: // LINETO
                y = stream.readSignedShort();
                return new LineToCommand(stream.readSignedShort(), y);
            case 0x0220: // OFFSETCLIPRGN
                y = stream.readSignedShort();
                return new TranslateClipCommand(stream.readSignedShort(), y);
            case 0x041F: { // SETPIXEL
                int color = readColor();
                y = stream.readSignedShort();
                return new SetPixelOp(stream.readSignedShort(), y, color);
            }
            case 0x0416: // INTERSECTCLIPRECT
            case 0x041B: // RECTANGLE
            case 0x0418: // ELLIPSE
                bottom = stream.readSignedShort();
                right = stream.readSignedShort();
                top = stream.readSignedShort();
                left = stream.readSignedShort();
                if (function == 0x0416) {
                    return new ClipRectCommand(left, top, right, bottom);
                }
                return function == 0x041B ? new RectOp(left, top, right, bottom) : new OvalCommand(left, top, right, bottom);
            case 0x061C: { // ROUNDRECT
                int height = stream.readSignedShort();
                int width = stream.readSignedShort();
                bottom = stream.readSignedShort();
                right = stream.readSignedShort();
                top = stream.readSignedShort();
                left = stream.readSignedShort();
                return new RoundRectOp(left, top, right, bottom, width, height);
            }
            case 0x0817: // ARC
            case 0x0830: // CHORD
            case 0x081A: { // PIE
                int yEnd = stream.readSignedShort();
                int xEnd = stream.readSignedShort();
                int yStart = stream.readSignedShort();
                int xStart = stream.readSignedShort();
                bottom = stream.readSignedShort();
                right = stream.readSignedShort();
                top = stream.readSignedShort();
                left = stream.readSignedShort();
                ArcShape arc = new ArcShape(left, top, right, bottom, xStart, yStart, xEnd, yEnd);
                arc.type = function == 0x0817 ? 0 : function == 0x0830 ? 1 : 2;
                return arc;
            }
            case 0x0324: // POLYGON
                return new FillPathCommand(readPoints(stream.readUnsignedShort()));
            case 0x0325: // POLYLINE
                return new PolylineOp(readPoints(stream.readUnsignedShort()));
            case 0x0538: { // POLYPOLYGON
                int[] counts = new int[stream.readUnsignedShort()];
                for (int i = 0; i < counts.length; i++) {
                    counts[i] = stream.readUnsignedShort();
                }
                Polyline[] polygons = new Polyline[counts.length];
                for (int i = 0; i < counts.length; i++) {
                    polygons[i] = readPoints(counts[i]);
                }
                return new PathCommand(polygons);
            }
            case 0x061D: { // PATBLT
                rop = stream.readInt();
                int height = stream.readSignedShort();
                int width = stream.readSignedShort();
                y = stream.readSignedShort();
                return new FillRectCommand(stream.readSignedShort(), y, width, height, rop);
            }
            case 0x0521: { // TEXTOUT
                String text = readText(stream.readUnsignedShort());
                y = stream.readSignedShort();
                return new TextOutOp(stream.readSignedShort(), y, text);
            }
            case 0x0A32: { // EXTTEXTOUT
                y = stream.readSignedShort();
                x = stream.readSignedShort();
                int count = stream.readUnsignedShort();
                int options = stream.readUnsignedShort();
                left = top = right = bottom = 0;
                // ETO_OPAQUE and ETO_CLIPPED come with a rectangle
                if ((options & 6) != 0) {
                    left = stream.readSignedShort();
                    top = stream.readSignedShort();
                    right = stream.readSignedShort();
                    bottom = stream.readSignedShort();
                }
                return new ClippedCommand(x, y, readText(count), options, left, top, right, bottom);
            }
            case 0x0940: { // DIBBITBLT
                rop = stream.readInt();
                int ySrc = stream.readSignedShort();
                int xSrc = stream.readSignedShort();
                int height = stream.readSignedShort();
                int width = stream.readSignedShort();
                y = stream.readSignedShort();
                x = stream.readSignedShort();
                BitmapDecoder dib = readDib();
                return dib == null ? null : new StretchDibOp(0, xSrc, ySrc, x, y, width, height, rop, dib);
            }
            case 0x0B41: // DIBSTRETCHBLT
            case 0x0F43: { // STRETCHDIB
                rop = stream.readInt();
                if (function == 0x0F43) {
                    stream.readUnsignedShort();
                }
                int srcHeight = stream.readSignedShort();
                int srcWidth = stream.readSignedShort();
                int ySrc = stream.readSignedShort();
                int xSrc = stream.readSignedShort();
                int height = stream.readSignedShort();
                int width = stream.readSignedShort();
                y = stream.readSignedShort();
                x = stream.readSignedShort();
                BitmapDecoder dib = readDib();
                return dib == null ? null : new StretchDibOp(0, xSrc, ySrc, srcWidth, srcHeight, x, y, width, height, rop, dib);
            }
            case 0x02FA: { // CREATEPENINDIRECT
                int style = stream.readUnsignedShort();
                int width = stream.readSignedShort();
                stream.readSignedShort();
                // the low four bits are the line style, the rest end cap and join
                return new StyleCommand(new StrokeStyle(style & 0x0F, width, readColor()));
            }
            case 0x02FC: { // CREATEBRUSHINDIRECT
                int style = stream.readUnsignedShort();
                int color = readColor();
                int hatch = stream.readUnsignedShort();
                switch (style) {
                    case 0: // BS_SOLID
                        return new StyleCommand(new FillStyle(color));
                    case 2: // BS_HATCHED
                        return new StyleCommand(new FillStyle(hatch, color));
                    default: // BS_NULL and the pattern styles, which carry no bitmap here
                        return new StyleCommand(new FillStyle(Color.TRANSPARENT));
                }
            }
            case 0x0142: { // DIBCREATEPATTERNBRUSH
                int style = stream.readUnsignedShort();
                stream.readUnsignedShort();
                BitmapDecoder dib = readDib();
                return new StyleCommand(dib == null ? new Style() : new FillStyle(dib, style));
            }
            case 0x02FB: { // CREATEFONTINDIRECT
                int height = stream.readSignedShort();
                stream.readSignedShort();
                int escapement = stream.readSignedShort();
                stream.readSignedShort();
                int weight = stream.readSignedShort();
                boolean italic = stream.readByte() > 0;
                boolean underline = stream.readByte() > 0;
                stream.readByte();
                stream.readByte();
                stream.readByte();
                stream.readByte();
                stream.readByte();
                int pitchAndFamily = stream.readByte();
                StringBuilder name = new StringBuilder();
                // the face name ends at its first zero byte or with the record
                while (stream.length > 0) {
                    int c = stream.readByte();
                    if (c <= 0) {
                        break;
                    }
                    name.append((char) c);
                }
                return new StyleCommand(new FontStyle(height, escapement, weight, weight > FontStyle.WEIGHT_NORMAL,
                        italic, underline, (byte) pitchAndFamily, name.toString()));
            }
            case 0x00F7: // CREATEPALETTE
            case 0x01F9: // CREATEPATTERNBRUSH
            case 0x06FF: // CREATEREGION
                // Not drawn, but each takes a slot in the object table like any other object.
                return new StyleCommand(new Style());
            default:
                return null;
        }
    }

    /**
     * A COLORREF: red, green, blue and a reserved byte.
     */
    private int readColor() throws IOException {
        int red = stream.readByte();
        int green = stream.readByte();
        int blue = stream.readByte();
        stream.readByte();
        return Color.rgb(red, green, blue);
    }

    private Polyline readPoints(int count) throws IOException {
        Polyline points = new Polyline();
        for (int i = 0; i < count && !stream.eof; i++) {
            int x = stream.readSignedShort();
            points.add(x, stream.readSignedShort());
        }
        return points;
    }

    /**
     * count bytes of text, padded to an even length.
     */
    private String readText(int count) throws IOException {
        byte[] text = new byte[Math.max(0, Math.min(count, stream.length))];
        for (int i = 0; i < text.length; i++) {
            text[i] = (byte) stream.readByte();
        }
        if (count % 2 != 0) {
            stream.readByte();
        }
        return new String(text, StandardCharsets.ISO_8859_1);
    }

    /**
     * The device-independent bitmap that ends the record, or null when there is none or it does
     * not decode. A record without one has fewer bytes left than a bitmap header.
     */
    private BitmapDecoder readDib() throws IOException {
        if (stream.length < 40) {
            return null;
        }
        BitmapDecoder dib = new BitmapDecoder(stream);
        return dib.isLoaded() ? dib : null;
    }
}
