/*
 * Parses a record that carries a bounds rectangle, three points, a source rectangle, six matrix
 * floats, three flag bytes and a block of size integers, followed by optional image and mask
 * tiles. The constructor reads every fixed field in stream order before it parses any tile from
 * the remaining bytes, so the reads must follow the record layout exactly. apply returns at once
 * unless both image sizes are positive.
 */
package com.lannonia.element;

import android.graphics.Point;
import android.graphics.Rect;

import com.privivik.ops.DrawOp;
import com.privivik.ops.ImageTile;
import com.privivik.ops.LittleEndianInputStream;
import com.privivik.ops.RenderState;
import com.talvetix.core.draw.GraphicsContext;

import java.io.IOException;

/**
 * 
 * Affine Warped Graphics
 */
public class AffineWarp extends DrawOp
{
	int srcX;
	int srcY;
	int srcWidth;
	int srcHeight;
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
	float matrixA;
	float matrixB;
	float matrixC;
	float matrixD;
	float matrixE;
	float matrixF;
	Point[] points;
	Rect bounds;
	ImageTile image;
	ImageTile mask;

	public AffineWarp(LittleEndianInputStream dataIn, int size) throws IOException
	{
		bounds = new Rect(dataIn.readInt(), dataIn.readInt(),  dataIn.readInt(), dataIn.readInt());
		points = new Point[3];
        // Three points of two ints each, 24 bytes in all, with x read before y.
        for(int i = 0; i < 3; ++i)
            points[i] = new Point(dataIn.readInt(), dataIn.readInt());
		srcX = dataIn.readInt();
		srcY = dataIn.readInt();
		srcWidth = dataIn.readInt();
		srcHeight = dataIn.readInt();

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

		// the fixed part of the record is 140 bytes
		int bytesLeft = size - 140;

		if (bytesLeft > 0)
		{
			if (bmiSize > 0 && bitsSize > 0)
			{
				// Widening to long keeps two large sizes from overflowing int and slipping past
				// the check; bmiSize 40 with bitsSize 1000 needs bytesLeft of at least 1040.
				if ((long) bmiSize + bitsSize > bytesLeft)
					throw new IOException("Bitmap size exceeds record size");
				int imageSize = bmiSize + bitsSize;
				dataIn.resetBuffer(imageSize);
				image = new ImageTile(dataIn);
				if(maskBmiSize > 0  && maskBitsSize > 0)
				{
					// The mask must fit in what the image leaves: with bytesLeft 1100 and
					// imageSize 1040, the mask may use at most 60 bytes.
					if ((long) maskBmiSize + maskBitsSize > (long) bytesLeft - imageSize)
						throw new IOException("Mask size exceeds record size");
					dataIn.resetBuffer(maskBmiSize + maskBitsSize);
					mask = new ImageTile(dataIn);				
				}
				return;
			}
			// Records without image data have their tail skipped so the stream ends up past this
			// record.
			dataIn.skip(bytesLeft);
		}
	}

	@Override
	public void apply(GraphicsContext canvas, RenderState state)  
	{    			
		if (bmiSize <= 0 || bitsSize <= 0)
		{
			return;
		}
		
		Rect r = new Rect(srcX, srcY, srcX + srcWidth, srcY + srcHeight);
		
		if (maskBmiSize > 0 && maskBitsSize > 0 && image != null)
		{
			int w = Math.abs(image.getWidth());
			int h = Math.abs(image.getHeight());
			h = image.getHeight();
		}
	}
}
