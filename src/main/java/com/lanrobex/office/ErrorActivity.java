package com.lanrobex.office;

import android.app.Activity;
import android.os.Bundle;

import com.lanrobex.office.error.ErrorDialogs;

/**
 * Shows the message passed under ErrorDialogs.EXTRA_ERROR and finishes once it is dismissed.
 */
public class ErrorActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ErrorDialogs.showMessageAndFinish(this, getIntent().getStringExtra(ErrorDialogs.EXTRA_ERROR));
	}
}
