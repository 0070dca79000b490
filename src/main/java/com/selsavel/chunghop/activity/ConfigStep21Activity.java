/*
 * Shows a bundled HTML page in a WebView, with a button that opens ConfigStep3Activity.
 */
package com.selsavel.chunghop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop_eight.R;
import com.xm.codetection.util.Util;

public class ConfigStep21Activity extends ParActivity {
	private Button btn_next;
	private WebView webview;

	private void findView() {
		btn_next = (Button) findViewById(R.id.btn_next);
		webview = (WebView) findViewById(R.id.webview);

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ConfigStep3Activity.class));
			}
		});

		webview.getSettings().setBuiltInZoomControls(false);
		// Colour 0 is fully transparent ARGB, so the layout's background shows behind the page.
		webview.setBackgroundColor(0);
		webview.loadUrl("file:///android_asset/about.html");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config21);
		needCheck = true;
		findView();
	}
	@Override
	protected void onPause() {
		// Called on every pause, so no progress dialog shown through Util stays up after the
		// screen leaves the foreground.
		Util.cancelProgressDialog();
		super.onPause();
	}
}
