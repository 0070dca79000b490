package com.privivik.ops;

import android.graphics.Rect;

import com.talvetix.core.draw.GraphicsContext;

import java.io.IOException;

public class DrawBitmapOp extends DrawOp {
	Rect bounds;
	int srcLeft;
	int srcTop;
	int dstLeft;
	int dstTop;

	int srcWidth;
	int srcHeight;

	int flags;
	int bmiSize;
	int bitsSize;
	int attrD;

	int attrA;
	int attrB;
	int attrC;
	ImageTile bitmapData;

	public DrawBitmapOp(LittleEndianInputStream dis, int datasize)
			throws IOException {
		super();
		bounds = new Rect(dis.readInt(), dis.readInt(), dis.readInt(),
				dis.readInt());
		srcLeft = dis.readInt();
		srcTop = dis.readInt();
		dstLeft = dis.readInt();
		dstTop = dis.readInt();
		srcWidth = dis.readInt();
		srcHeight = dis.readInt();
		flags = dis.readInt();
		bmiSize = dis.readInt();
		attrA = dis.readInt();
		bitsSize = dis.readInt();
		attrB = dis.readInt();
		attrC = dis.readInt();
		attrD = dis.readInt();

		int datalen = datasize - 76;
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
		Rect src = new Rect(srcLeft, srcTop, srcLeft + srcWidth, srcTop
				+ srcHeight);

		if (bmiSize > 0 && bitsSize > 0) {
			if (bitmapData == null)
				return;
			Rect dst = new Rect(dstLeft, dstTop, dstLeft + srcWidth, dstTop
					+ srcHeight);
			// the record gives the destination first (src here), then the source in the bitmap
			Rect to = RectRecord.makeRect(src.left, src.top, src.right, src.bottom, state).toRect();
			context.drawBitmap(bitmapData.renderBitmap(state.getForegroundColor(),
					state.getBackgroundColor()), to.left, to.top, to.right,
					to.bottom, dst.left, dst.top, dst.right,
					dst.bottom);
		} else {
			RasterOpRecord dataRecord = new RasterOpRecord(src.left,
					src.top, src.width(), src.height(), 0x00CC0020);
			dataRecord.apply(context, state);
		}
	}
}
