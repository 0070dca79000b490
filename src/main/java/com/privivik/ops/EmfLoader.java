/*
 * Parses a little-endian metafile record stream on a worker thread and turns each record into an
 * operation object handed to the sink through playRecord. The constructor stores the sink and
 * stream, starts a thread on this object and blocks until run has finished, so construction
 * returns only after parsing ends. run calls loadEmf, which reads the header with readHeader and
 * then loops in readRecords. That loop dispatches on each record's type to inline parsing or to
 * the poly helpers, which share the stream and the current record length. Counts from the data are
 * checked against each record's declared size before arrays are sized. A rejected header, input
 * ending before the end record, or any thrown exception ends in setDone(true).
 */
package com.privivik.ops;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.ConditionVariable;
import android.util.Log;

import com.talvetix.core.EmfCallback;
import com.talvetix.core.draw.PolyPath;
import com.talvetix.core.draw.RectShape;
import com.talvetix.core.metafile.records.AngleArc;
import com.talvetix.core.metafile.records.EndPath;
import com.talvetix.core.metafile.records.SelectClipPath;
import com.talvetix.core.metafile.records.CubicCurveToShape;
import com.talvetix.core.metafile.records.ClosePath;
import com.talvetix.core.metafile.records.CompoundPath;
import com.talvetix.core.metafile.records.ExtFloodFill;
import com.talvetix.core.metafile.records.CreatePalette;
import com.talvetix.core.metafile.records.CubicCurveShape;
import com.talvetix.core.metafile.records.InvertRegion;
import com.talvetix.core.metafile.records.FlattenPath;
import com.talvetix.core.metafile.records.ExtTextOut;
import com.talvetix.core.metafile.records.FillPath;
import com.talvetix.core.metafile.records.FillStrokePath;
import com.talvetix.core.metafile.records.PixelFormatDescriptor;
import com.talvetix.core.metafile.records.GradientShape;
import com.talvetix.core.metafile.records.PaintRegion;
import com.talvetix.core.metafile.records.ArcTo;
import com.talvetix.core.metafile.records.NoOp;
import com.talvetix.core.metafile.records.OpenStrokePath;
import com.talvetix.core.metafile.records.SetArcDirection;
import com.talvetix.core.metafile.records.FillRegion;
import com.talvetix.core.metafile.records.PathSegments;
import com.talvetix.core.metafile.records.RegionFrame;
import com.talvetix.core.metafile.records.ResetPath;
import com.talvetix.core.metafile.records.SelectClipRegion;
import com.talvetix.core.metafile.records.SetPalette;
import com.talvetix.core.metafile.records.BeginPath;
import com.talvetix.core.metafile.records.SetStretchMode;
import com.talvetix.core.metafile.records.ResizePalette;
import com.talvetix.core.metafile.records.StrokePath;
import com.talvetix.core.metafile.records.TextOut;
import com.lannonia.element.AffineWarp;
import com.lannonia.element.BitBlt;
import com.lannonia.element.ImageElement;
import com.lannonia.element.MaskedBitmap;
import com.lannonia.element.TransformedImage;

import java.io.DataInputStream;
import java.io.IOException;

public class EmfLoader implements EmfCallback, ProgressListener, Runnable {
   private int baseY;
   boolean flagOne;
   boolean flagThree;
   boolean flagTwo;
   /**
    * Set once readHeader sees a first int of 1; it stays false when the stream starts with
    * anything else.
    */
   private boolean headerFound;
   /**
    * Shared cursor: the header reader, every case of readRecords and every helper read from it in
    * sequence, so where one step stops is where the next begins.
    */
   LittleEndianInputStream stream;
   /**
    * Receives each parsed operation in stream order, plus the bounds, progress reports and the
    * final done flag.
    */
   EmfObject sink;
   private int position;
   private Thread loaderThread;
   /**
    * Stays closed until run finishes; start blocks on it, which keeps the constructor from
    * returning while loading is still under way.
    */
   private ConditionVariable ready = new ConditionVariable(false);
   private int depth;
   /**
    * Declared size of the record being parsed, prefix included; readRecords sets it before
    * dispatch so the poly helpers, which take no arguments, can bound their counts by it.
    */
   private int recordLength;

   /**
    * Depth defaults to 1 and all three flags to false; like every constructor, this one starts
    * loading and returns only after the load ends.
    */
   public EmfLoader(EmfObject emf, LittleEndianInputStream input) {
      this(emf, input, 1, false, false, false);
   }

   public EmfLoader(EmfObject emf, LittleEndianInputStream input, int depth) {
      this(emf, input, depth, false, false, false);
   }

   public EmfLoader(EmfObject emf, LittleEndianInputStream input, int localContext, boolean isAnimated, boolean skipRead, boolean hasHeader) {
      this.sink = emf;
      this.stream = input;
      this.depth = localContext;
      this.flagOne = isAnimated;
      this.flagTwo = skipRead;
      this.flagThree = hasHeader;
      // The fields are assigned before start, and Thread.start makes those writes visible to the
      // new thread, which reads sink and stream at once.
      this.start();
   }

   /**
    * Wraps a plain DataInputStream in the little-endian reader that all the parsing below uses.
    */
   public EmfLoader(EmfObject emf, DataInputStream input) {
      this(emf, new LittleEndianInputStream(input));
   }

   /**
    * onHeaderRead, onRow and onSync all report the same value, so the sink sees no difference
    * between them.
    */
   @Override
   public void onHeaderRead() {
      this.sink.setDrawCount(this.position - this.stream.length, this.baseY);
   }

   @Override
   public void onRow(int num) {
      // num is ignored.
      this.sink.setDrawCount(this.position - this.stream.length, this.baseY);
   }

   protected void loadEmf() {
      // exception ends up true for a rejected header, a record loop that runs out of input before
      // the end record, or any exception; it becomes the argument to setDone.
      boolean exception = false;
      boolean error = false;

      try {
         error = !this.readHeader();
         // When the header is rejected, the || short-circuits and readRecords is never called.
         if (error || !this.readRecords()) {
            exception = true;
         }
      } catch (IOException ex) {
         // The message may be null, and String.valueOf turns that into the text "null" rather than
         // failing.
         ex.printStackTrace();
         Log.d("loadEMF() in EMFLoader: ", String.valueOf(ex.getMessage()));
         exception = true;
      } catch (Exception ex) {
         ex.printStackTrace();
         Log.d("loadEMF() in EMFLoader: ", String.valueOf(ex.getMessage()));
         exception = true;
      }

      // An OutOfMemoryError skips this call; run reports that case instead.
      this.sink.setDone(exception);
   }

   @Override
   public void onSync() {
      this.sink.setDrawCount(this.position - this.stream.length, this.baseY);
   }

   /**
    * Returns true only on the end record (type 14) and false when the stream flags end of input
    * first; IOExceptions, including those from checkCount, propagate to loadEmf.
    */
   protected boolean readRecords() throws IOException {
      while (true) {
         // Tested only at record boundaries, before each prefix is read.
         if (this.stream.eof) {
            return false;
         }

         // Every record starts with an 8-byte prefix of type and total size, so the body length is
         // recordSize - 8, the amount the skipping cases pass.
         int recordType = this.stream.readInt();
         int recordSize = this.stream.readInt();
         // Copied to the field so the helper methods can size-check their counts.
         this.recordLength = recordSize;
         // Declared inside the loop, so each record starts with no image.
         ImageTile image = null;

         // Each case must consume exactly its record's body. The next iteration reads a prefix
         // from wherever the stream stands, so a short or long read misaligns every later record.
         switch (recordType) {
         // Cases 2 to 8 hand off to helpers that read the rest of the body and bound their counts
         // by recordLength.
         case 2:
            this.readPolyBezier();
            break;
         case 3:
            this.readPolygon();
            break;
         case 4:
            this.readPolyline();
            break;
         case 5:
            this.readPolyBezierTo();
            break;
         case 6:
            this.readPolylineTo();
            break;
         case 7:
            this.readPolyPolyline();
            break;
         case 8:
            this.readPolyPolygon();
            break;
         case 9:
            // Cases 9 to 13 each carry two ints, read in stream order as the operation's two
            // arguments.
            this.sink.playRecord(new SetWindowExtOp(this.stream.readInt(), this.stream.readInt()));
            break;
         case 10:
            this.sink.playRecord(new SetWindowOrgOp(this.stream.readInt(), this.stream.readInt()));
            break;
         case 11:
            this.sink.playRecord(new SetViewportExtOp(this.stream.readInt(), this.stream.readInt()));
            break;
         case 12:
            this.sink.playRecord(new SetViewportOrgOp(this.stream.readInt(), this.stream.readInt()));
            break;
         case 13:
            this.sink.playRecord(new SetBrushOrgOp(this.stream.readInt(), this.stream.readInt()));
            break;
         case 14:
            // End record: loading is marked finished and one thread waiting on the sink's monitor
            // is woken; notify requires holding that monitor, hence the synchronized block.
            this.sink.setLoading(false);

            synchronized (this.sink) {
               this.sink.notify();
            }

            // The rest of the end record is consumed before returning, leaving the stream just
            // past it.
            this.stream.skip(recordSize - 8);
            return true;
         case 15:
            // Java evaluates the Color.rgb arguments left to right, so the three bytes are taken
            // as red, green and blue in stream order; the fourth colour byte is skipped
            // afterwards.
            this.sink.playRecord(
               new DrawPointOp(
                  this.stream.readInt(),
                  this.stream.readInt(),
                  Color.rgb(this.stream.readUnsignedByte(), this.stream.readUnsignedByte(), this.stream.readUnsignedByte())
               )
            );
            this.stream.skip(1L);
            break;
         case 16:
            // The body is skipped whole and nothing is played.
            this.stream.skip(recordSize - 8);
            break;
         case 17:
            this.sink.playRecord(new SetMapModeOp(this.stream.readInt()));
            break;
         case 18:
            this.sink.playRecord(new SetBkModeOp(this.stream.readInt()));
            break;
         case 19:
            this.sink.playRecord(new SetPolyFillModeOp(this.stream.readInt()));
            break;
         case 20:
            this.sink.playRecord(new SetRop2Op(this.stream.readInt()));
            break;
         case 21:
            this.sink.playRecord(new SetStretchMode(this.stream.readInt()));
            break;
         case 22:
            this.sink.playRecord(new SetTextAlignOp(this.stream.readInt()));
            break;
         case 23:
            // The stream itself is handed over, so this constructor must read the record's whole
            // body for the loop to stay aligned.
            this.sink.playRecord(new SetColorAdjustmentOp(this.stream));
            break;
         case 24:
            // Same colour layout as the point record: red, green and blue in stream order, then a
            // pad byte skipped below.
            this.sink.playRecord(
               new SetTextColorOp(Color.rgb(this.stream.readUnsignedByte(), this.stream.readUnsignedByte(), this.stream.readUnsignedByte()))
            );
            this.stream.skip(1L);
            break;
         case 25:
            this.sink.playRecord(
               new SetBkColorOp(Color.rgb(this.stream.readUnsignedByte(), this.stream.readUnsignedByte(), this.stream.readUnsignedByte()))
            );
            this.stream.skip(1L);
            break;
         case 26:
            this.sink.playRecord(new OffsetClipRecord(this.stream.readInt(), this.stream.readInt()));
            break;
         case 27:
            this.sink.playRecord(new MoveToOp(this.stream.readInt(), this.stream.readInt()));
            break;
         case 28:
            this.sink.playRecord(new EmptyClipOp());
            break;
         case 29:
            this.sink.playRecord(new ExcludeClipRectOp(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt()));
            break;
         case 30:
            this.sink.playRecord(new ClipOp(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt()));
            break;
         case 31:
            this.sink.playRecord(new ScaleViewportExtOp(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt()));
            break;
         case 32:
            this.sink.playRecord(new ScaleWindowExtOp(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt()));
            break;
         case 33:
            this.sink.playRecord(new SaveOp());
            break;
         case 34:
            this.sink.playRecord(new RestoreDcOp(this.stream.readInt()));
            break;
         case 35:
            // Both matrix records are parsed by the op's constructor, straight from the stream.
            this.sink.playRecord(new SetMatrixOp(this.stream));
            break;
         case 36:
            this.sink.playRecord(new MatrixOp(this.stream));
            break;
         case 37:
            this.sink.playRecord(new SelectObjectOp(this.stream.readInt()));
            break;
         // Pen body: the object index, style, width, an ignored int, then a red-green-blue
         // colour and a pad byte.
         case 38:
            int penIndexA = this.stream.readInt();
            int penStyleA = this.stream.readInt();
            int penWidthA = this.stream.readInt();
            this.stream.readInt();
            PenRecord peA = new PenRecord(penStyleA, penWidthA, Color.rgb(this.stream.readUnsignedByte(), this.stream.readUnsignedByte(), this.stream.readUnsignedByte()));
            this.sink.playRecord(new CreateObjectOp(peA, penIndexA));
            // The pad byte follows the colour; skipping it after playRecord still leaves the
            // stream at the record's end, because the record was built before play.
            this.stream.skip(1L);
            break;
         case 39:
            // Brush body: index, style, a red-green-blue colour with a pad byte, then the hatch
            // int.
            int brushIndexA = this.stream.readInt();
            int brushType = this.stream.readInt();
            int redA = this.stream.readUnsignedByte();
            int greenA = this.stream.readUnsignedByte();
            int blueA = this.stream.readUnsignedByte();
            this.stream.skip(1L);
            int hatchA = this.stream.readInt();
            Element brushA;
            // Solid uses only the colour, null uses neither and hatched uses both; any other style
            // gets a plain Element, so the index still receives an object.
            switch (brushType) {
            case Brush.STYLE_SOLID:
               brushA = new Brush(Color.rgb(redA, greenA, blueA));
               break;
            case Brush.STYLE_NULL:
               brushA = new Brush();
               break;
            case Brush.STYLE_HATCHED:
               brushA = new Brush(hatchA, Color.rgb(redA, greenA, blueA));
               break;
            default:
               brushA = new Element();
            }

            this.sink.playRecord(new CreateObjectOp(brushA, brushIndexA));
            break;
         case 40:
            // The index here refers to the same slots that cases 38, 39, 82 and 95 fill when
            // creating objects.
            this.sink.playRecord(new DeleteObjectOp(this.stream.readInt()));
            break;
         case 41:
            this.sink.playRecord(
               new AngleArc(
                  this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readFloat(), this.stream.readFloat()
               )
            );
            break;
         case 42:
            this.sink
               .playRecord(new OvalOp(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt()));
            break;
         case 43:
            this.sink
               .playRecord(new RectRecord(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt()));
            break;
         case 44:
            this.sink.playRecord(
               new RoundRectOp(
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt()
               )
            );
            break;
         case 45:
            this.sink.playRecord(
               new ArcRecord(
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt()
               )
            );
            break;
         case 46:
            // Cases 46 and 47 share case 45's eight-int body and differ only in the leading
            // constant given to ArcRecord.
            this.sink.playRecord(
               new ArcRecord(
                  1,
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt()
               )
            );
            break;
         case 47:
            this.sink.playRecord(
               new ArcRecord(
                  2,
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt()
               )
            );
            break;
         case 48:
            this.stream.readInt();
            break;
         case 49:
            // Palette body: an ignored index int, an ignored version short and the entry count. 8
            // + 4 + 2 + 2 gives the 16 bytes subtracted, and each entry takes 4 bytes, so a
            // recordSize of 32 allows at most 4 entries.
            this.stream.readInt();
            this.stream.readShort();
            int numColorsA = checkCount(this.stream.readShort(), recordSize - 16, 4);
            int[] colorsA = new int[numColorsA];

            for (int i = 0; i < numColorsA; i++) {
               // Of each entry's four bytes the first is dropped and the next three go to
               // Color.rgb as blue, green and red.
               this.stream.readUnsignedByte();
               int blue = this.stream.readUnsignedByte();
               int green = this.stream.readUnsignedByte();
               int red = this.stream.readUnsignedByte();
               colorsA[i] = Color.rgb(red, green, blue);
            }

            this.sink.playRecord(new CreatePalette(colorsA));
            break;
         case 50:
            // Body: an ignored int, the start index, then the entry count, so the fixed part with
            // the prefix is 20 bytes; a recordSize of 28 allows 2 entries.
            this.stream.readInt();
            int startIndex = this.stream.readInt();
            int endIndex = checkCount(this.stream.readInt(), recordSize - 20, 4);
            int[] colorsB = new int[endIndex];

            for (int j = 0; j < endIndex; j++) {
               this.stream.readUnsignedByte();
               int blue = this.stream.readUnsignedByte();
               int green = this.stream.readUnsignedByte();
               int red = this.stream.readUnsignedByte();
               colorsB[j] = Color.rgb(red, green, blue);
            }

            this.sink.playRecord(new SetPalette(startIndex, colorsB));
            break;
         case 51:
            this.sink.playRecord(new ResizePalette(this.stream.readInt(), this.stream.readInt()));
            break;
         case 52:
            break;
         case 53:
            this.sink.playRecord(new ExtFloodFill(this.stream));
            break;
         case 54:
            this.sink.playRecord(new LineToOp(this.stream.readInt(), this.stream.readInt()));
            break;
         case 55:
            this.sink.playRecord(
               new ArcTo(
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt(),
                  this.stream.readInt()
               )
            );
            break;
         case 56:
            // The bounds (four ints) are read and dropped; with the prefix and the count the fixed
            // part is 28 bytes.
            this.stream.readInt();
            this.stream.readInt();
            this.stream.readInt();
            this.stream.readInt();
            // Each entry costs 9 bytes, an 8-byte point plus one type byte, so checkCount caps the
            // count at (recordSize - 28) / 9.
            int operationCountA = checkCount(this.stream.readInt(), recordSize - 28, 9);
            Point[] operationsA = new Point[operationCountA];

            for (int i = 0; i < operationCountA; i++) {
               operationsA[i] = new Point(this.stream.readInt(), this.stream.readInt());
            }

            // For 3 entries the points take 24 bytes and the types 3, 27 in all; a recordSize of
            // 56 leaves 1 padding byte for the skip below.
            int[] operationsBuffer = new int[operationCountA];

            for (int i = 0; i < operationCountA; i++) {
               operationsBuffer[i] = this.stream.readUnsignedByte();
            }
            // the type bytes are padded to a multiple of 4
            this.stream.skip(recordSize - 28 - operationCountA * 9);

            this.sink.playRecord(new PathSegments(operationsA, operationsBuffer));
            break;
         case 57:
            this.sink.playRecord(new SetArcDirection(this.stream.readInt()));
            break;
         case 58:
            this.sink.playRecord(new MiterLimitOp(this.stream.readInt()));
            break;
         case 59:
            this.sink.playRecord(new BeginPath());
            break;
         case 60:
            this.sink.playRecord(new EndPath());
            break;
         case 61:
            this.sink.playRecord(new ClosePath());
            break;
         case 62:
            this.sink.playRecord(
               new FillPath(
                  new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt())
               )
            );
            break;
         case 63:
            this.sink.playRecord(
               new FillStrokePath(
                  new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt())
               )
            );
            break;
         case 64:
            this.sink.playRecord(
               new StrokePath(
                  new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt())
               )
            );
            break;
         case 65:
            this.sink.playRecord(new FlattenPath());
            break;
         case 66:
            this.sink.playRecord(new NoOp());
            break;
         case 67:
            this.sink.playRecord(new SelectClipPath(this.stream.readInt()));
            break;
         case 68:
            this.sink.playRecord(new ResetPath());
            break;
         case 70:
            this.stream.skip(recordSize - 8);
            break;
         case 71:
            // Region records parse their own bodies from the stream, like the other stream-fed
            // constructors.
            this.sink.playRecord(new FillRegion(this.stream));
            break;
         case 72:
            this.sink.playRecord(new RegionFrame(this.stream));
            break;
         case 73:
            this.sink.playRecord(new InvertRegion(this.stream));
            break;
         case 74:
            this.sink.playRecord(new PaintRegion(this.stream));
            break;
         case 75:
            this.sink.playRecord(new SelectClipRegion(this.stream));
            break;
         case 76:
            // Bitmap-based records receive the stream and the full recordSize, prefix included.
            this.sink.playRecord(new BitBlt(this.stream, recordSize));
            break;
         case 77:
            // Fixed part of this record is 108 bytes including the prefix: 16 ignored bytes, 7
            // kept ints, 6 ignored ints, a 4-byte colour, 2 ints, the bitmap-info size, 1 int, the bits size and
            // the source's width and height.
            this.stream.readInt();
            this.stream.readInt();
            this.stream.readInt();
            this.stream.readInt();
            int x = this.stream.readInt();
            int y = this.stream.readInt();
            int cx = this.stream.readInt();
            int cy = this.stream.readInt();
            int rop = this.stream.readInt();
            int xSrc = this.stream.readInt();
            int ySrc = this.stream.readInt();
            this.stream.readInt();
            this.stream.readInt();
            this.stream.readInt();
            this.stream.readInt();
            this.stream.readInt();
            this.stream.readInt();
            this.stream.readUnsignedByte();
            this.stream.readUnsignedByte();
            this.stream.readUnsignedByte();
            this.stream.skip(1L);
            this.stream.readInt();
            this.stream.readInt();
            int bmiSize = this.stream.readInt();
            this.stream.readInt();
            int bitsSize = this.stream.readInt();
            int cxSrc = this.stream.readInt();
            int cySrc = this.stream.readInt();
            // recordSize now counts the bytes after the fixed part; for example, 1108 leaves 1000
            // bytes for the bitmap info and bits.
            recordSize -= 108;
            // The image is read only when both sizes are positive. Otherwise the trailing
            // bytes are skipped unparsed.
            if (bmiSize > 0 && bitsSize > 0) {
               if (recordSize > 0) {
                  // resetBuffer is given exactly the trailing byte count before ImageTile reads
                  // from the stream.
                  this.stream.resetBuffer(recordSize);
                  image = new ImageTile(this.stream);
               }
            } else {
               this.stream.skip(recordSize);
            }

            // image stays null when the sizes are not positive or no trailing bytes remain.
            // BitmapRasterOp then receives null.
            this.sink.playRecord(new BitmapRasterOp(0, xSrc, ySrc, cxSrc, cySrc, x, y, cx, cy, rop, image));
            break;
         case 78:
            this.sink.playRecord(new MaskedBitmap(this.stream, recordSize));
            break;
         case 79:
            this.sink.playRecord(new AffineWarp(this.stream, recordSize));
            break;
         case 80:
            this.sink.playRecord(new DrawBitmapOp(this.stream, recordSize));
            break;
         case 81:
            this.sink.playRecord(new ImageElement(this.stream, recordSize));
            break;
         case 82:
            // Font body: six ints, seven single bytes, the pitch-and-family byte and a 64-byte name buffer.
            // With the 8-byte prefix this fills 104 bytes.
            int fontIndex = this.stream.readInt();
            int fontHeight = this.stream.readInt();
            this.stream.readInt();
            int escapement = this.stream.readInt();
            this.stream.readInt();
            int weight = this.stream.readInt();
            boolean italic = this.stream.readUnsignedByte() != 0;
            boolean underline = this.stream.readUnsignedByte() != 0;
            boolean strikeOut = this.stream.readUnsignedByte() != 0;
            // Four more single bytes are read and dropped, making seven single bytes before the
            // pitch-and-family byte.
            this.stream.readUnsignedByte();
            this.stream.readUnsignedByte();
            this.stream.readUnsignedByte();
            this.stream.readUnsignedByte();
            byte pitchAndFamily = (byte)this.stream.readUnsignedByte();
            byte[] nameBuffer = new byte[64];
            // Exactly 64 bytes are requested for the face name, and new String decodes all of them
            // with the platform default charset.
            this.stream.read(nameBuffer);
            String fontName = new String(nameBuffer);
            // A record longer than the 104-byte fixed layout has its tail skipped; a shorter
            // declared size skips nothing.
            if (recordSize > 104) {
               this.stream.skip(recordSize - 104);
            }

            // The font is registered as an object under fontIndex, the same way pens and brushes
            // are.
            this.sink
               .playRecord(new CreateObjectOp(new TextStyle(fontHeight, escapement, weight, italic, underline, strikeOut, pitchAndFamily, fontName), fontIndex));
            break;
         case 83:
            this.sink.playRecord(new TextOut(this.stream));
            break;
         case 84:
            this.sink.playRecord(new ExtTextOut(this.stream));
            break;
         case 85:
            // Cases 85 to 91 are the 16-bit-point forms of cases 2 to 8, each handled by the
            // matching helper.
            this.readPolyBezier16();
            break;
         case 86:
            this.readPolygon16();
            break;
         case 87:
            this.readPolyline16();
            break;
         case 88:
            this.readPolyBezierTo16();
            break;
         case 89:
            this.readPolylineTo16();
            break;
         case 90:
            this.readPolyPolyline16();
            break;
         case 91:
            this.readPolyPolygon16();
            break;
         case 92:
            // Same layout as case 56, but with two shorts per point, so each entry costs 5 bytes;
            // 3 entries use 15 bytes, and a recordSize of 44 leaves 1 padding byte.
            this.stream.readInt();
            this.stream.readInt();
            this.stream.readInt();
            this.stream.readInt();
            int operationCountB = checkCount(this.stream.readInt(), recordSize - 28, 5);
            Point[] operationsB = new Point[operationCountB];

            for (int i = 0; i < operationCountB; i++) {
               operationsB[i] = new Point(this.stream.readShort(), this.stream.readShort());
            }

            int[] operationsBufferB = new int[operationCountB];

            for (int i = 0; i < operationCountB; i++) {
               operationsBufferB[i] = this.stream.readUnsignedByte();
            }
            this.stream.skip(recordSize - 28 - operationCountB * 5);

            this.sink.playRecord(new PathSegments(operationsB, operationsBufferB));
            break;
         case 93:
            this.sink.playRecord(new BitmapPatch(this.stream, recordSize));
            break;
         case 94:
            this.sink.playRecord(new BitmapBlock(this.stream, recordSize));
            break;
         case 95:
            // Fixed part is 52 bytes with the prefix: the object index, an ignored int, bitmap-info size,
            // an ignored int, bits size, pen style, pen width, brush style, a 4-byte colour, an ignored
            // int and the entry count.
            int penIndexB = this.stream.readInt();
            this.stream.readInt();
            int bmiSizeB = this.stream.readInt();
            this.stream.readInt();
            int bitsSizeB = this.stream.readInt();
            int penStyleB = this.stream.readInt();
            int penWidthB = this.stream.readInt();
            int brushStyle = this.stream.readInt();
            int red = this.stream.readUnsignedByte();
            int green = this.stream.readUnsignedByte();
            int blue = this.stream.readUnsignedByte();
            this.stream.skip(1L);
            this.stream.readInt();
            // Bounded by the bytes after the 52-byte fixed part at 4 bytes per entry; the entries
            // are then read and discarded.
            int numColorEntries = checkCount(this.stream.readInt(), recordSize - 52, 4);

            for (int j = 0; j < numColorEntries; j++) {
               this.stream.readInt();
            }

            // Offset of the image data from the record start: 2 entries give 60, and a recordSize
            // of 200 then leaves 140 bytes for the image.
            int offset = 52 + numColorEntries * 4;
            if (bmiSizeB > 0 && bitsSizeB > 0) {
               int imgRecordSize = recordSize - offset;
               if (imgRecordSize > 0) {
                  this.stream.resetBuffer(imgRecordSize);
                  // Passing this makes the loader the tile's progress listener, which feeds the
                  // onHeaderRead and onRow reports.
                  image = new ImageTile(this.stream, this);
               }
            } else {
               this.stream.skip(recordSize - offset);
            }

            // A missing or unloaded image falls back to a pen built from the record's style, width
            // and colour under the same index; otherwise a brush is made from the image and the
            // brush style.
            if (image == null || !image.isLoaded()) {
               PenRecord peB = new PenRecord(penStyleB, penWidthB, Color.rgb(red, green, blue));
               this.sink.playRecord(new CreateObjectOp(peB, penIndexB));
            } else {
               this.sink.playRecord(new CreateObjectOp(new Brush(image, brushStyle), penIndexB));
            }
            break;
         case 96:
            this.sink.playRecord(new TextRecord(this.stream));
            break;
         case 97:
            this.sink.playRecord(new ExtTextRecord(this.stream));
            break;
         case 98:
            this.stream.skip(recordSize - 8);
            break;
         case 99:
            this.stream.skip(recordSize - 8);
            break;
         case 100:
            this.stream.readInt();
            this.stream.skip(recordSize - 8);
            break;
         case 101:
            this.stream.skip(recordSize - 8);
            break;
         case 102:
            this.stream.skip(recordSize - 8);
            break;
         case 103:
            this.stream.skip(recordSize - 8);
            break;
         case 104:
            // The descriptor is built from the stream but never played to the sink.
            new PixelFormatDescriptor(this.stream);
            break;
         case 105:
            this.stream.skip(recordSize - 8);
            break;
         case 106:
            this.stream.skip(recordSize - 8);
            break;
         case 108:
            this.sink.playRecord(new DrawTextOp(this.stream, recordSize));
            break;
         case 109:
            this.stream.skip(recordSize - 8);
            break;
         case 110:
            this.stream.skip(recordSize - 8);
            break;
         case 111:
            this.stream.skip(recordSize - 8);
            break;
         case 112:
            this.stream.skip(recordSize - 8);
            break;
         case 113:
            this.stream.skip(recordSize - 8);
            break;
         case 114:
            this.sink.playRecord(new BitmapRecord(this.stream, recordSize));
            break;
         case 115:
            this.stream.skip(recordSize - 8);
            break;
         case 116:
            this.sink.playRecord(new TransformedImage(this.stream, recordSize));
            break;
         case 118:
            this.sink.playRecord(new GradientShape(this.stream));
            break;
         case 119:
            this.stream.skip(recordSize - 8);
            break;
         case 120:
            this.stream.skip(recordSize - 8);
            break;
         case 121:
            this.stream.skip(recordSize - 8);
            break;
         case 122:
            this.stream.skip(recordSize - 8);
            break;
         default:
            // Unknown types are skipped by their declared size, so later records stay aligned.
            this.stream.skip(recordSize - 8);
         }
      }
   }

   /**
    * Body after the prefix: bounds, point count, then 8-byte points; the 28 subtracted is 8 + 16 +
    * 4. A recordLength of 44 allows 2 points.
    */
   protected void readPolyBezier() throws IOException {
      Rect bounds = new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
      int pointCount = checkCount(this.stream.readInt(), this.recordLength - 28, 8);
      PolyPath poly = new PolyPath();

      for (int i = 0; i < pointCount; i++) {
         poly.addPoint(this.stream.readInt(), this.stream.readInt());
      }

      this.sink.playRecord(new CubicCurveShape(bounds, poly));
   }

   /**
    * 16-bit variant: each point is two shorts, 4 bytes, so a recordLength of 44 allows 4 points.
    */
   protected void readPolyBezier16() throws IOException {
      Rect bounds = new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
      int pointCount = checkCount(this.stream.readInt(), this.recordLength - 28, 4);
      PolyPath poly = new PolyPath();

      for (int i = 0; i < pointCount; i++) {
         poly.addPoint(this.stream.readShort(), this.stream.readShort());
      }

      this.sink.playRecord(new CubicCurveShape(bounds, poly));
   }

   /**
    * Same layout as readPolyBezier, played as a CubicCurveToShape.
    */
   protected void readPolyBezierTo() throws IOException {
      Rect bounds = new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
      int pointCount = checkCount(this.stream.readInt(), this.recordLength - 28, 8);
      PolyPath poly = new PolyPath();

      for (int i = 0; i < pointCount; i++) {
         poly.addPoint(this.stream.readInt(), this.stream.readInt());
      }

      this.sink.playRecord(new CubicCurveToShape(bounds, poly));
   }

   /**
    * Returns false on a wrong signature or version, or on an IOException. It returns true after a
    * full header, and also when the first int is not 1, having read only that int.
    */
   protected boolean readHeader() {
      try {
         int key = this.stream.readInt();
         if (key == 1) {
            this.headerFound = true;
            // headerSize counts from the start of the stream, key included, and is used below to
            // skip the part not parsed.
            int headerSize = this.stream.readInt();
            int left = this.stream.readInt();
            int top = this.stream.readInt();
            // The header stores right and bottom, inclusive, which are converted to sizes here. For
            // example, left 10 and right 110 give width 101.
            int width = this.stream.readInt() - left + 1;
            int height = this.stream.readInt() - top + 1;
            // Four ints follow the bounds and are read and ignored.
            this.stream.readInt();
            this.stream.readInt();
            this.stream.readInt();
            this.stream.readInt();
            // header signature and version
            if (this.stream.readInt() != 1179469088) {
               return false;
            } else if (this.stream.readInt() != 65536) {
               return false;
            } else {
               this.stream.readInt();
               this.stream.readInt();
               // The record count is read as a signed short and passed on before the bounds are
               // set.
               int records = this.stream.readShort();
               this.sink.playRecord(new CountOp(records));
               this.stream.readShort();
               this.stream.readInt();
               this.stream.readInt();
               this.stream.readInt();
               this.stream.readInt();
               this.stream.readInt();
               this.stream.readInt();
               this.stream.readInt();
               // The fields read so far occupy 88 bytes, the smallest header. Anything beyond that
               // up to headerSize is skipped.
               this.stream.skip(headerSize - 88);
               // Bounds, window extent and window origin come from the header frame, so the sink
               // has them before any record from readRecords.
               this.sink.setBounds(new RectShape(left, top, width, height), 1);
               this.sink.playRecord(new SetWindowExtOp(width, height));
               this.sink.playRecord(new SetWindowOrgOp(left, top));
               // The single-argument form is used here, unlike the indexed creates in readRecords.
               this.sink.playRecord(new CreateObjectOp(new Element()));
            }
         }
      } catch (IOException e) {
         return false;
      }

      return true;
   }

   protected void readPolyBezierTo16() throws IOException {
      Rect bounds = new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
      int pointCount = checkCount(this.stream.readInt(), this.recordLength - 28, 4);
      PolyPath poly = new PolyPath();

      for (int i = 0; i < pointCount; i++) {
         poly.addPoint(this.stream.readShort(), this.stream.readShort());
      }

      this.sink.playRecord(new CubicCurveToShape(bounds, poly));
   }

   /**
    * Same body as readPolyBezier; the bounds go to the PathRecord.
    */
   protected void readPolygon() throws IOException {
      Rect bounds = new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
      int pointCount = checkCount(this.stream.readInt(), this.recordLength - 28, 8);
      PolyPath poly = new PolyPath();

      for (int i = 0; i < pointCount; i++) {
         poly.addPoint(this.stream.readInt(), this.stream.readInt());
      }

      this.sink.playRecord(new PathRecord(bounds, poly));
   }

   protected void readPolygon16() throws IOException {
      Rect bounds = new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
      int pointCount = checkCount(this.stream.readInt(), this.recordLength - 28, 4);
      PolyPath poly = new PolyPath();

      for (int i = 0; i < pointCount; i++) {
         poly.addPoint(this.stream.readShort(), this.stream.readShort());
      }

      this.sink.playRecord(new PathRecord(bounds, poly));
   }

   /**
    * The bounds are read only to advance the stream; the Rect is discarded.
    */
   protected void readPolyline() throws IOException {
      new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
      int pointCount = checkCount(this.stream.readInt(), this.recordLength - 28, 8);
      PolyPath poly = new PolyPath();

      for (int i = 0; i < pointCount; i++) {
         poly.addPoint(this.stream.readInt(), this.stream.readInt());
      }

      this.sink.playRecord(new StrokePathRecord(poly));
   }

   protected void readPolyline16() throws IOException {
      new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
      int pointCount = checkCount(this.stream.readInt(), this.recordLength - 28, 4);
      PolyPath poly = new PolyPath();

      for (int i = 0; i < pointCount; i++) {
         poly.addPoint(this.stream.readShort(), this.stream.readShort());
      }

      this.sink.playRecord(new StrokePathRecord(poly));
   }

   /**
    * Same body as readPolyline, played as an OpenStrokePath instead.
    */
   protected void readPolylineTo() throws IOException {
      new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
      int pointCount = checkCount(this.stream.readInt(), this.recordLength - 28, 8);
      PolyPath poly = new PolyPath();

      for (int i = 0; i < pointCount; i++) {
         poly.addPoint(this.stream.readInt(), this.stream.readInt());
      }

      this.sink.playRecord(new OpenStrokePath(poly));
   }

   protected void readPolylineTo16() throws IOException {
      new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
      int pointCount = checkCount(this.stream.readInt(), this.recordLength - 28, 4);
      PolyPath poly = new PolyPath();

      for (int i = 0; i < pointCount; i++) {
         poly.addPoint(this.stream.readShort(), this.stream.readShort());
      }

      this.sink.playRecord(new OpenStrokePath(poly));
   }

   /**
    * Body: bounds, path count, total point count, one count per path, then 8-byte points; the 32
    * is 8 + 16 + 4 + 4.
    */
   protected void readPolyPolygon() throws IOException {
      new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
      int numPaths = checkCount(this.stream.readInt(), this.recordLength - 32, 4);
      PolyPath[] polys = new PolyPath[numPaths];
      int[] pointCounts = new int[numPaths];
      // The total point count is read and ignored; each per-path count is checked on its own
      // below.
      this.stream.readInt();
      // Budget left for the points once the per-path count ints are accounted for.
      int available = this.recordLength - 32 - numPaths * 4;

      for (int i = 0; i < numPaths; i++) {
         // Each path's count is bounded by what earlier paths left over. With a recordLength of 80
         // and 2 paths, 40 bytes remain: a first count of 3 uses 24, and a second count of 3 then
         // fails because 16 / 8 is 2.
         pointCounts[i] = checkCount(this.stream.readInt(), available, 8);
         available -= pointCounts[i] * 8;
      }

      // All counts are read before any points, matching a layout in which the count array precedes
      // the point data.
      for (int i = 0; i < numPaths; i++) {
         polys[i] = new PolyPath();

         for (int j = 0; j < pointCounts[i]; j++) {
            polys[i].addPoint(this.stream.readInt(), this.stream.readInt());
         }
      }

      this.sink.playRecord(new PolyPolygonRecord(polys));
   }

   /**
    * Same layout as readPolyPolygon with 4-byte points, so the budget shrinks by 4 per point.
    */
   protected void readPolyPolygon16() throws IOException {
      new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
      int numPaths = checkCount(this.stream.readInt(), this.recordLength - 32, 4);
      PolyPath[] polys = new PolyPath[numPaths];
      int[] pointCounts = new int[numPaths];
      this.stream.readInt();
      int available = this.recordLength - 32 - numPaths * 4;

      for (int i = 0; i < numPaths; i++) {
         pointCounts[i] = checkCount(this.stream.readInt(), available, 4);
         available -= pointCounts[i] * 4;
      }

      for (int i = 0; i < numPaths; i++) {
         polys[i] = new PolyPath();

         for (int j = 0; j < pointCounts[i]; j++) {
            polys[i].addPoint(this.stream.readShort(), this.stream.readShort());
         }
      }

      this.sink.playRecord(new PolyPolygonRecord(polys));
   }

   /**
    * Same layout as readPolyPolygon, played as a CompoundPath.
    */
   protected void readPolyPolyline() throws IOException {
      new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
      int numPaths = checkCount(this.stream.readInt(), this.recordLength - 32, 4);
      int[] pointCounts = new int[numPaths];
      PolyPath[] paths = new PolyPath[numPaths];
      this.stream.readInt();
      int available = this.recordLength - 32 - numPaths * 4;

      for (int i = 0; i < numPaths; i++) {
         pointCounts[i] = checkCount(this.stream.readInt(), available, 8);
         available -= pointCounts[i] * 8;
      }

      for (int i = 0; i < numPaths; i++) {
         paths[i] = new PolyPath();

         for (int j = 0; j < pointCounts[i]; j++) {
            paths[i].addPoint(this.stream.readInt(), this.stream.readInt());
         }
      }

      this.sink.playRecord(new CompoundPath(paths));
   }

   /**
    * 16-bit form of readPolyPolyline, with 4 bytes per point in the budget.
    */
   protected void readPolyPolyline16() throws IOException {
      new Rect(this.stream.readInt(), this.stream.readInt(), this.stream.readInt(), this.stream.readInt());
      int numPaths = checkCount(this.stream.readInt(), this.recordLength - 32, 4);
      int[] pointCounts = new int[numPaths];
      PolyPath[] paths = new PolyPath[numPaths];
      this.stream.readInt();
      int available = this.recordLength - 32 - numPaths * 4;

      for (int i = 0; i < numPaths; i++) {
         pointCounts[i] = checkCount(this.stream.readInt(), available, 4);
         available -= pointCounts[i] * 4;
      }

      for (int i = 0; i < numPaths; i++) {
         paths[i] = new PolyPath();

         for (int j = 0; j < pointCounts[i]; j++) {
            paths[i].addPoint(this.stream.readShort(), this.stream.readShort());
         }
      }

      this.sink.playRecord(new CompoundPath(paths));
   }

   private static int checkCount(int count, int available, int unitSize) throws IOException {
      // Dividing instead of multiplying keeps count * unitSize from overflowing. With available 20
      // and unitSize 8, the ceiling is 2, so a count of 3 throws. A negative budget rejects every
      // count, zero included.
      if (count < 0 || available < 0 || count > available / unitSize) {
         throw new IOException("Record count out of range: " + count);
      }
      return count;
   }

   @Override
   public void run() {
      try {
         this.loadEmf();
      } catch (OutOfMemoryError e) {
         // OutOfMemoryError is not an Exception, so loadEmf's catch blocks miss it; here it is
         // logged and the load reported as failed.
         Log.d("loadEMF() in EMFLoader: ", String.valueOf(e.getMessage()));
         this.sink.setDone(true);
      } finally {
         // Opened however loading ends, so the constructor never waits forever.
         this.ready.open();
      }
   }

   /**
    * Called from the constructor. The calling thread blocks until run has finished, so the caller
    * waits for the whole load while the parsing itself runs on the new thread.
    */
   protected void start() {
      this.loaderThread = new Thread(this);
      this.loaderThread.start();
      this.ready.block();
   }
}
