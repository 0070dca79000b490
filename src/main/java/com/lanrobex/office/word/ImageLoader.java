/*
 * Decodes document images on one background thread and keeps the results in identity-keyed caches.
 * requestBitmap answers from the bitmap cache or appends a LoadRequest to imagesQueue and wakes
 * the thread. The thread leaves each request at the head of the queue while it measures it with
 * loadSize, decodes it through decodeImage and reports to its listener, and removes it only
 * afterwards; this is how cancel tells an in-flight request from a waiting one. The imagesQueue
 * monitor guards the queue and currentOptions, while each cache map is locked on itself.
 */
package com.lanrobex.office.word;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.lanrobex.edit.EditApplication;
import com.lanrobex.metafile.ApplicationRenderConfig;
import com.lanrobex.metafile.MetafileReader;
import com.lanrobex.office.util.SprmFlagState;
import com.lanrobex.office.word.chars.ImageSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;

public class ImageLoader {
	private static final String EMF_MIME_TYPE = "image/x-emf";
	private static final String WMF_MIME_TYPE = "image/x-wmf";
	private static final String PICT_MIME_TYPE = "image/pict";
	private Map<ImageSource, SizeInfo> sizesCache = new IdentityHashMap<ImageSource, SizeInfo>();
	private Map<ImageSource, Bitmap> bitmapsCache = new IdentityHashMap<ImageSource, Bitmap>();
	private LinkedList<LoadRequest> imagesQueue = new LinkedList<LoadRequest>();
	private SizeInfo fullSize;
	private Bitmap bitmap;
	BitmapFactory.Options currentOptions = null;
	volatile boolean running = true;
	LoaderThread runThread = null;
	/**
	 * When the cache already holds this many entries, storing the next result first empties it
	 * through reset, so at most ten entries are kept.
	 */
	public static final int MAX_CACHED_BITMAPS = 10;

	public static class SizeInfo {
		public final int width;
		public final int height;
		public final String mimeType;

		public SizeInfo(int width, int height, String mimeType) {
			this.width = width;
			this.height = height;
			this.mimeType = mimeType;
		}
	}

	private static class LoadRequest {
		ImageSource source;
		int requestId;
		int reqWidth;
		int reqHeight;
		LoadListener listener;
	}

	/**
	 * Lets metafile rendering stop early: isCanceled reflects the mCancel flag that cancel or
	 * clear sets on the options of the in-flight decode.
	 */
	private static class DecodeCanceller extends ApplicationRenderConfig {
		private BitmapFactory.Options options;

		public DecodeCanceller(BitmapFactory.Options options) {
			super(EditApplication.getInstance());
			this.options = options;
		}

		@Override
		public boolean isCanceled() {
			return options.mCancel;
		}
	}

	private class LoaderThread extends Thread {
		@Override
		public void run() {
			while (running) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				currentOptions = options;
				LoadRequest request = null;
				synchronized (imagesQueue) {
					if (imagesQueue.isEmpty())
						try {
							imagesQueue.wait(); // woken up when a request is added
						} catch (InterruptedException e) {
						}
					else {
						// The request is read but not removed, so cancel can see that it is being
						// decoded.
						request = imagesQueue.getFirst();
						options = new BitmapFactory.Options();
						currentOptions = options;
					}
					}
					if (request != null) {
						SizeInfo sizeInfo = null;
						Bitmap bitmap = null;
						Throwable error = null;
						try {
							sizeInfo = loadSize(request.source);
						} catch (IOException e) {
							error = e;
						}
						if (sizeInfo != null) {
							int reqWidth = request.reqWidth;
							int reqHeight = request.reqHeight;
							int inSampleSize = 1;
							// Subsampling applies only when both sides exceed the requested size,
							// and it uses the smaller ratio. For example, 1000×800 requested at
							// 300×300 gives 1000/300 = 3 and 800/300 = 2, so inSampleSize is 2.
							if (reqWidth > 0 && reqHeight > 0 && sizeInfo.width > reqWidth
									&& sizeInfo.height > reqHeight) {
								inSampleSize = sizeInfo.width / reqWidth;
								if (sizeInfo.height / reqHeight < inSampleSize)
									inSampleSize = sizeInfo.height / reqHeight;
							}
							boolean loop = true;
							// Up to 12 decode attempts are made. Each OutOfMemoryError raises
							// inSampleSize by one and reopens the stream, and the caches are
							// emptied before the final attempt. If every attempt runs out of
							// memory, error keeps the last OutOfMemoryError and the bitmap stays
							// null.
							for (int i = 0; loop && i < 12; i++) {
								try {
									loop = false;
									InputStream stream = request.source
											.openStream();
									options.inSampleSize = inSampleSize;
									options.outWidth = reqWidth;
									options.outHeight = reqHeight;
									OutOfMemoryError outOfMemory = null;
									try {
										bitmap = decodeImage(stream, options,
												request.source.getMimeType());
									} catch (OutOfMemoryError x) {
										outOfMemory = x;
										inSampleSize++;
										if (i == 10) { // free memory before the last attempt
											reset();
										}
										loop = true;
									}
									stream.close();
									error = outOfMemory;
								} catch (IOException e) {
									error = e;
								}
							}
						}
						synchronized (bitmapsCache) {
							if (bitmapsCache.size() >= MAX_CACHED_BITMAPS) {
								reset();
							}
							// A null bitmap from a failed or cancelled decode is cached too, so
							// requestBitmap returns null with flags.value set instead of queuing
							// the source again.
							bitmapsCache.put(request.source, bitmap);
						}
						// The listener is called on the loader thread, before the request leaves
						// the queue.
						if (error != null) {
							request.listener.onError(request.source,
									request.requestId, error);
						} else {
							request.listener.onLoaded(request.source,
									request.requestId, bitmap);
						}
						synchronized (imagesQueue) {
							imagesQueue.removeFirst();
							currentOptions = null;
						}
					}
			}
			for (Bitmap b : bitmapsCache.values()) {
				if (b != null)
					b.recycle();
			}
			bitmapsCache.clear();
		}
	}

	/**
	 * The thread starts here, so requests can be queued at once; fullSize describes the given
	 * bitmap with an empty MIME type.
	 */
	public ImageLoader(Bitmap bitmap) {
		super();
		this.bitmap = bitmap;
		fullSize = new SizeInfo(bitmap.getWidth(), bitmap.getHeight(), "");
		runThread = new LoaderThread();
		runThread.start();
	}

	/**
	 * When source is being decoded, only the decode is flagged to stop, and the listener later
	 * gets onLoaded or onError from the thread rather than onCancelled. A waiting request is
	 * removed, and onCancelled is called on the caller's thread while the queue lock is held.
	 */
	public void cancel(ImageSource source) {
		LoadRequest result = null;
		synchronized (imagesQueue) {
		if (!imagesQueue.isEmpty() && imagesQueue.getFirst().source == source) {
			// will cancel loading image
			BitmapFactory.Options options = currentOptions;
			if (options != null) {
				options.mCancel = true;
				return;
			}
		}
		for (LoadRequest req : imagesQueue) {
			if (req.source == source) {
				result = req;
				break;
			}
		}
		if (result != null) {
			imagesQueue.remove(result);
			result.listener.onCancelled(source, result.requestId);
		}
		}
	}

	/**
	 * notifyAll wakes a thread that is waiting on an empty queue, so that it sees running false
	 * and ends. The constructor's bitmap is recycled, and getBitmap returns null afterwards.
	 */
	public void clear() {
		// stop thread
		running = false;
		synchronized (imagesQueue) {
			if (currentOptions != null)
				currentOptions.mCancel = true;
			imagesQueue.notifyAll();
		}
		bitmap.recycle();
		bitmap = null;
	}

	/**
	 * Returns null for a null or PICT MIME type, and for metafiles when only bounds are wanted.
	 * For EMF and WMF, the metafile bounds set outWidth and outHeight unless they are empty during
	 * a full decode, in which case the caller's values stay. Rendering divides by inSampleSize, so
	 * 800×600 with inSampleSize 2 gives 400×300.
	 */
	private Bitmap decodeImage(InputStream stream, BitmapFactory.Options options, String mime) {
		Bitmap result = null;
		if (mime != null) {
			if (mime.equals(WMF_MIME_TYPE) || mime.equals(EMF_MIME_TYPE)) {
				if (mime.equals(EMF_MIME_TYPE) || mime.equals(WMF_MIME_TYPE)) {
					MetafileReader mf = new MetafileReader(stream);
					Rect bounds = mf.getBounds();
					if (bounds.width() != 0 && bounds.height() != 0
							|| options.inJustDecodeBounds) {
						options.outWidth = bounds.width();
						options.outHeight = bounds.height();
					}
					if (!options.inJustDecodeBounds) {
						int w = options.outWidth, h = options.outHeight;
						if (options.inSampleSize > 1) {
							w /= options.inSampleSize;
							h /= options.inSampleSize;
						}
						result = mf.render(w, h, new DecodeCanceller(options));
					}
				}
			} else if (!mime.equals(PICT_MIME_TYPE)) {
				result = BitmapFactory.decodeStream(stream, null, options);
			}
		}
		return result;
	}

	private LoadRequest findRequest(ImageSource source) {
		LoadRequest result = null;
		for (LoadRequest req : imagesQueue) {
			if (req.source == source) {
				result = req;
				break;
			}
		}
		return result;
	}

	/**
	 * @return the bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * @return the fullSize
	 */
	public SizeInfo getFullSize() {
		return fullSize;
	}

	/**
	 * Measures without decoding pixels; outWidth starts at -1 so that a failed measurement can be
	 * detected. Returns null, and caches nothing, when the stream cannot be opened or when either
	 * side is -1. Each OutOfMemoryError empties the caches and reopens the partly read stream, for
	 * up to five attempts.
	 */
	public SizeInfo loadSize(ImageSource source) throws IOException {
		SizeInfo sizeInfo = null;
		synchronized (sizesCache) {
			sizeInfo = sizesCache.get(source);
		}
		if (sizeInfo == null) {
			InputStream stream = null;
			try {
				stream = source.openStream();
			} catch (Exception ex) {
				return null;
			}
			if (stream != null) {
				// decode stream
				boolean loop = true;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.outWidth = -1;
				for (int i = 0; loop && i < 5; i++) {
					try {
						decodeImage(stream, options,
								source.getMimeType());
						loop = false;
					} catch (OutOfMemoryError x) {
						reset();
						stream.close();
						stream = source.openStream();
					}
				}
				sizeInfo = new SizeInfo(options.outWidth, options.outHeight,
						options.outMimeType);
				if (sizeInfo!=null &&(sizeInfo.width == -1 || sizeInfo.height == -1)) {
					sizeInfo = null;
				}
				synchronized (sizesCache) {
					if (sizeInfo != null)
						sizesCache.put(source, sizeInfo);
				}
				stream.close();
			}

		}
		return sizeInfo;
	}

	/**
	 * A cached entry, which may be null, is returned with flags.value set to true. Otherwise a
	 * request is queued, unless one for the same source is already queued, and null is returned.
	 * flags.value is false only when a new request was queued, and the listener and id of the
	 * first request are kept.
	 */
	public Bitmap requestBitmap(ImageSource source, int requestId,
			int reqWidth, int reqHeight, SprmFlagState flags,
			LoadListener listener) {
		Bitmap result = null;
		synchronized (bitmapsCache) {
			if (bitmapsCache.containsKey(source)) {
				result = bitmapsCache.get(source);
				flags.value = true;
				return result;
			}
		}
		flags.value = false;
		synchronized (imagesQueue) {
			LoadRequest request = findRequest(source);
			if (request == null) {
				request = new LoadRequest();
				request.source = source;
				request.requestId = requestId;
				request.reqWidth = reqWidth;
				request.reqHeight = reqHeight;
				request.listener = listener;
				imagesQueue.addLast(request);
				imagesQueue.notifyAll();
			} else {
				flags.value = true;
			}
		}
		return null;
	}

	/**
	 * Recycles every cached bitmap, so bitmaps already handed out must not be drawn afterwards. It
	 * then drops all cached sizes and asks the VM to collect garbage. The loader thread calls it
	 * on OutOfMemoryError and when the cache is full.
	 */
	public void reset() {
		synchronized (bitmapsCache) {
			for (Bitmap bmp : bitmapsCache.values()) {
				if (bmp != null) {
					bmp.recycle();
				}
			}
			bitmapsCache.clear();
		}
		synchronized (sizesCache) {
			sizesCache.clear();
		}
		System.gc();
		System.runFinalization();
		System.gc();
	}

	@Override
	public String toString() {
		return "[bitmapsCache size = " + bitmapsCache.size()
				+ " && imagesQueue size = " + imagesQueue.size()
				+ " && runThread = " + running + " && sizesCache size = "
				+ sizesCache.size() + " ]";
	}

	public interface LoadListener {
		void onLoaded(ImageSource source, int requestId, Bitmap bitmap);

		void onError(ImageSource source, int requestId, Throwable error);

		void onCancelled(ImageSource source, int requestId);
	}
}
