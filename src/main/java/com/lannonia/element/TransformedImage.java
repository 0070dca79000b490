/*
 * Parses a bitmap record with a destination rectangle, two groups of flag bytes, a source origin,
 * six transform floats, image sizes and a source extent, followed by optional image bytes. apply
 * maps the source rectangle through the six floats as an affine matrix and maps the destination
 * through the render state. It then draws the rendered bitmap with both rectangles.
 */
package com.lannonia.element;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.privivik.ops.DrawOp;
import com.privivik.ops.ImageTile;
import com.privivik.ops.LittleEndianInputStream;
import com.privivik.ops.RectRecord;
import com.privivik.ops.RenderState;
import com.talvetix.core.draw.GraphicsContext;

import java.io.IOException;

/**
 * 
 * Bitmap drawn through a transform
 */
public class TransformedImage extends DrawOp
{
	int srcX;
	int srcY;
	int flagFour;
	int flagFive;
	int flagSix;
	int drawMode;
	int paramA;
	int bmiSize;
	int paramB;
	int bitsSize;
	int srcWidth;
	int srcHeight;
	float matrixA;
	float matrixB;
	float matrixC;
	float matrixD;
	float matrixE;
	float matrixF;
	int flagOne;
	int flagTwo;
	int flagThree;
	int width;
	int height;
	int destX;
	int destY;
	Rect bounds;
	ImageTile image;

	public TransformedImage(LittleEndianInputStream dataIn, int size) throws IOException
	{
		bounds = new Rect(dataIn.readInt(), dataIn.readInt(),  dataIn.readInt(), dataIn.readInt());

		destX = dataIn.readInt();
		destY = dataIn.readInt();
		width = dataIn.readInt();
		height = dataIn.readInt();
		flagOne = dataIn.readUnsignedByte();
		flagTwo = dataIn.readUnsignedByte();
		flagThree = dataIn.readUnsignedByte();
		// The fourth byte of the group is skipped so the ints that follow start at the next 4-byte
		// position in the record.
		dataIn.skip(1);
		srcX = dataIn.readInt();
		srcY = dataIn.readInt();
		matrixA = dataIn.readFloat();
		matrixB = dataIn.readFloat();
		matrixC = dataIn.readFloat();
		matrixD = dataIn.readFloat();
		matrixE = dataIn.readFloat();
		matrixF = dataIn.readFloat();
		flagFour = dataIn.readUnsignedByte();	
		flagFive = dataIn.readUnsignedByte();	
		flagSix = dataIn.readUnsignedByte();
		dataIn.skip(1);
		drawMode = dataIn.readInt();
		paramA = dataIn.readInt();
		bmiSize = dataIn.readInt();
		paramB = dataIn.readInt();
		this.bitsSize = dataIn.readInt();			
		srcWidth = dataIn.readInt();
		srcHeight = dataIn.readInt();

		
		// the fixed part of the record is 108 bytes
		int bytesLeft = size - 108;

		if (bmiSize > 0 && bitsSize > 0)
		{
			// With valid sizes but no bytes left, image stays null and apply returns without
			// drawing.
			if (bytesLeft > 0)
			{
				dataIn.resetBuffer(bytesLeft);
				image = new ImageTile(dataIn);
			}
		}
		else
			dataIn.skip(bytesLeft);
	}

	@Override
	public void apply(GraphicsContext canvas, RenderState state)  
	{    		
		if (bmiSize <= 0 || bitsSize <= 0 || image == null)
			return;
		Rect r3 = new Rect(srcX, srcY, srcX + srcWidth, srcY + srcHeight);
		Rect r2 = RectRecord.makeRect(destX, destY, destX + width, destY + height, state).toRect();
		
		// Both factors are 1, so the matrix entries equal the six floats as read, with matrixA, C
		// and E forming the x row and B, D and F the y row.
		float w = 1;
		float h = 1;
		float[] vals = new float[9];
		vals[0] = w * matrixA;
		vals[1] = h * matrixC;
		vals[2] = matrixE;

		vals[3] = w * matrixB;
		vals[4] = h * matrixD;
		vals[5] = matrixF;
		
		vals[6] = 0;
		vals[7] = 0;
		vals[8] = 1;

		
		
		Matrix xform = new Matrix();
		
		xform.setValues(vals);
		RectF r7 = new RectF(r3.left,r3.top, r3.right,r3.bottom);
		// The mapped rectangle is the bounding box of the transformed source: a pure translation
		// with E of 10 and F of 5 moves (0,0,4,4) to (10,5,14,9).
		xform.mapRect(r7);
		// The casts truncate toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
		Rect r8 = new Rect((int)r7.left, (int)r7.top, (int)r7.right, (int)r7.bottom);
		Bitmap bm = image.renderBitmap(state.getForegroundColor(),state.getBackgroundColor());								
		canvas.drawBitmap(bm,r2.left, r2.top, r2.right, r2.bottom, r8.left, r8.top, r8.right, r8.bottom );
	}
	

}
