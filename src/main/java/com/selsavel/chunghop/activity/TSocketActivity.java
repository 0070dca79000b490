/*
 * Shows a two-outlet device, looked up by the intent's id, with one toggle button per outlet and
 * buttons for the timer list and the countdown editor. Each toggle sends a control command that
 * names its outlet, then flips only that outlet's local flag. The device has one countdown: its
 * text goes on the line of the outlet it targets, and the other line is cleared. Handler code 37
 * refreshes the countdown and the timer indicator; codes 17, 19 and 9 re-read, redraw or delay a
 * redraw.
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
import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.myview.HeadPopMenu;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.PublicCmdHelper;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.object.TimerInfo;
import com.xm.codetection.util.Util;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class TSocketActivity extends ParActivity {

	@FindView
	private TextView title;
	@FindView
	private ImageButton ibtn_timer, ibtn_timer_down, ibtn_on_1, ibtn_on_2;
	@FindView
	private TextView tv_state, tv_state1;
	@FindView
	private TextView tv_time_down, tv_time_down1;

	private String did;
	private TSocketDevice device;
	private Timer timerDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_socket);
		XMAutoBindView.bindViews(this);
		ibtn_on_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!device.isOnline()) {
					Util.showToast(context, getString(R.string.device_not_online));
					return;
				}
				try {
					// The command names outlet 1 and carries its inverted state, leaving outlet 2
					// untouched. The local flag flips only if sendCmd does not throw.
					PublicCmdHelper.getInstance().sendCmd(
							new CMD08_ControlDevice(device.setCmdCodeAndCmdValue(
									TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1,
									!device.isOn1())));
					device.setOn1(!device.isOn1());
					initView();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});
		ibtn_on_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!device.isOnline()) {
					Util.showToast(context, getString(R.string.device_not_online));
					return;
				}
				try {
					// Same as outlet 1, but the command and the local flip apply to outlet 2.
					PublicCmdHelper.getInstance().sendCmd(
							new CMD08_ControlDevice(device.setCmdCodeAndCmdValue(
									TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_2,
									!device.isOn2())));
					device.setOn2(!device.isOn2());
					initView();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});
		ibtn_timer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAcitivtyWithDid(TimerListAcitiviy.class, device.getId());
			}
		});
		ibtn_timer_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TimerDownTActivity.class);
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
				// Code 17 re-reads the device by id and closes the screen when it is no longer
				// found.
				case 17:
					if (device != null) {
						device = (TSocketDevice) getDeviceByDid(device.getId());
						if (device == null) {
							finish();
						}
					}
					break;
				case 19:
					device = (TSocketDevice) getDeviceByDid(did);
					initView();
					break;
				// Code 37 does the same work as receiveCMD25 but does not call the parent's
				// handler.
				case 37:
					initTimeDown();
					ibtn_timer.setSelected(isExitTimer(device.getId()));
					break;
				// Code 9 schedules a redraw three seconds later.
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
		ibtn_timer.setSelected(isExitTimer(device.getId()));
		super.onResume();
	}

	@Override
	protected void onPause() {
		cancelTimerDown();
		super.onPause();
	}

	/** 启动定时器 */
	private void startTimerDown() {
		// Cancelling first keeps a single repeating timer. The text is set at once, then every 60
		// s after a first 60 s wait.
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

	private synchronized void initTimeDown() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TimerInfo timeDown = getTimerDown(did);
				// With no countdown, both lines are cleared.
				if(timeDown!=null){
					int[] time = calcCountDownTime(timeDown);
					// Only outlet 1 goes to the first line; any other outlet value goes to the
					// second.
					if(((TSocketDevice) timeDown.getCtrlinfo().getDevice()).getControlSocket() == TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1){
						// The label uses the outlet state stored in the timer's control info, and
						// off means the outlet will turn off. Example: time {1, 30} reads as the
						// switch_after text, then 01:30, then the label.
						int res = !((TSocketDevice) timeDown.getCtrlinfo().getDevice()).isOn1() ? R.string.switch_will_off : R.string.switch_will_on;
						tv_time_down
						.setText(getString(R.string.switch_after)
								+ Util.numberToString(time[0], 2) + ":"
								+ Util.numberToString(time[1], 2)
								+ getString(res));
						// Clearing the other line keeps at most one countdown on screen.
						tv_time_down1.setText("");
					}else{
						int res = !((TSocketDevice) timeDown.getCtrlinfo().getDevice()).isOn2() ? R.string.switch_will_off : R.string.switch_will_on;
						tv_time_down1
						.setText(getString(R.string.switch_after)
								+ Util.numberToString(time[0], 2) + ":"
								+ Util.numberToString(time[1], 2)
								+ getString(res));
						tv_time_down.setText("");
					}
				}else{
					tv_time_down.setText("");
					tv_time_down1.setText("");
				}
				
			}
		});
	}

	@Override
	protected void receiveCMD25() {
		initTimeDown();
		ibtn_timer.setSelected(isExitTimer(device.getId()));
		super.receiveCMD25();
	}

	@Override
	protected void initView() {
		// The device is fetched again on each redraw, and the header menu is created once and
		// given the latest device. An unknown id leads to dataErrorBackMainActivity.
		device = (TSocketDevice) getDeviceByDid(did);
		if (headPopMenu == null) {
			headPopMenu = new HeadPopMenu(TSocketActivity.this);
		}
		if (headPopMenu != null) {
			headPopMenu.setDevice(device);
		}
		if (device != null) {
			title.setText(device.getName());
			ibtn_on_1.setSelected(device.isOn1());
			ibtn_on_2.setSelected(device.isOn2());
			tv_state.setText(device.isOn1() ? R.string.switch_on_1 : R.string.switch_off_1);
			tv_state1.setText(device.isOn2() ? R.string.switch_on_2 : R.string.switch_off_2);
		} else {
			dataErrorBackMainActivity(getString(R.string.device_been_bind));
		}
	}

	private Timer refreshTimer = null;

	/**
	 * Cancelling first turns a burst of code 9 messages into a single redraw, three seconds after
	 * the last one. That redraw is posted from the timer thread to the UI thread.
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
}
