/*
 * Lets the user set, change or delete a countdown timer that switches an OSocketDevice on or off.
 * The hour and minute pickers hold a duration, not a clock time: createTimerTask adds that
 * duration to the current time and stores the resulting date and time in a one-shot TimerTask.
 * onCreate reads the device and an optional existing TimerInfo, which selects add or edit mode,
 * and initView then fills the pickers and the on/off choice. Save sends an add or modify command
 * with the device's value set to the chosen state, and the handler callback shows a toast for the
 * reply and closes the screen.
 */
package com.selsavel.chunghop.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.OSocketDevice;
import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.PublicCmdHelper;
import com.valrirex.protocol.app.cmd.client.CMD18_AddTimerTask;
import com.valrirex.protocol.app.cmd.client.CMD20_ModifyTimer;
import com.valrirex.protocol.app.cmd.client.CMD22_DelTimer;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.device.CommonDevice;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public class TimerDownOActivity extends ParActivity {
	@FindView
	private Button btn_set;
	@FindView
	private ImageButton ibtn_sel_timeon;
	@FindView
	private ImageButton ibtn_sel_timeoff;
	@FindView
	private Button btn_cancel;
	@FindView
	private RelativeLayout rel_title;
	/**
	 * The pickers carry no FindView annotation, so they are looked up by id in onCreate before
	 * first use.
	 */
	private NumberPicker hour;
	private NumberPicker minute;

	@FindView
	private ImageButton titie_left;
	private boolean on;

	/**
	 * Cast to OSocketDevice both when read from the extra and after a reload.
	 */
	private OSocketDevice device;

	private TimerInfo info;

	public static enum Operate {
		OperateAdd, OperateEdit
	};

	private Operate operate = Operate.OperateAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_down1);
		XMAutoBindView.bindViews(this);
		this.findViewById(R.id.hour);
		Bundle bundle = this.getIntent().getExtras();
		device = (OSocketDevice) bundle.get("device");
		Object obj = bundle.get("timerInfo");
		if (obj != null) {
			info = (TimerInfo) obj;
			operate = Operate.OperateEdit;
		}
		// These lookups must come before setNumerPicker and initView, which use the pickers.
		hour = (NumberPicker) this.findViewById(R.id.hour);
		minute = (NumberPicker) this.findViewById(R.id.minute);
		setNumerPicker(hour);
		hour.setMaxValue(23);
		setNumerPicker(minute);
		minute.setMaxValue(59);
		ibtn_sel_timeon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOn(true);
			}
		});
		ibtn_sel_timeoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOn(false);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a loaded timer with a non-empty id offers deletion; in add mode the button
				// does nothing.
				if(info != null && info.getSchedinfo().getId() != null && info.getSchedinfo().getId().length() > 0){
					Util.showAlertDialog(context, getString(R.string.delete_this_timer_), null,
							getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									PublicCmdHelper
											.getInstance()
											.sendCmd(
													new CMD22_DelTimer(info
															.getSchedinfo()
															.getId()));
									dialog.dismiss();
								}
							}, getString(R.string.cancel), null);
				}
			}
		});
		btn_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (operate == Operate.OperateAdd) {// 添加定时
					// All seven flags are false, so the task is never repeated.
					TimerTask timerTask = createTimerTask(null,
							new boolean[7]);
					// The chosen state is written into the device object before the device goes
					// into the command.
					device.setCmdValue(on);
					PublicCmdHelper.getInstance().sendCmd(
							new CMD18_AddTimerTask(timerTask, device));
				} else {// 编辑定时
					// Edits the stored TimerTask in place, keeping its id.
					TimerTask timerTask = createTimerTask(info.getSchedinfo(),
							  new boolean[7]);
					 device.setCmdValue(on);
					PublicCmdHelper.getInstance().sendCmd(new CMD20_ModifyTimer(timerTask,device));
				}

			}
		});
		this.initView();
		setCallbackListerner(new OnHandlerCallbackListerner() {

			@Override
			public void viewOperator(Message msg) {
				// Each of these reply codes shows its success toast and leaves the screen; other
				// codes are ignored.
				switch (msg.arg1) {
				case 25:
					Util.showToast(context,
							getString(R.string.add_time_success));
					onBackPressed();
					break;
				case 33:
					Util.showToast(context,
							getString(R.string.edit_time_success));
					onBackPressed();
					break;
				case 35:
					Util.showToast(context,
							getString(R.string.delete_time_success));
					onBackPressed();
					break;
				default:

					break;
				}
			}
		});
	}

	/**
	 * The repeat flags from both callers are all false, so the task stays one-shot with repeat
	 * time 0; Remark1 is set to "-1" on every call.
	 */
	private TimerTask createTimerTask(TimerTask task, boolean[] repeatArray) {
		TimerTask schedInfo = task == null ? new TimerTask() : task;
		Calendar cal = Calendar.getInstance();
		schedInfo.setEnabled(true);
		schedInfo.setRepeated(false);
		schedInfo.setRepeatOption(0);
		schedInfo.setRepeatTime(0);
		schedInfo.Remark1 = "-1";
		if (repeatArray != null) {
			List<Boolean> days = new ArrayList<>();
			for (int i = 0; i < repeatArray.length; i++) {
				days.add(repeatArray[i]);
				if (repeatArray[i]) {
					schedInfo.setRepeatTime(-1);
					schedInfo.setRepeated(true);
				}
			}
			schedInfo.setDay(days);
		}
		int hour = this.hour.getValue();
		int min = this.minute.getValue();
		// count down: the task fires after the chosen hours and minutes from now
		cal.add(Calendar.HOUR_OF_DAY, hour);
		cal.add(Calendar.MINUTE, min);
		schedInfo.setYear(cal.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so 1 is added.
		schedInfo.setMonth(cal.get(Calendar.MONTH) + 1);
		schedInfo.setDate(cal.get(Calendar.DAY_OF_MONTH));
		schedInfo.setHour(cal.get(Calendar.HOUR_OF_DAY));
		schedInfo.setMinute(cal.get(Calendar.MINUTE));
		return schedInfo;
	}

	@Override
	protected void initView() {
		if (operate == Operate.OperateAdd) {
			setTimer(1, 0);
			setOn(!device.isOn());
		}
		if (this.info != null) {
			TimerTask schedInfo = info.getSchedinfo();
			if (schedInfo != null) {
				int[] time = this.calcCountDownTime(info);
				setTimer(time[0], time[1]);
			}
			CommonDevice device = this.info.getCtrlinfo().getDevice();
			if (device != null) {
				setOnByDevice(device);
			}
		}

	}

	private void setOnByDevice(CommonDevice device) {
		if (device.getType() == AppSets.OSocketDType) {
			OSocketDevice oSocket = (OSocketDevice) device;
			setOn(oSocket.isOn());
		} else if (device.getType() == AppSets.AirControlDType) {
			AirControlDevice airDevice = (AirControlDevice) device;
			setOn(airDevice.isOn());
		} else {
			// Any type other than OSocket or AirControl is read as a TSocketDevice; when both
			// sockets are controlled, the state of socket 1 is shown.
			TSocketDevice tSocket = (TSocketDevice) device;
			switch (tSocket.getControlSocket()) {
			case CMD_CONTROL_SOCKET_1:
				setOn(tSocket.isOn1());
				break;
			case CMD_CONTROL_SOCKET_2:
				setOn(tSocket.isOn2());
				break;
			case CMD_CONTROL_SOCKET_12:
				setOn(tSocket.isOn1());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The two image buttons act as a pair, so exactly one is selected.
	 */
	private void setOn(boolean on) {
		this.on = on;
		ibtn_sel_timeon.setSelected(on);
		ibtn_sel_timeoff.setSelected(!on);
	}

	private void setTimer(int hour, int minute) {
		this.hour.setValue(hour);
		this.minute.setValue(minute);
	}

	private void setNumerPicker(NumberPicker picker) {
		picker.setMinValue(0);
		picker.setFocusable(true);
		picker.setFocusableInTouchMode(true);
	}

	@Override
	protected void receiveCMD25() {
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		try {
			device = (OSocketDevice) this.getDeviceByDid(device.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.device == null) {
			dataErrorBackMainActivity(getString(R.string.device_been_bind));
		}
	}
}
