/*
 * Keeps one ARGB_8888 bitmap and a Canvas that draws into it; resize rebuilds both only when the
 * requested size changes. drawBackground paints the bitmap white, and close recycles it.
 */
package com.lanrobex.office.word.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lanrobex.office.word.view.util.EdgeRect;

public class BitmapCanvas {
	private Canvas canvas = null;
	private Bitmap bitmap = null;
	private Paint paint = new Paint();

	public BitmapCanvas() {
		// Flags 0 clears anti-aliasing and every other paint flag for the fill.
		paint.setFlags(0);
		paint.setShader(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
	}

	public Canvas getCanvas() {
		return canvas;
	}
	public void drawBackground(){
		if(canvas != null && bitmap != null)
			canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
	}
	public void close() {
		if (canvas != null && bitmap != null) {
			canvas = null;
			bitmap.recycle();
			bitmap = null;

			System.gc();
			System.runFinalization();
			System.gc();
		}
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void fillColor(int color){
		// Needs a prior resize with a positive size; otherwise canvas is null.
		canvas.drawColor(color);
	}
	public void resize(EdgeRect rect){
		boolean needCreate = false;
		if(bitmap == null){
			needCreate = true;
		}else if(rect.width() != bitmap.getWidth()
				|| rect.height() != bitmap.getHeight()){
			needCreate = true;
		}
		if(needCreate){
			bitmap = null;
			canvas = null;
			// A zero or negative width or height leaves both bitmap and canvas null.
			if (rect.width() > 0 && rect.height() > 0) {
				bitmap = Bitmap.createBitmap(rect.width(), rect.height(),
						Bitmap.Config.ARGB_8888);
				canvas = new Canvas(bitmap);
			}
		}
	}
}
