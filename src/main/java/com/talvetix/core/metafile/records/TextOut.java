package com.talvetix.core.metafile.records;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.talvetix.core.draw.GraphicsContext;
import com.talvetix.core.draw.RectShape;
import com.privivik.ops.LittleEndianInputStream;
import com.privivik.ops.RectRecord;
import com.privivik.ops.RenderState;
import com.privivik.ops.TextStyle;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Draws a string of text to the current rendering context.
 * 
 *
 */
public class TextOut
	extends com.privivik.ops.DrawOp
{
	
	public static final int FLAG_ONE = 0x01;
	public static final int FLAG_TWO = 0x02;
	
	int textLength;
	int headerSize;
	int textOffset;
	int dx[];
	
	int exScale;
	int eyScale;
	
	Rect bounds;
	
	int posX;
	int posY;
	
	int options;
	Rect clip;
	
	/**
	 * The string to draw.
	 */
	String text;
	
	int graphicsMode;
	

	public TextOut( LittleEndianInputStream in )
		throws IOException
	{
		this( in, 1 );
	} // end constructor
	
	
	/**
	 * @param charSize bytes a character takes: 1, or 2 for the UTF-16 text of EXTTEXTOUTW
	 */
	protected TextOut( LittleEndianInputStream in, int charSize )
		throws IOException
	{
		bounds = new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt());
		graphicsMode = in.readInt();
		exScale = in.readInt();
		eyScale = in.readInt();
		posX = in.readInt();
		posY = in.readInt();
		
		this.textLength = in.readInt();
		
		if (textLength > 0)
		{
			headerSize = in.readInt();
			options = in.readInt();
			clip = new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt());
			textOffset = in.readInt();
			
			if ((headerSize - 76) > 0)
			{
				in.skip( headerSize - 76 );
			} // end if
			
			byte[] textBytes = readBytes( in, textLength * charSize );
			this.text = (charSize == 2) ? new String( textBytes, StandardCharsets.UTF_16LE ) : new String( textBytes );
			
			if (textOffset > 0)
			{
				// skip any padding before the spacing values
				in.skip((textOffset - headerSize) - textLength * charSize);
				dx = new int[ textLength ];
				
				for (int i=0; i<textLength; ++i)
				{
					dx[ i ] = in.readInt();
				} // end for
			} // end
		} // end if
	} // end constructor
	
	
	/**
	 * A string at a position, with no clip options.
	 */
	protected TextOut( int x, int y, String text )
	{
		this.posX = x;
		this.posY = y;
		this.text = text;
		this.textLength = text.length();
	} // end constructor
	
	
	private static byte[] readBytes( LittleEndianInputStream in, int length )
		throws IOException
	{
		byte[] chunk = new byte[ Math.min( length, 4096 ) ];
		ByteArrayOutputStream data = new ByteArrayOutputStream( chunk.length );
		int remaining = length;
		while (remaining > 0)
		{
			byte[] buf = (remaining < chunk.length) ? new byte[ remaining ] : chunk;
			int count = in.read( buf );
			if (count < 0)
			{
				throw new EOFException();
			} // end if
			data.write( buf, 0, count );
			remaining -= count;
		} // end while
		return data.toByteArray();
	} // end readBytes
	
	
	@Override
	public void apply(GraphicsContext gc, RenderState state)
	{
		if (textLength > 0)
		{
			// the text is drawn with a filled copy of the pen's paint, so the pen keeps its colour and style
			Paint pen = gc.penPaint;
			gc.penPaint = new TextPaint(pen);
			gc.penPaint.setStyle(Paint.Style.FILL);
			// the clip below holds for this text only: clipRect can only narrow a clip
			int saved = gc.canvas.save();
			
			if (options != 0)
			{
				RectShape rectClip = RectRecord.makeRect(clip.left, clip.top, clip.right, clip.bottom, state);
				
				if ((options & FLAG_TWO) != 0)
				{
					// opaque rect: filled with the background colour; it clips only with the flag below
					int fill = gc.canvas.save();
					gc.canvas.clipRect(rectClip.toRect());
					gc.canvas.drawColor( state.getBkColor() );
					gc.canvas.restoreToCount(fill);
				}
				
				if ((options & 0x04) != 0)
				{
					gc.canvas.clipRect(rectClip.toRect());
				} // end if
			} // end if
			
			TextStyle textStyle = state.getTextStyle();
			textStyle.render( gc, state );
			
			Paint.FontMetrics metrics = gc.getFontMetrics();
			Paint paint = gc.getPaint();
			
			float width = paint.measureText(text);
			float height = metrics.bottom - metrics.top;
			float descent = metrics.descent;
			// distance above the baseline, positive (Android gives it negative)
			float ascent = -metrics.ascent;
			
			// the low three bits hold the horizontal alignment, the rest the vertical one
			int align = state.getTextAlign() & 7;
			int vAlign = state.getTextAlign() & 0xf8;
			
			float xOff = 0f;
			float yOff = 0f;
			
			if ((align & 1) != 0)
			{
				state.moveTo(posX, posY);
				align -= 1;
			} // end if
			
			switch (align)
			{
				default:
					break;
					
				case 6:
					xOff = -(width / 2f);
					break;
					
				case 2:
					xOff = -width;
					break;
			} // end switch
			
			switch (vAlign)
			{
				case 0:
					yOff = ascent;
					break;
					
				case 8:
					yOff = -descent;
					break;
					
				default:
					break;
			} // end switch
			
			if (0d == textStyle.getRotationRadians())
			{
				if (state.getBkMode() == 2)
				{
					gc.setColor( state.getBkColor() );
					gc.fillRect(state.scaleX(posX) + xOff, state.scaleY(posY) + yOff - ascent, width, height);
				} // end if
				
				gc.setColor( state.getTextColor() );
				
				gc.drawText(text, state.scaleX(posX) + xOff, state.scaleY(posY) + yOff);
				
				if (textStyle.isItalic() || textStyle.isUnderline())
				{
					gc.penPaint.setStrokeWidth( state.scaleLength( textStyle.getLineSpacing() ) );
					if (textStyle.isItalic())
					{
						gc.drawLine(state.scaleX(posX) + xOff, state.scaleY(posY) + yOff + (descent / 2f), state.scaleX(posX) + xOff + width, state.scaleY(posY) + yOff + (descent / 2f));
					} // end if
					
					if (textStyle.isUnderline())
					{
						gc.drawLine(state.scaleX(posX) + xOff, state.scaleY(posY) + yOff - (ascent / 3f), state.scaleX(posX) + xOff + width, state.scaleY(posY) + yOff - (ascent / 3f));
					} // end if
				} // end if
			} else {
				Matrix currentTransform = gc.getMatrix();
				Matrix newText = new Matrix();
				newText.postTranslate(state.scaleX(posX), state.scaleY(posY));
				newText.preRotate((float)Math.toDegrees(textStyle.getRotationRadians()));
				newText.preTranslate(xOff, yOff);
				newText.preConcat( currentTransform );
				
				gc.canvas.concat( newText );
				
				if (state.getBkMode() == 2)
				{
					gc.setColor( state.getBkColor() );
					gc.fillRect(0f, -ascent, width, height);
				} // end if
				
				gc.setColor( state.getTextColor() );
				gc.drawText(text, 0f, 0f);
				
				if (textStyle.isItalic() || textStyle.isUnderline())
				{
					gc.getPaint().setStrokeWidth( state.scaleLength( textStyle.getLineSpacing() ) );
					
					if (textStyle.isItalic())
					{
						gc.drawLine(0f, (descent / 2f), width, (descent / 2f));
					} // end if
					
					if (textStyle.isUnderline())
					{
						gc.drawLine(0f, -ascent / 3f, width, -ascent / 3f);
					} // end if
				} // end if
				
				gc.setTransform( currentTransform );
			} // end if
			
			gc.canvas.restoreToCount(saved);
			gc.penPaint = pen;
		} // end
	} // end apply()
	
	
} // end class TextOut
