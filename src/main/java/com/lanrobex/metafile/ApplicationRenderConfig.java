/*
 * Supplies render settings from an Android Application: the display's vertical dpi, or 160 when
 * looking up the resources throws NullPointerException, a fixed ARGB_4444 bitmap format, and a
 * cancellation flag that is always false.
 */
package com.lanrobex.metafile;

import android.app.Application;
import android.graphics.Bitmap;

import com.lanrobex.h.io.RenderOptions;

public class ApplicationRenderConfig implements RenderOptions {

	private Application application;

	public ApplicationRenderConfig(Application application) {
		this.application = application;
	}

	@Override
	public float getDpi() {
		float yDpi;
		try {
			yDpi = application.getResources().getDisplayMetrics().ydpi;
		} catch (NullPointerException e) {
			yDpi=160;
		}

		return yDpi;
	}

	@Override
	public Bitmap.Config getBitmapConfig() {
		return Bitmap.Config.ARGB_4444;
	}

	@Override
	public boolean isCanceled() {
		return false;
	}

}
