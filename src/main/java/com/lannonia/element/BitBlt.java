/*
 * Reads a bit-block-transfer record from a little-endian stream and replays it as a fill of its
 * destination rectangle, chosen by raster operation. The constructor hands the first four ints to
 * RectRecord and reads the fixed fields. It then either skips the trailing bytes or reads them as
 * an ImageTile. apply gets its rectangle from RectRecord.getRect for the current state.
 */
package com.lannonia.element;

import android.graphics.Color;

import com.privivik.ops.ImageTile;
import com.privivik.ops.LittleEndianInputStream;
import com.privivik.ops.Rop2Value;
import com.privivik.ops.RectRecord;
import com.privivik.ops.RenderState;
import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.RectShape;

import java.io.IOException;

public class BitBlt extends RectRecord
{
	int destX;
	int destY;
	int width;
	int height;
	int rasterOp;
	int srcX;
	int srcY;
	float matrixA;
	float matrixB;
	float matrixC;
	float matrixD;
	float matrixE;
	float matrixF;
	int flagFour;
	int flagFive;
	int flagSix;
	int drawMode;
	int paramA;
	int bmiSize;
	int paramB;
	int bitsSize;
	ImageTile image;

	public BitBlt(LittleEndianInputStream dataIn, int size) throws IOException
	{
		super(dataIn.readInt(), dataIn.readInt(),  dataIn.readInt(), dataIn.readInt());
		destX = dataIn.readInt();
		destY = dataIn.readInt();
		width = dataIn.readInt();
		height = dataIn.readInt();
		rasterOp = dataIn.readInt();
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
		bitsSize = dataIn.readInt();	
		
		// the fixed part of the record is 100 bytes
		int bytesLeft = size - 100;

		
		// With no bitmap header or no bits, the rest is skipped. Otherwise, when bytes remain, the
		// buffer is reset to that length and an ImageTile reads the bitmap from it. This
		// constructor itself reads 92 bytes before this point.
		if ((bmiSize <= 0) || (bitsSize <= 0))
			dataIn.skip(bytesLeft);
		else if (bytesLeft > 0)
		{
			dataIn.resetBuffer(bytesLeft);
			image = new ImageTile(dataIn);
		}
	}

	@Override
	public void apply(GraphicsContext canvas, RenderState state)
	{
		RectShape r2 = getRect(state);
	
		// Four codes get their own case. Every other code fills the rectangle with the current
		// fill, under a temporary ROP2 for DSTINVERT and, after the brush is rendered, for
		// PATINVERT.
		switch (rasterOp)
		{
	
		default:
			Rop2Value saveMap = canvas.getRop2();
			if (rasterOp == 5570569)// DSTINVERT
				canvas.applyRop2(new Rop2Value(6));					
			else if (rasterOp == 5898313)// PATINVERT
			{
				state.getBrush().render(canvas,state);
				canvas.applyRop2(new Rop2Value(7));										
			}
			
			canvas.fillRect(r2.x, r2.y, r2.width, r2.height);
			// Restoring saveMap keeps the temporary ROP2 from reaching later records.
			canvas.applyRop2(saveMap);
			break;
			
		case 16452105:// PATPAINT, nothing is drawn
			break;
		
	    case 66:// BLACKNESS

			// Paint black
			canvas.canvas.save();
			// drawColor floods the whole clip, so clipping to r2 between save and restore confines
			// it to the rectangle.
			canvas.canvas.clipRect(r2.x, r2.y, r2.x + r2.width, r2.y + r2.height);
			canvas.canvas.drawColor(Color.BLACK);
			canvas.canvas.restore();

			break;
		
	    case 15728673:// PATCOPY
	    	
	    	state.getBrush().render(canvas, state);
	     	    	
	    	// Paint with the fill colour
			canvas.canvas.save();
			canvas.canvas.clipRect(r2.x, r2.y, r2.x + r2.width, r2.y + r2.height);
			canvas.canvas.drawColor(canvas.brushPaint.getColor());
			canvas.canvas.restore();
	       
			break;
			
	    case 16711778:// WHITENESS

			// Paint white
			canvas.canvas.save();
			canvas.canvas.clipRect(r2.x, r2.y, r2.x + r2.width, r2.y + r2.height);
			canvas.canvas.drawColor(Color.WHITE);
			canvas.canvas.restore();
			break;
		}
	}
	
	
}
