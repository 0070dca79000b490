/*
 * Parses a bitmap record with a destination rectangle, a raster code, a source origin, six
 * transform floats, flag bytes and image and mask sizes, followed by optional image and mask
 * tiles. apply builds an affine matrix from the six floats to map the source rectangle, then draws
 * or fills according to the raster code. On any path that reaches its end, it then calls
 * drawScaledBitmap and restores the canvas matrix captured earlier. createPixelBuffer reads the
 * mask tile, so it needs one to have been parsed.
 */
package com.lannonia.element;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.privivik.ops.Brush;
import com.privivik.ops.DrawOp;
import com.privivik.ops.ImageTile;
import com.privivik.ops.LittleEndianInputStream;
import com.privivik.ops.RasterOpRecord;
import com.privivik.ops.RectRecord;
import com.privivik.ops.RenderState;
import com.talvetix.core.draw.GraphicsContext;

import java.io.IOException;

/**
 * 
 * Bitmap with bitmask
 */
public class MaskedBitmap extends DrawOp
{
	int destX;
	int destY;
	int width;
	int height;
	int fillColor;
	int rasterOp;
	int srcX;
	int srcY;
	float matrixA;
	float matrixB;
	float matrixC;
	float matrixD;
	float matrixE;
	float matrixF;
	int flagOne;
	int flagTwo;
	int flagThree;
	int drawMode;
	int paramA;
	int bmiSize;
	int paramB;
	int bitsSize;
	int paramC;
	int paramD;
	int paramE;
	int paramF;
	int maskBmiSize;
	int paramG;
	int maskBitsSize;
	
	Rect bounds;
	ImageTile image;
	ImageTile mask;

	public MaskedBitmap(LittleEndianInputStream dataIn, int size) throws IOException
	{
		bounds = new Rect(dataIn.readInt(), dataIn.readInt(),  dataIn.readInt(), dataIn.readInt());
		destX = dataIn.readInt();
		destY = dataIn.readInt();
		width = dataIn.readInt();
		height = dataIn.readInt();
		// the ROP4: the low three bytes are the operation for the foreground, which is all that
		// counts without a mask
		rasterOp = dataIn.readInt() & 0xFFFFFF;
		srcX = dataIn.readInt();	
		srcY = dataIn.readInt();
		matrixA = dataIn.readFloat();
		matrixB = dataIn.readFloat();
		matrixC = dataIn.readFloat();
		matrixD = dataIn.readFloat();
		matrixE = dataIn.readFloat();
		matrixF = dataIn.readFloat();
		flagOne = dataIn.readUnsignedByte();	
		flagTwo = dataIn.readUnsignedByte();	
		flagThree = dataIn.readUnsignedByte();
		dataIn.skip(1);
		drawMode = dataIn.readInt();
		paramA = dataIn.readInt();
		bmiSize = dataIn.readInt();
		paramB = dataIn.readInt();
		bitsSize = dataIn.readInt();	
		paramC = dataIn.readInt();
		paramD = dataIn.readInt();
		paramE = dataIn.readInt();
		paramF = dataIn.readInt();
		maskBmiSize = dataIn.readInt();
		paramG = dataIn.readInt();
		maskBitsSize = dataIn.readInt();			
		// the fixed part of the record is 128 bytes
		int bytesLeft = size - 128;

		if (bytesLeft > 0)
		{
			if (bmiSize > 0 && bitsSize > 0)
			{
				// Long arithmetic keeps the sum from overflowing int before the comparison, and
				// the mask check below only allows the bytes the image leaves over.
				if ((long) bmiSize + bitsSize > bytesLeft)
					throw new IOException("Bitmap size exceeds record size");
				int imageSize = bmiSize + bitsSize;
				dataIn.resetBuffer(imageSize);
				image = new ImageTile(dataIn);
				if(maskBmiSize > 0  && maskBitsSize > 0)
				{
					if ((long) maskBmiSize + maskBitsSize > (long) bytesLeft - imageSize)
						throw new IOException("Mask size exceeds record size");
					dataIn.resetBuffer(maskBmiSize + maskBitsSize);
					mask = new ImageTile(dataIn);				
				}
				return;
			}
			dataIn.skip(bytesLeft);
		}
		
		
	}

	/**
	 * Returns a zero-filled buffer of WidthBytes times Height bytes, so 4 by 3 gives 12. It
	 * dereferences mask, so it throws NullPointerException when no mask was parsed.
	 */
	protected byte[] createPixelBuffer(int WidthBytes, int Height, boolean Rev)
	{
		int size = WidthBytes * Height;
		byte data[] = new byte[size];
		byte data2[] = data.clone();
		int stride = (mask.getWidth() + 31) / 32;

		int left = paramC % 8;
		int left2 = mask.getWidth() % 8;
		int endOfLine = mask.getWidth() + left;
	
		return data;
	}
	
	@Override
	public void apply(GraphicsContext canvas, RenderState state)  
	{    	
		Rect r2 = new Rect(destX, destY, destX + width, destY + height);
		
		// The fallback raster op here uses the destination as read, before it is mapped through
		// the state.
		if (bmiSize <= 0 || bitsSize <= 0)
		{
			RasterOpRecord rop = new RasterOpRecord(r2.left, r2.top, r2.width(), r2.height(), rasterOp);
			rop.apply(canvas, state);
			return;
		}
		if (image == null)
			return;
		
		r2 = RectRecord.makeRect(r2.left, r2.top, r2.right, r2.bottom, state).toRect();
		// The source rectangle takes the destination width and height, so source and destination
		// match in size before the transform.
		Rect r = new Rect(srcX, srcY, srcX + width, srcY + height);
		
		// Returns before any drawing when paramF and maskBitsSize are both positive.
		if (paramF > 0 && maskBitsSize > 0)
		{
			int w = Math.abs(image.getWidth());
			int h = Math.abs(image.getHeight());
			h = image.getHeight();
			return;
		}

		if (1 != drawMode)
		{
			int bitCount = image.getPixels().length;
		}
		
		Matrix xf = canvas.getMatrix();

		float[] vals = new float[9];
		// setValues takes row-major order, so x' = A·x + C·y + E and y' = B·x + D·y + F, where A
		// and D scale, C and B skew, and E and F translate.
		vals[0] = matrixA;
		vals[1] = matrixC;
		vals[2] = matrixE;

		vals[3] = matrixB;
		vals[4] = matrixD;
		vals[5] = matrixF;
		
		vals[6] = 0;
		vals[7] = 0;
		vals[8] = 1;

		Matrix xform = new Matrix();
		
		xform.setValues(vals);
		
		RectF r3 = new RectF(r.left, r.top, r.right, r.bottom);
		// mapRect replaces r3 with the bounding box of the transformed corners. With A and D of 2,
		// E of 5 and the rest 0, (0,0,10,10) becomes (5,0,25,20).
		xform.mapRect(r3);
		
		Rect r4 = new Rect((int)r3.left, (int)r3.top, (int)r3.right, (int)r3.bottom);
		
		if (0xCC0020 == rasterOp)// SRCCOPY
		{
			Bitmap b2 = image.renderBitmap(state.getForegroundColor(),state.getBackgroundColor());
			canvas.drawBitmap(b2,r2.left, r2.top, r2.right, r2.bottom, r4.left, r4.top, r4.right, r4.bottom);
		}
		else
		{
			int colorOut = Color.BLACK;
			switch(rasterOp)
			{		
		        case 0x000042:// BLACKNESS
		
					// Paint black
		        	colorOut = Color.BLACK;
					canvas.canvas.save();
					// The clip limits drawColor, which fills the whole clip, to the mapped
					// destination, and save and restore keep that clip out of later drawing.
					canvas.canvas.clipRect(r2.left, r2.top, r2.left + r2.width(), r2.top + r2.height());
					canvas.canvas.drawColor(colorOut);
					canvas.canvas.restore();
					break;
				case 0xFF0062:// WHITENESS
		
					// Paint white
					colorOut = Color.WHITE;
					canvas.canvas.save();
					canvas.canvas.clipRect(r2.left, r2.top, r2.left + r2.width(), r2.top + r2.height());
					canvas.canvas.drawColor(colorOut);
					canvas.canvas.restore();
			        break;
				
				case 0xF00021:// PATCOPY
					// The brush renders into the context first, so brushPaint holds its color by
					// the time the fill reads it.
					state.getBrush().render(canvas, state);
				    colorOut = canvas.brushPaint.getColor();
				    // Paint
					canvas.canvas.save();
					canvas.canvas.clipRect(r2.left, r2.top, r2.left + r2.width(), r2.top + r2.height());
					canvas.canvas.drawColor(canvas.brushPaint.getColor());
					canvas.canvas.restore();
					break;		
			}
		}
		// Reached for SRCCOPY and for every other code alike, including codes the switch leaves
		// without a fill.
		drawScaledBitmap(canvas, state, r2.left, r2.top, r2.width(), r2.height(), r.left, r.top, r.width(), r.height());
		
		canvas.setTransform(xf);
		return;
	}
	
	
	protected void drawScaledBitmap(GraphicsContext canvas, RenderState state, int left, int top, int width, int height, int left2,  int top2, int width2, int height2)
	{
        // Sizes start from the source extent. When either reaches 1000, the destination extent is
        // used instead and doubled if both are under 500, so source 1200x300 with destination
        // 200x100 gives 400x200.
        int bitmapWidth = Math.abs(width2);
        int bitmapHeight = Math.abs(height2);

        // very large targets fall back to the source size, doubled when small
        if (bitmapWidth >= 1000 || bitmapHeight >= 1000)
        {
        	bitmapWidth = Math.abs(width);
        	bitmapHeight = Math.abs(height);
        	if (bitmapWidth < 500 && bitmapHeight < 500)
        	{
        		bitmapWidth = bitmapWidth * 2;
        		bitmapHeight = bitmapHeight * 2;
        	}
        }
                             
		Bitmap.Config config = Bitmap.Config.ARGB_8888; 
		// createBitmap throws IllegalArgumentException when the chosen width or height is 0.
		Bitmap bitmapTest = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);		
		
    	for(int v=0;v!=bitmapHeight;++v) 
    	{
    		for(int u=0;u!=bitmapWidth;++u)
    		{
    		}
    	}
    	
    
    	Brush brush = null;
    	Brush brush2 = state.getBrush();
    	
    	if (brush2 != null)
    	{
    		int style = brush2.getStyle();
    		if (style == 0)
    		{
    			brush = new Brush(brush2.getColor());
    		}
    		else if (style == 2)
    			brush = new Brush(brush2.getCachedColor());
    	}
    	    	
		// The state's brush renders into the context before the bitmap is drawn over it.
		if (brush2 != null)
			brush2.render(canvas, state);
		canvas.drawBitmap(bitmapTest,left, top, width, height, left2, top2, width2, height2 );
	}		
}
