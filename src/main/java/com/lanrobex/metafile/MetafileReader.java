/*
 * Opens an EMF or WMF stream, detects the format from its first four bytes, and in the constructor
 * creates the matching record reader and reads the file header. Rendering creates a bitmap, sets
 * up a matching renderer with the header's bounds and poly fill mode, reads the records and
 * replays each in order on the bitmap. It then rewinds the stream and draws a picture decoded by a
 * separate EMF or WMF decoder, scaled over the whole bitmap. A new renderer is made for every
 * render call.
 */
package com.lanrobex.metafile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.lanrobex.h.io.RenderOptions;
import com.lanrobex.h.records.EndRecord;
import com.lanrobex.metafile.records.Header;
import com.lanrobex.h.records.MetafileRecord;
import com.lanrobex.h.records.RecordReader;
import com.lanrobex.h.records.Renderer;
import com.lanrobex.h.records.SkipRecord;
import com.lanrobex.metafile.emf.EmfRecordReader;
import com.lanrobex.metafile.wmf.WmfRecordReader;
import com.lanrobex.metafile.emf.EmfRenderer;
import com.lanrobex.metafile.wmf.WmfRenderer;
import com.lanrobex.edit.config.AppConfig;
import com.talvetix.core.EmfDecoder;
import com.talvetix.render.canvas.TileRenderer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MetafileReader implements MetafileSource {

	private static final int BUFFER_SIZE = 8192;
	public static final boolean DEBUG = false;
	protected static final int CANCEL_CHECK_INTERVAL = 30;
	private boolean isWmf;
	protected Renderer renderer;
	protected RenderOptions renderConfig;
	// records read from the stream, in order
	protected ArrayList records = new ArrayList();
	Header header = null;
	protected RecordReader parser;
	private boolean isLegacyWmf = false;
	// the whole stream, kept from its start for the picture decoders
	private BufferedInputStream stream;

	/**
	 * Throws IllegalArgumentException for a null stream, a read error, or an unknown signature.
	 */
	public MetafileReader(InputStream stream) {
		if (stream == null)
			throw new IllegalArgumentException();
		BufferedInputStream bis = new BufferedInputStream(stream, BUFFER_SIZE);
		// Marking at the very start lets drawPicture rewind the whole stream later; the buffer
		// grows to keep everything read after the mark.
		bis.mark(Integer.MAX_VALUE);
		this.stream = bis;
		try {
			readSignature(bis);
			if (isWmf) {
				parser = new WmfRecordReader(bis);
				((WmfRecordReader) parser).setLegacyWmf(isLegacyWmf);

			} else {
				parser = new EmfRecordReader(bis);
			}
			readHeader();
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read from stream", e);
		}

	}

	/**
	 * A width or height of zero or less falls back to the header bounds' size for both dimensions;
	 * for example, 0x600 gives a bitmap the size of the bounds.
	 */
	protected Bitmap createBitmap(int width, int height) {
		Bitmap result = null;
		if (width <= 0 || height <= 0) {
			result = Bitmap.createBitmap(getBounds().width(),
					getBounds().height(), getBitmapConfig());
		} else {
			result = Bitmap.createBitmap(width, height, getBitmapConfig());
		}
		return result;
	}

	/**
	 * read() returns -1 at end of stream, so a stream shorter than four bytes matches no signature
	 * and is rejected.
	 */
	private void readSignature(InputStream is) throws IOException {
		long w1 = is.read();
		long w2 = is.read();
		long w3 = is.read();

		long w4 = is.read();
		// EMF header record
		if (w1 == 0x01 && w2 == 0 && w3 == 0 && w4 == 0) {
			isWmf = false;
		// placeable WMF key
		} else if (w1 == 0xd7 && w2 == 0xcd && w3 == 0xc6 && w4 == 0x9a) {
			isWmf = true;
		} else {
			// WMF without placeable header
			if (w1 == 0x01 && w2 == 0 && w3 == 9 && w4 == 0) {
				isWmf = true;
				isLegacyWmf = true;
			} else {

				throw new IllegalArgumentException("File not EMF or WMF!");
			}
		}
	}

	private void renderRecord(MetafileRecord record) {
		System.currentTimeMillis();
		record.render(renderer);
		System.currentTimeMillis();
	}

	/**
	 * Reads all records and then replays them; an IOException while reading is logged and
	 * swallowed, so no records are replayed, and renderTo still goes on to drawPicture.
	 */
	public void render() throws IOException {
		try {
			readRecords();
			for (MetafileRecord record : (ArrayList<MetafileRecord>) records) {
				renderRecord(record);
			}
		} catch (IOException e) {
			Log.e("MAIN", e.getMessage(), e);

		}

	}

	@Override
	public Bitmap render(int width, int height, RenderOptions config) {
		Bitmap bmp = null;
		try {
			renderConfig = config;
			bmp = createBitmap(width, height);
			renderTo(bmp);
		} catch (IOException e) {

			throw new IllegalArgumentException("Cannot read from stream", e);
		}
		return bmp;
	}

	/**
	 * Without render options, ARGB_4444 is used.
	 */
	private Bitmap.Config getBitmapConfig() {
		return renderConfig == null ? Bitmap.Config.ARGB_4444 : renderConfig
				.getBitmapConfig();
	}

	@Override
	public Rect getBounds() {
		return header.getBounds();
	}

	/**
	 * A header width of zero or less turns on the transparent background, so setupViewport takes
	 * the drawn area from the reader's extents. Bounds are set before attachBitmap because
	 * attachBitmap divides by them.
	 */
	protected void setupRenderer(Bitmap bmp) {

		if (!isWmf) {
			renderer = new EmfRenderer(parser, renderConfig);

		} else {
			renderer = new WmfRenderer(parser, renderConfig);
		}
		if (header.getBounds().width() <= 0) {
			renderer.setTransparentBackground(true);
			renderer.setBounds(header.getBounds());
		} else
			renderer.setBounds(header.getBounds());

		renderer.setPolyFillMode(header.getPolyFillMode());
		renderer.attachBitmap(bmp);
	}

	public void renderTo(Bitmap bmp) throws IOException {
		System.currentTimeMillis();
		setupRenderer(bmp);

		render();
		drawPicture(bmp);

		System.currentTimeMillis();
	}

	/**
	 * Decodes the whole stream with the EMF or WMF decoder and draws the picture scaled over the
	 * bitmap.
	 */
	private void drawPicture(Bitmap bmp) throws IOException {
		// Rewinds to the mark set in the constructor so the decoder sees the stream from its first
		// byte; a null picture leaves the bitmap as the renderer left it.
		stream.reset();
		Bitmap picture = isWmf ? new TileRenderer(AppConfig.SAMPLE_SIZE).render(stream)
				: new EmfDecoder(AppConfig.SAMPLE_SIZE).decode(stream);
		if (picture != null) {
			new Canvas(bmp).drawBitmap(picture, null, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
					new Paint(Paint.FILTER_BITMAP_FLAG));
		}
	}

	public void readHeader() throws IOException {
		header = parser.readFileHeader();

	}

	private MetafileRecord readRecord() throws IOException {
		return parser.readRecord();
	}

	/**
	 * Stops at end of input, after adding an EndRecord, or on cancellation. The check runs after
	 * the 1st, 31st, 61st record and so on, because counter is tested before it is incremented.
	 */
	private void readRecords() throws IOException {
		int counter = 0;
		MetafileRecord first = readRecord();

		while (first != null) {
			records.add(first);

			if (first instanceof SkipRecord)
				;
			if (first instanceof EndRecord)
				return;

			// check for cancellation every few records
			if (counter % CANCEL_CHECK_INTERVAL == 0)
				if (renderConfig != null && renderConfig.isCanceled())
					return;

			counter++;
			first = readRecord();
		}

	}

}
