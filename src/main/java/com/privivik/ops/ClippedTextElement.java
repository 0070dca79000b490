package com.privivik.ops;

import android.graphics.Rect;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.RectShape;

public class ClippedTextElement extends TextElement {
	int left, top, right, bottom, clipMode;

	public ClippedTextElement(int originX, int originY, String text, int clipMode, int left, int top, int right, int bottom) {
		super(originX, originY, text);
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.clipMode = clipMode;
	}

	@Override
	public void apply(GraphicsContext context, RenderState state) {
		// The canvas state is saved before any clipping so it can be restored once the text
		// is drawn.
		Rect lastClip = context.getClipBounds();
		int saveCount = context.canvas.save();
		if (clipMode != 0) {
			RectShape r = RectRecord.makeRect(left, top, right, bottom, state);
			// Flag 2 fills the rectangle with the background colour, flag 4 clips to it
			if ((clipMode & 2) != 0) {
				context.canvas.save();
				context.canvas.clipRect(r.toRect());
				context.canvas.drawColor(state.getBkColor());
				context.canvas.restore();
				}
			if ((clipMode & 4) != 0) {
				context.canvas.clipRect(r.toRect());
			}
		}
		// The text is drawn inside whatever clip the flags set.
		super.apply(context, state);
		context.canvas.restoreToCount(saveCount);
	}

}
