/*
 * Shows one switch device, looked up by the id passed in the intent, and lets the user toggle it,
 * open its timer list or edit its countdown. A toggle sends a control command, then flips the
 * local state and redraws through initView. The countdown line is recomputed on resume, when a
 * timer-change command arrives, and once a minute while resumed. Handler messages re-read the
 * device, redraw it, or schedule a redraw three seconds later.
 */
package com.selsavel.chunghop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.chunghop.devices.OSocketDevice;
import com.selsavel.chunghop.myview.HeadPopMenu;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.PublicCmdHelper;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.object.TimerInfo;
import com.xm.codetection.util.Util;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class OSocketActivity extends ParActivity {

	@FindView
	private TextView title;
	@FindView
	private ImageButton ibtn_on;
	@FindView
	private TextView tv_state;
	@FindView
	private TextView tv_time_down;
	@FindView
	private TextView tv_timer, tv_timer_down;
	private Timer timerDown;

	private String did;
	private OSocketDevice device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o_socket);
		XMAutoBindView.bindViews(this);
		ibtn_on.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// An offline device gets a toast and no command is sent.
				if (!device.isOnline()) {
					Util.showToast(context, getString(R.string.device_not_online));
					return;
				}
				try {
					// The command carries the inverted state. The local flag flips only after
					// sendCmd returns, so an IOException leaves the view unchanged.
					PublicCmdHelper.getInstance().sendCmd(
							new CMD08_ControlDevice(device.setCmdValue(!device
									.isOn())));
					device.setOn(!device.isOn());
					initView();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});
		tv_timer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAcitivtyWithDid(TimerListAcitiviy.class, device.getId());
			}
		});
		tv_timer_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TimerDownOActivity.class);
				intent.putExtra("device", getDeviceByDid(did));
				intent.putExtra("timerInfo", getTimerDown(did));
				startActivity(intent);

			}
		});

		// did must be set before initView, because initView looks the device up by it.
		did = getExtraDid();
		initView();
		setCallbackListerner(new OnHandlerCallbackListerner() {

			@Override
			public void viewOperator(Message msg) {
				switch (msg.arg1) {
				case 17:
					// Code 17 re-reads the device by id and closes the screen when it is no longer
					// found.
					if (device != null) {
						device = (OSocketDevice) getDeviceByDid(device.getId());
						if (device == null) {
							finish();
						}
					}
					break;
				case 19:
					device = (OSocketDevice) getDeviceByDid(did);
					initView();
					break;
				// Code 9 asks for a delayed redraw, not an immediate one.
				case 9:
					startTimer();
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		startTimerDown();
		tv_timer.setSelected(isExitTimer(device.getId()));
		super.onResume();
	}

	@Override
	protected void onPause() {
		cancelTimerDown();
		super.onPause();
	}

	@Override
	protected void receiveCMD25() {
		initTimeDown();
		tv_timer.setSelected(isExitTimer(device.getId()));
		super.receiveCMD25();
	}

	private Timer refreshTimer = null;

	/**
	 * Cancelling first means several code 9 messages within three seconds give a single redraw,
	 * three seconds after the last one. The task runs on the timer thread, so the redraw is posted
	 * to the UI thread.
	 */
	private void startTimer() {

		cancelTimer();
		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						initView();
					}
				});
			}
		}, 3 * 1000);
	}

	private void cancelTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	@Override
	protected void onDestroy() {
		cancelTimer();
		super.onDestroy();
	}

	/** 启动定时器 */
	private void startTimerDown() {
		// Cancelling first keeps a single repeating timer. The text is set at once, then again
		// every 60 s after a first 60 s wait.
		cancelTimerDown();
		initTimeDown();
		timerDown = new Timer();
		timerDown.schedule(new TimerTask() {
			@Override
			public void run() {
				initTimeDown();
			}
		}, 60 * 1000, 60 * 1000);
	}

	private void cancelTimerDown() {
		if (timerDown != null) {
			timerDown.cancel();
			timerDown = null;
		}
	}

	/**
	 * time holds the two parts of the remaining countdown, each padded to two digits, so 5 and 7
	 * show as 05:07. A null result clears the line. The label follows the on state stored in the
	 * timer's control info, not the device's current state.
	 */
	private synchronized void initTimeDown() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TimerInfo timerDownInfo = getTimerDown(did);
				int[] time = calcCountDownTime(timerDownInfo);
				if (time == null) {
					tv_time_down.setText("");
				} else {
					int res = ((OSocketDevice) timerDownInfo.getCtrlinfo().getDevice()).isOn() ? R.string.switch_will_on
							: R.string.switch_will_off;
					tv_time_down.setText(getString(R.string.switch_after)
							+ Util.numberToString(time[0], 2)
							+ ":"
							+ Util.numberToString(time[1], 2)
							+ getString(res));
				}
			}
		});
	}

	@Override
	protected void initView() {
		// The device is fetched again on every redraw, and the header menu is created once and
		// given the latest device. If the id matches no device, dataErrorBackMainActivity is
		// called with the device_been_bind message.
		device = (OSocketDevice) getDeviceByDid(did);
		if (headPopMenu == null) {
			headPopMenu = new HeadPopMenu(OSocketActivity.this);
		}
		if (headPopMenu != null) {
			headPopMenu.setDevice(device);
		}

		if (device != null) {
			title.setText(device.getName());
			ibtn_on.setSelected(device.isOn());
			tv_state.setText(device.isOn() ? R.string.switch_on : R.string.switch_off);
		} else {
			dataErrorBackMainActivity(getString(R.string.device_been_bind));
		}
	}
}
