/*
 * Describes a fill as one of several styles and, in render, turns it into the paint placed in
 * context.brushPaint before selecting itself in the state. Solid and null brushes get a fresh
 * paint on each render. Hatched and STYLE_PATTERN brushes keep a shader paint that updateShader
 * rebuilds when the background mode or colour changes. Image brushes of other styles keep the
 * paint made once by the tile constructor.
 */
package com.privivik.ops;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;

import com.talvetix.core.draw.GraphicsContext;

public class Brush extends Element {
	public static final int STYLE_SOLID = 0;
	public static final int STYLE_NULL = 1;
	/**
	 * STYLE_NULL and STYLE_HOLLOW share the value 1, so either one takes the transparent branch in
	 * render.
	 */
	public static final int STYLE_HOLLOW = 1;
	public static final int STYLE_HATCHED = 2;
	public static final int STYLE_PATTERN = 3;
	public static final int STYLE_INDEXED = 4;
	private static final int STYLE_DIB_PATTERN = 5;
	public static final int STYLE_DIB_PATTERN_PT = 6;
	public static final int STYLE_PATTERN_8X8 = 7;
	public static final int STYLE_DIB_PATTERN_8X8 = 8;
	public static final int STYLE_MONO_PATTERN = 9;
	public static final int PATTERN_HORIZONTAL = 0;
	public static final int PATTERN_VERTICAL = 1;
	public static final int PATTERN_DIAGONAL = 2;
	public static final int PATTERN_ANTIDIAGONAL = 3;
	public static final int PATTERN_CROSS = 4;
	public static final int PATTERN_X_CROSS = 5;
	
	int style = 0;
	/**
	 * Opaque black until a constructor or setColor replaces it.
	 */
	int color = 0xFF000000;
	int patternIndex = 0;
	private TextPaint paint;
	/**
	 * updateShader rebuilds the paint when there is none yet or the background mode or colour
	 * differs from these cached values.
	 */
	private int cachedMode = 2;
	private int cachedColor = 0xFFFFFFFF;

	ImageTile tile;

	public Brush() {
		this.style = STYLE_NULL;
	}

	public Brush(int color) {
		this.style = STYLE_SOLID;
		this.color = color;
	}

	/**
	 * pattern is expected to be one of the PATTERN_ values 0 to 5; createPattern draws no lines
	 * for any other value.
	 */
	public Brush(int pattern, int color) {
		this.color = color;
		this.style = STYLE_HATCHED;
		this.patternIndex = pattern;
	}

	/**
	 * The tile must already be loaded, because renderBitmap returns null otherwise; the callers in
	 * this package check isLoaded first.
	 */
	public Brush(ImageTile tile, int style) {
		this.style  = style;
		this.tile = tile;
		Bitmap b = tile.renderBitmap(0xFF000000, 0xFFFFFFFF);
		BitmapShader s = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		paint = new TextPaint();
		// color still holds its opaque black default here, since this constructor never sets it.
		paint.setColor(color);
		paint.setShader(s);
	}
	public void updateShader(RenderState state) {
		// A paint built by the tile constructor is non-null, so any later call that does not
		// return here updates the cache but rebuilds nothing unless the style is hatched or
		// STYLE_PATTERN.
		if (paint != null && state.getBkMode() == cachedMode && state.getBkColor() == cachedColor) {
			return;
		}
		cachedMode = state.getBkMode();
		cachedColor = state.getBkColor();
		
		if (style == STYLE_HATCHED) { 
			paint = createPattern(patternIndex, state);
		}
		if (style == STYLE_PATTERN) {
			// The text colour is passed as the hint and the background colour as bgColor, so the
			// pattern follows the current colours.
			Bitmap b = tile.renderBitmap(state.getTextColor(), state.getBkColor());
			BitmapShader s = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			paint = new TextPaint();
			paint.setColor(color);
			paint.setShader(s);

		}
		
	}
	/**
	 * Builds an 8x8 repeating tile. The background is filled with the background colour in mode 2,
	 * otherwise left transparent. The lines use the brush colour. An unknown pattern index gives a
	 * plain background tile. The returned paint carries only the shader, with no colour set.
	 */
	protected TextPaint createPattern(int pattern, RenderState state) {
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		Canvas c = new Canvas(b);
		// Opaque background mode fills the tile with the background colour
		if (state.getBkMode() == 2) {
			p.setColor(state.getBkColor());
			
		} else {
			p.setColor(0x00000000);
		}
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		// The tile is filled completely first, so any pixel a line misses shows the background or
		// stays transparent.
		c.drawRect(0, 0, 8, 8, p);
		p.setColor(color);
		switch (pattern) {
		case PATTERN_HORIZONTAL:
			c.drawLine(0,3,8,3,p);
			break;
		case PATTERN_VERTICAL:
			c.drawLine(3,0,3,8,p);
			break;
		case PATTERN_DIAGONAL:
			c.drawLine(0,0,8,8,p);
			break;
		case PATTERN_ANTIDIAGONAL:
			// Ends at 7 rather than 8 so the line meets the opposite corner of the 8x8 tile.
			c.drawLine(0,7,7,0,p);
			break;
		case PATTERN_CROSS:
			c.drawLine(3,0,3,8,p);
			c.drawLine(0,3,8,3,p);
			break;
		case PATTERN_X_CROSS:
			c.drawLine(0,0,8,8,p);
			c.drawLine(0,7,7,0,p);
			break;
		}
		
		BitmapShader s = new BitmapShader (b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		TextPaint tp = new TextPaint();
		tp.setShader(s);
		return tp;
	}

	public int getCachedColor() {
		return cachedColor;
	}

	public int getColor() {
		return color;
	}
	public int getStyle() {
		return style;
	}

	@Override
	public void render(GraphicsContext context, RenderState state) {
		updateShader(state);
		// Each render rebuilds the paint for STYLE_NULL and STYLE_SOLID; other styles hand over
		// the cached paint object itself.
		switch (style) {
		case STYLE_NULL:
			// A fresh paint of black at alpha 0 draws nothing visible, which makes the null brush
			// a no-op fill.
			context.brushPaint  = new TextPaint();
			context.brushPaint.setColor(0xFF000000);
			context.brushPaint.setAlpha(0x00);
			break;
		case  STYLE_SOLID:
			context.brushPaint  = new TextPaint();
			context.brushPaint.setColor(color);
			break;
		default:
			context.brushPaint = paint;
			break;
		}
		// For cached styles this alters this brush's own paint, because the same object was
		// assigned above.
		context.brushPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		context.brushPaint.setAntiAlias(true);
		
		state.selectObject(this);
	}

	public void setCachedColor(int cachedColor) {
		this.cachedColor = cachedColor;
	}
	public void setColor(int color) {
		this.color = color;
	}

	public void setPatternIndex(int patternIndex) {
		this.patternIndex = patternIndex;
	}

	public void setStyle(int style) {
		this.style = style;
	}
}
