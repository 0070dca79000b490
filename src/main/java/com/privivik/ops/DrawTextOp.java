/*
 * Reads a text drawing record and draws it through a ClippedTextElement. The constructor reads the
 * position and length. Only when the length is positive does it go on to read the flags, mode,
 * scales and bounds, then the record's remaining bytes as text. apply picks the string, the clip
 * rectangle and the origin from those fields.
 */
package com.privivik.ops;

import android.graphics.Rect;

import com.talvetix.core.draw.GraphicsContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class DrawTextOp extends DrawOp {
	int x;

	int y;

	int textLength;

	int textFlags;

	int graphicsMode;

	int exScale;

	int eyScale;

	Rect bounds;

	String text;

	public DrawTextOp(LittleEndianInputStream dis, int datasize)
			throws IOException {
		super();

		x = dis.readInt();
		y = dis.readInt();
		textLength = dis.readInt();

		if (textLength > 0) {
			textFlags = dis.readInt();
			graphicsMode = dis.readInt();
			exScale = dis.readInt();
			eyScale = dis.readInt();
			bounds = new Rect(dis.readInt(), dis.readInt(), dis.readInt(),
					dis.readInt());
			int len = datasize - 52;
			if (len > 0) {
				byte[] buffer = new byte[len];
				dis.read(buffer);
				// The bytes are decoded with the platform default charset.
				this.text = new String(buffer);
			}
		}
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		// Draw text
		if (textLength > 0) {
			boolean isRawText = false;
			// Flag value 4096 keeps the text as read; any other value re-decodes its bytes as
			// UTF-8, and the result stays null if that fails.
			if (textFlags == 4096) {
				isRawText = true;
			}

			String finaltxt = null;
			if (isRawText) {
				finaltxt = text;
			} else {
				try {
					finaltxt = new String(text.getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException ue) {
					ue.printStackTrace();
				}
			}
			// Clipping rectangle
			Rect croprect = new Rect();
			// Only a flags value of exactly 512 clips to bounds. Otherwise the bit of value 4 is
			// cleared in the field itself, so the change persists across applies; for example, 6
			// becomes 2.
			if (512 == textFlags) {
				croprect.left = bounds.left;
				croprect.top = bounds.top;
				croprect.right = bounds.right;
				croprect.bottom = bounds.bottom;
			} else {
				textFlags &= ~4;
				croprect.setEmpty();
			}
			// Mode 1 draws at x and y; any other mode draws at the origin.
			if (1 == graphicsMode) {
				ClippedTextElement textdataRecord = new ClippedTextElement(x, y, finaltxt,
						textFlags, croprect.left, croprect.top, croprect.right,
						croprect.bottom);
				textdataRecord.apply(context, state);
			} else {
				ClippedTextElement textdataRecord = new ClippedTextElement(0, 0, finaltxt,
						textFlags, croprect.left, croprect.top, croprect.right,
						croprect.bottom);
				textdataRecord.apply(context, state);

			}
		}
	}
}
