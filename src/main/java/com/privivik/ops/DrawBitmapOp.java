/*
 * Parses a bitmap drawing record from a little-endian stream and draws it. Positions and sizes
 * come first, followed by optional bitmap data that is parsed into an ImageTile. When applied, a
 * record with bitmap data draws it from the source rectangle into the state-mapped destination. A
 * record without bitmap data falls back to a raster-operation fill of the destination.
 */
package com.privivik.ops;

import android.graphics.Rect;

import com.talvetix.core.draw.GraphicsContext;

import java.io.IOException;

public class DrawBitmapOp extends DrawOp {
	Rect bounds;
	int destX;
	int destY;
	int srcX;
	int srcY;

	int srcWidth;
	int srcHeight;

	int bmiOffset;
	int bmiSize;
	int bitsSize;
	int scanCount;

	int bitsOffset;
	int usage;
	int startScan;
	ImageTile bitmapData;

	public DrawBitmapOp(LittleEndianInputStream dis, int datasize)
			throws IOException {
		super();
		bounds = new Rect(dis.readInt(), dis.readInt(), dis.readInt(),
				dis.readInt());
		destX = dis.readInt();
		destY = dis.readInt();
		srcX = dis.readInt();
		srcY = dis.readInt();
		srcWidth = dis.readInt();
		srcHeight = dis.readInt();
		bmiOffset = dis.readInt();
		bmiSize = dis.readInt();
		bitsOffset = dis.readInt();
		bitsSize = dis.readInt();
		usage = dis.readInt();
		startScan = dis.readInt();
		scanCount = dis.readInt();

		// Bytes left after the fixed fields; for example, a datasize of 200 leaves 124 bytes for
		// the bitmap data.
		int datalen = datasize - 76;
		// Data is parsed only when both sizes are positive and bytes remain. If both sizes are
		// positive but no bytes remain, nothing is skipped and bitmapData stays null, so apply
		// draws nothing for that record.
		if (bmiSize > 0 && bitsSize > 0) {
			if (datalen > 0) {
				dis.resetBuffer(datalen);
				bitmapData = new ImageTile(dis);
			}
		} else {
			dis.skip(datalen);
		}
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		// The destination takes the source size, so destX 10 with srcWidth 50 gives a right edge
		// of 60; the source is not stretched.
		Rect dest = new Rect(destX, destY, destX + srcWidth, destY
				+ srcHeight);

		if (bmiSize > 0 && bitsSize > 0) {
			if (bitmapData == null)
				return;
			Rect src = new Rect(srcX, srcY, srcX + srcWidth, srcY
					+ srcHeight);
			// the record gives the destination first, then the source in the bitmap
			Rect to = RectRecord.makeRect(dest.left, dest.top, dest.right, dest.bottom, state).toRect();
			context.drawBitmap(bitmapData.renderBitmap(state.getForegroundColor(),
					state.getBackgroundColor()), to.left, to.top, to.right,
					to.bottom, src.left, src.top, src.right,
					src.bottom);
		} else {
			RasterOpRecord dataRecord = new RasterOpRecord(dest.left,
					dest.top, dest.width(), dest.height(), 0x00CC0020);
			dataRecord.apply(context, state);
		}
	}
}
