/*
 * Adds or edits a countdown timer for a two-channel socket device. The required "device" extra
 * supplies the device, and an optional "timerInfo" extra switches the page into edit mode.
 * onCreate binds the views and wires the buttons, then initView fills the pickers, the on/off
 * choice and the channel choice, either from defaults or from the existing timer. Pressing set
 * builds a TimerTask that fires at now plus the picked hours and minutes, writes the channel and
 * on/off choice onto the device, and sends an add or modify command; cancel sends a delete after
 * confirmation. Server replies come back through the handler callback keyed by msg.arg1, and each
 * success shows a toast and leaves the page.
 */
package com.selsavel.chunghop.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.OSocketDevice;
import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.devices.TSocketDevice.CMD_CONTROL_SOCKET;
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

public class TimerDownTActivity extends ParActivity {
	@FindView
	private Button btn_switch_1, btn_switch_2, btn_set, btn_cancel;
	@FindView
	private ImageButton ibtn_sel_timeon, ibtn_sel_timeoff;
	@FindView
	private NumberPicker hour, minute;
	private TSocketDevice device;
	private TimerInfo info;
	/**
	 * The on/off action the timer will apply; setOn keeps it in step with the two select buttons.
	 */
	private boolean on;
	/**
	 * Seven day flags that start all false and are not changed anywhere in this class, so
	 * createTimerTask is always given no selected day and builds a one-shot task.
	 */
	private boolean[] days = new boolean[7];
	@FindView
	private ImageButton titie_left;
	@FindView
	private RelativeLayout rel_title;
	@FindView
	private ImageView img_timerStatusBg;
	/**
	 * Starts as add and becomes edit only when a timerInfo extra is present; initView and the set
	 * button both branch on it.
	 */
	private Operate operate = Operate.OperateAdd;
	/**
	 * The selected channel, assigned only through setCMD_CONTROL_SOCKET so it matches the switch
	 * buttons; it stays null until that method runs.
	 */
	private CMD_CONTROL_SOCKET twoSocket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_down2);
		XMAutoBindView.bindViews(this);
		Bundle bundle = getIntent().getExtras();
		// 获取设备
		device = (TSocketDevice) bundle.get("device");
		// 获取TimerInfo，如果TimerInfo为空，该页面只允许添加定时器，如果有TimeInfo则只允许修改定时器
		Object o = bundle.get("timerInfo");
		if (o != null) {
			info = (TimerInfo) o;
			operate = Operate.OperateEdit;
		}
		// Both pickers start at 0 through setNumerPicker, giving ranges of 0–23 hours and 0–59
		// minutes.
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

		btn_switch_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSwitch1(true);
				setCMD_CONTROL_SOCKET(CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1);
			}
		});
		btn_switch_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSwitch1(false);
				setCMD_CONTROL_SOCKET(CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_2);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only for an existing timer with a non-empty schedule id, so in add mode the
				// button does nothing.
				if (info != null
						&& info.getSchedinfo().getId() != null
						&& info.getSchedinfo().getId().length() > 0) {
					Util.showAlertDialog(context, getString(R.string.delete_this_timer_), null,
							getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									PublicCmdHelper.getInstance()
									.sendCmd(
											new CMD22_DelTimer(
													info.getSchedinfo()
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
				TimerTask timerTask;
				if (operate == Operate.OperateAdd) {
					timerTask = createTimerTask(null, days);
					// The channel and on/off state are written into the device before the command
					// is built, so the command carries the current choices.
					device.setCmdCodeAndCmdValue(twoSocket, on);
					// 发送命令
					PublicCmdHelper.getInstance().sendCmd(
							new CMD18_AddTimerTask(timerTask, device));
				} else {
					// Edit mode reuses the existing schedule object, so its id is kept while its
					// time fields are overwritten in place.
					timerTask = createTimerTask(info.getSchedinfo(), days);
					device.setCmdCodeAndCmdValue(twoSocket, on);
					PublicCmdHelper.getInstance().sendCmd(
							new CMD20_ModifyTimer(timerTask, device));
				}
			}

		});
		// Runs after operate and info are set above, because initView branches on both.
		initView();
		setCallbackListerner(new OnHandlerCallbackListerner() {

			@Override
			public void viewOperator(Message msg) {
				// 25, 33 and 35 are the add, edit and delete success replies, matching their
				// toasts; any other code is ignored and the page stays open.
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
				}
			}
		});
	}

	/**
	 * Resets the task to enabled and non-repeating, then turns on repeating with repeat time -1 if
	 * any day flag is true. The fire time is relative to now: at 22:50 with a picked 1 h 30 min,
	 * Calendar.add rolls over to 00:20 on the next day, and that date is stored.
	 */
	private TimerTask createTimerTask(TimerTask source, boolean[] days) {
		if (source == null) {
			source = new TimerTask();
		}
		source.setEnabled(true);
		source.setRepeated(false);
		source.setRepeatOption(0);
		source.setRepeatTime(0);
		source.Remark1="-1";

		if (days != null) {
			List<Boolean> list = new ArrayList<>();
			for (int i = 0; i < days.length; i++) {
				list.add(days[i]);
				if (days[i]) {
					source.setRepeatTime(-1);
					source.setRepeated(true);
				}
			}
			source.setDay(list);
		}

		// The picked values are an offset from the current time, not a clock time.
		int pickedHours = hour.getValue();
		int pickedMinutes = minute.getValue();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR_OF_DAY, pickedHours);
		cal.add(Calendar.MINUTE, pickedMinutes);

		source.setYear(cal.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so adding 1 stores months as 1–12.
		source.setMonth(cal.get(Calendar.MONTH) + 1);
		source.setDate(cal.get(Calendar.DAY_OF_MONTH));
		source.setHour(cal.get(Calendar.HOUR_OF_DAY));
		source.setMinute(cal.get(Calendar.MINUTE));

		return source;
	}

	/**
	 * A null socket is treated as channel 1. For CMD_CONTROL_SOCKET_12, neither switch button ends
	 * up selected.
	 */
	private void setCMD_CONTROL_SOCKET(CMD_CONTROL_SOCKET socket) {
		if (null == socket) {
			socket = CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1;
		}
		this.twoSocket = socket;
		btn_switch_1.setSelected(socket == CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1);
		btn_switch_2.setSelected(socket == CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_2);
	}

	@Override
	protected void initView() {
		// Add mode defaults to 1 hour 0 minutes and the device's channel; the setOn(false) inside
		// the check is immediately overridden by the setOn(true) after it.
		if (operate == Operate.OperateAdd) {
			setTimer(1, 0);
			if (device != null) {
				setCMD_CONTROL_SOCKET(device.getControlSocket());
				setOn(false);
			}
			// 添加计时器状态默认为打开状态
			setOn(true);
		}
		// Edit mode: time[0] and time[1] become the hour and minute pickers. The channel and
		// on/off state then come from the device stored in the timer's control info.
		if (info != null) {
			if (info.getSchedinfo() != null) {
				// 如果TimerTask不为空，则需要初始化所有数据，进入编辑模式
				int[] time = calcCountDownTime(info);
				setTimer(time[0], time[1]);
			}
			CommonDevice cd = info.getCtrlinfo()
					.getDevice();
			if (cd != null) {
				// 设置开关按钮状态
				TSocketDevice tc = (TSocketDevice) cd;
				setCMD_CONTROL_SOCKET(tc.getControlSocket());
				setOnByDevice(cd);
			}
		}
	}

	private void setOnByDevice(CommonDevice cd) {
		// Types other than 119 and 153 are cast to TSocketDevice. A null control socket is
		// read as channel 1.
		if (cd.getType() == AppSets.OSocketDType) {
			OSocketDevice s = (OSocketDevice) cd;
			setOn(s.isOn());
		} else if(cd.getType()==AppSets.AirControlDType){
			AirControlDevice air=(AirControlDevice)cd;
			setOn(air.isOn());
		}else {
			TSocketDevice tc = (TSocketDevice) cd;
			CMD_CONTROL_SOCKET socket = tc.getControlSocket();
			if (socket == null) {
				socket = CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1;
			}
			// CMD_CONTROL_SOCKET_12 shows channel 1's state.
			switch (socket) {
			case CMD_CONTROL_SOCKET_1:
				// 控第一路
				setOn(tc.isOn1());
				break;
			case CMD_CONTROL_SOCKET_2:
				// 控第二路
				setOn(tc.isOn2());
				break;
			case CMD_CONTROL_SOCKET_12:
				// 控制第一路
				setOn(tc.isOn1());
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Only toggles the status background image; channel 1 passes true and channel 2 passes false.
	 */
	private void setSwitch1(boolean on) {
		img_timerStatusBg.setSelected(on);

	}

	private void setOn(boolean on) {
		this.on = on;
		ibtn_sel_timeon.setSelected(on);
		ibtn_sel_timeoff.setSelected(!on);
	}

	private void setTimer(int hour, int minute) {
		this.hour.setValue(hour);
		this.minute.setValue(minute);
	}

	private void setNumerPicker(NumberPicker np) {
		np.setMinValue(0);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
	}

	/**
	 * CMD25
	 */
	@Override
	protected void receiveCMD25() {
		// Stops the pending timeout and progress dialog, then re-reads the device by its id. If
		// the lookup throws, the previous device object is kept; if it returns null, the page
		// leaves with a message.
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		try {
			device = (TSocketDevice) getDeviceByDid(device.getId());
		} catch (Exception e) {
			e.printStackTrace();;
		}
		if(device==null){
			//设备已经删除，
			dataErrorBackMainActivity(getString(R.string.device_been_bind));
		}
	}

	/**
	 * Chosen once in onCreate from whether timerInfo was passed.
	 */
	public enum Operate {
		OperateAdd, OperateEdit
	}

}
