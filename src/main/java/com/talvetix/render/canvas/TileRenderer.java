/*
 * Turns a picture stream into a Bitmap in one call. render calls setSource to build a fresh
 * WmfDecoder and sets up a RenderState from the constructor's size. It then hands the decoder a
 * Painter over a pixel-less Canvas, together with this object, and returns the Painter's bitmap.
 * The class holds zoom, tile and maximum sizes, scale, angle and a cancelled flag behind plain
 * getters and setters. Several interface methods have empty bodies.
 */
package com.talvetix.render.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.talvetix.render.canvas.draw.Painter;
import com.talvetix.render.canvas.draw.RectShape;
import com.app.canvas.style.WmfDecoder;
import com.app.canvas.style.RenderListener;
import com.app.canvas.style.RenderState;
import com.app.canvas.style.Size;

import java.io.InputStream;

public class TileRenderer implements RenderSink, RenderListener {
	private Thread renderThread;
	private WmfDecoder decoder;
	private int zoom = 0;
	/**
	 * Tile and maximum sizes default to 500 by 500 until setTileSize or setMaxSize replaces them.
	 */
	private Size tileSize = new Size(500, 500);
	private Size maxSize = new Size(500, 500);
	private double scale = 1;
	private int angle = 0;
	private boolean cancelled;
	/**
	 * Passed unchanged into each RenderState that render builds.
	 */
	private int size;
	private RectShape offset;
	
	public TileRenderer(int size){
		this.size = size;
	}
	
	public Bitmap render(InputStream in){
		setSource(in);

		assert decoder != null;
		if(decoder != null){
			// A canvas without pixels takes what is drawn before a window extent sizes the bitmap;
			// a picture that never gets one has no bitmap, and the result is null.
			Painter painter = new Painter(new Canvas());
			RenderState state = new RenderState(this.size);
			state.setViewportOrigin(0, 0);
			if(offset != null){
				// A non-null offset replaces the zero origin set just above with the offset's
				// negated corner.
				state.setViewportOrigin(-offset.x, -offset.y);
			}
			decoder.render(painter, state, this, 250);
			return painter.getBitmap();
		}
		
		return null;
	}
	@Override
	public void setDebug(boolean flag) {
		
	}
	@Override
	public WmfDecoder getDecoder() {
		return decoder;
	}
	@Override
	public void setDecoderInstance(WmfDecoder decoder) {
		
	}
	@Override
	public int getZoom() {
		return zoom;
	}
	@Override
	public Size getTileSize() {
		return tileSize;
	}
	@Override
	public Size getMaxSize() {
		return maxSize;
	}
	@Override
	public double getScale() {
		return scale;
	}
	@Override
	public int getAngle() {
		return angle;
	}
	@Override
	public boolean isOffThread() {
		return Thread.currentThread() != renderThread;
	}
	@Override
	public boolean isCancelled() {
		return cancelled;
	}
	@Override
	public void recycle() {
		
	}
	@Override
	public void setSource(InputStream in) {
		// Replaces any earlier decoder, so each render call starts from a new decoder over the
		// stream it was given.
		decoder = new WmfDecoder(in);
	}
	@Override
	public void setInput(InputStream in) {
		
	}
	@Override
	public void setZoom(int zoom) {
		this.zoom = zoom;
	}
	@Override
	public void setTileSize(Size tileSize) {
		this.tileSize = tileSize;
	}
	@Override
	public void setMaxSize(Size size) {
		this.maxSize = size;
	}
	@Override
	public void setScale(double scale) {
		this.scale = scale;
	}
	@Override
	public void setOverlap(int overlap) {
		
	}
	@Override
	public void setPadding(int size) {
		
	}
	@Override
	public void reset() {
		
	}
	@Override
	public int getFlags() {
		return 0;
	}
}
