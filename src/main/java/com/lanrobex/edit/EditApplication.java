/*
 * Stores the running Application in a static field during onCreate for getInstance, and clears
 * temporary files in onTerminate.
 */
package com.lanrobex.edit;

import android.app.Application;

import com.lanrobex.edit.config.TempFileManager;

public class EditApplication extends Application {
	private static EditApplication mInstance;
	
	public static EditApplication getInstance(){
		return mInstance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}
	
	@Override
	public void onTerminate() {
		//Clean up temp files
		TempFileManager.cleanTempDir();
		super.onTerminate();
	}
	
}
