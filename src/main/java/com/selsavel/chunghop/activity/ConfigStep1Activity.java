/*
 * Presents three configuration options. The first two open ConfigStep2Activity, the third opens
 * ConfigStep21Activity, and the next button closes this screen.
 */
package com.selsavel.chunghop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop_eight.R;

public class ConfigStep1Activity extends ParActivity implements View.OnClickListener {
	private LinearLayout ll_1;
	private LinearLayout ll_2;
	private LinearLayout ll_3;
	private Button btn_next;

	private void findView() {
		btn_next = (Button) findViewById(R.id.btn_next);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_3 = (LinearLayout) findViewById(R.id.ll_3);

		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);
		ll_3.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config1);
		findView();
	}
	@Override
	public void onClick(View v) {
		// The first two options lead to the same next step.
		if (v == ll_1 || v == ll_2) {
			startActivity(new Intent(context, ConfigStep2Activity.class));
		} else if (btn_next == v) {
			onBackPressed();
		} else if (v == ll_3) {
			startActivity(new Intent(context, ConfigStep21Activity.class));
		}
	}
}
