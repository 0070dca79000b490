/*
 * Parses a record holding bounds, a destination origin, a source rectangle, bitmap header and bits
 * sizes, a mode, a raster code and a destination extent, followed by optional bitmap bytes. apply
 * maps the destination through the render state. With no bitmap, it runs the raster operation
 * alone. For code 0xCC0020 it copies the rendered bitmap, and for any other code it hands the tile
 * to a bitmap raster op.
 */
package com.lannonia.element;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.privivik.ops.BitmapRasterOp;
import com.privivik.ops.DrawOp;
import com.privivik.ops.ImageTile;
import com.privivik.ops.LittleEndianInputStream;
import com.privivik.ops.RasterOpRecord;
import com.privivik.ops.RectRecord;
import com.privivik.ops.RenderState;
import com.talvetix.core.BitmapDump;
import com.talvetix.core.draw.GraphicsContext;

import java.io.IOException;

/**
 * 
 * Bitmap stretched from a source rectangle into a destination rectangle
 */
public class ImageElement extends DrawOp
{
	int srcX;
	int srcY;
	int srcWidth;
	int srcHeight;
	int paramA;
	int bmiSize;
	int paramB;
	int bitsSize;
	int drawMode;
	int rasterOp;
	int width;
	int height;
	int destX;
	int destY;
	Rect bounds;
	ImageTile image;

	public ImageElement(LittleEndianInputStream dataIn, int size) throws IOException
	{
		bounds = new Rect(dataIn.readInt(), dataIn.readInt(),  dataIn.readInt(), dataIn.readInt());
		destX = dataIn.readInt();
		destY = dataIn.readInt();
		srcX = dataIn.readInt();
		srcY = dataIn.readInt();
		srcWidth = dataIn.readInt();
		srcHeight = dataIn.readInt();
		paramA = dataIn.readInt();
		bmiSize = dataIn.readInt();
		paramB = dataIn.readInt();
		bitsSize = dataIn.readInt();
		drawMode = dataIn.readInt();
		rasterOp = dataIn.readInt();
		width = dataIn.readInt();
		height = dataIn.readInt();

		// the fixed part of the record is 80 bytes
		int bytesLeft = size - 80;

		if (bmiSize <= 0 || bitsSize <= 0)
			dataIn.skip(size - 80);
		else if (bytesLeft > 0)
		{
			dataIn.resetBuffer(bytesLeft);
			image = new ImageTile(dataIn);
			// Each parsed image is also rendered black on white and saved as a .jpg file in the
			// dump directory, under the next generated name.
			BitmapDump.save(image.renderBitmap(Color.BLACK, Color.WHITE), String.valueOf(BitmapDump.getDirectory()) + BitmapDump.nextName() + ".jpg");
		}
	}

	/**
	 * Outputs the Bitmap
	 */
	@Override
	public void apply(GraphicsContext canvas, RenderState state)  
	{    		
    	/**
    	 * Calculate Pixel
    	 */
		Rect r2 = RectRecord.makeRect(destX, destY, destX + width, destY + height, state).toRect();
    	    	
		// Without bitmap data, the record acts as a plain raster operation over the mapped
		// destination rectangle.
		if (bmiSize <= 0 || bitsSize <= 0)
		{
			RasterOpRecord rop = new RasterOpRecord(r2.left, r2.top, r2.width(), r2.height(), rasterOp);
			rop.apply(canvas, state);
			return;
		}
		if (image == null)
			return;
		
		// The source rectangle is built from origin and size: srcX 10 with srcWidth 20 gives left
		// 10 and right 30.
		Rect r3 = new Rect(srcX, srcY, srcX + srcWidth, srcY + srcHeight);
		
	    Bitmap bm = null;
		if (1 == drawMode)// DIB_PAL_COLORS
			bm = image.renderBitmap(state.getForegroundColor(),state.getBackgroundColor());
		else if (4 == image.getBitCount())
		{
	     	bm = image.renderBitmap(state.getForegroundColor(),state.getBackgroundColor());										
		}
		else		
			bm = image.renderBitmap(state.getForegroundColor(),state.getBackgroundColor());										
		
		if (0xCC0020 == rasterOp)// SRCCOPY
		{	
			if(state.isFullExtent())
			{
				canvas.drawBitmap(bm,-9999, -9999, 9999, 9999, -9999, -9999, 9999, 9999 );
			}
			else
				canvas.drawBitmap(bm,r2.left, r2.top, r2.right, r2.bottom, r3.left, r3.top, r3.right, r3.bottom );
				
			// Only this branch recycles the rendered bitmap, and it does so after the draw.
			bm.recycle();

		}
		else
		{
			// Other codes pass the source origin and size, the destination origin and extent as
			// read, and the tile itself rather than a rendered bitmap.
			BitmapRasterOp op = new BitmapRasterOp(0, r3.left, r3.top, srcWidth, srcHeight, destX, destY, width, height, rasterOp, image);
			op.apply(canvas, state);
		}
	}
}
