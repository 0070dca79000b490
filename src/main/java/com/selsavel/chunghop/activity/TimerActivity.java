/*
 * Lets the user create, edit or delete a clock-time timer for a device, and sends it as a protocol
 * command. onCreate reads the device and an optional existing TimerInfo from the intent extras;
 * the TimerInfo decides between add and edit mode. It then wires the pickers and buttons and calls
 * initView to fill the screen. Clicks keep the on/off choice, the chosen socket and the seven
 * repeat flags in fields. Save turns them into a TimerTask through createTimerTask and sends an
 * add or modify command, delete sends a delete command, and the handler callback shows a toast for
 * the reply and closes the screen.
 */
package com.selsavel.chunghop.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class TimerActivity extends ParActivity implements View.OnClickListener {
	@FindView
	private LinearLayout ll_socket_selecte;
	@FindView
	private Button btn_1;
	@FindView
	private Button btn_2;
	@FindView
	private Button btn_both;
	@FindView
	private Button btn_delete;
	@FindView
	private Button btn_save;
	@FindView
	private RelativeLayout rel_title;
	@FindView
	private NumberPicker hour;
	@FindView
	private NumberPicker minute;
	@FindView
	private Button btn_week1;
	@FindView
	private Button btn_week2;
	@FindView
	private Button btn_week3;
	@FindView
	private Button btn_week4;
	@FindView
	private Button btn_week5;
	@FindView
	private Button btn_week6;
	@FindView
	private Button btn_week7;

	@FindView
	private Button btn_on;
	@FindView
	private Button btn_off;
	@FindView
	private ImageView img_timerStatusBg;

	@FindView
	private ImageButton titie_left;

	/**
	 * Day buttons in the order used for days and for the day list sent with the task: index 0 is
	 * btn_week7, and indexes 1 to 6 are btn_week1 to btn_week6.
	 */
	private Button[] arrayBtnWeek;

	/**
	 * Socket chosen for a TSocketDevice timer; it is only read when saving for that device type.
	 */
	private TSocketDevice.CMD_CONTROL_SOCKET twoSocket;

	/**
	 * State the timer applies to the device when it fires, as last set through setOn.
	 */
	private boolean on;
	/**
	 * Repeat flags, one per arrayBtnWeek index; all false means a one-shot timer.
	 */
	private boolean[] days = new boolean[7];

	private CommonDevice device;

	private TimerInfo info;

	public static enum Operate {
		OperateAdd, OperateEdit
	};

	/**
	 * Switched to OperateEdit in onCreate when a timerInfo extra is present; it picks the add or
	 * modify command on save and hides the delete button in add mode.
	 */
	private Operate operate = Operate.OperateAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer);
		XMAutoBindView.bindViews(this);
		Bundle bundle = this.getIntent().getExtras();
		// The device extra is used when saving and is refreshed by id in receiveCMD25; a present
		// timerInfo extra switches the screen to edit mode.
		device = (CommonDevice) bundle.get("device");
		Object obj = bundle.get("timerInfo");
		if (obj != null) {
			info = (TimerInfo) obj;
			operate = Operate.OperateEdit;
		}
		// Both pickers start at 0, so the maximums give 0-23 hours and 0-59 minutes.
		setNumerPicker(hour);
		hour.setMaxValue(23);
		setNumerPicker(minute);
		minute.setMaxValue(59);
		// This order must match days and the day list in the TimerTask; each button's tag holds
		// its index so the shared onClick can find it.
		arrayBtnWeek = new Button[] { btn_week7, btn_week1, btn_week2,
				btn_week3, btn_week4, btn_week5, btn_week6 };
		btn_week7.setTag(0);
		btn_week7.setOnClickListener(this);
		for (int i = 1; i < arrayBtnWeek.length; i++) {
			arrayBtnWeek[i].setTag(i);
			arrayBtnWeek[i].setOnClickListener(this);
		}
		btn_on.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOn(true);
			}
		});
		btn_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOn(false);
			}
		});
		btn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCMD_CONTROL_SOCKET(TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1);
			}
		});
		btn_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCMD_CONTROL_SOCKET(TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_2);
			}
		});
		btn_both.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCMD_CONTROL_SOCKET(TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_12);
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.showAlertDialog(context, getString(R.string.delete_this_timer_), null,
						getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only reachable in edit mode, because initView hides btn_delete
								// otherwise, so info is set here; the reply is handled by the
								// callback registered below.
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
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches write the target state into the device object itself before
				// wrapping it in the command, so the command carries that state; a device of any
				// other type leaves deviceByOperate null.
				if (operate == Operate.OperateAdd) {// 添加定时
					TimerTask timerTask = createTimerTask(null, days);
					CommonDevice deviceByOperate = null;
					if (device.getType() == AppSets.AirControlDType) {
						deviceByOperate = (AirControlDevice) device;
						((AirControlDevice) deviceByOperate)
								.setDefaultCodeCMDData(AirControlDevice.CMDCONTROL.CMDCONTROLONOFF,
										true).setOn(on);
					} else if (device.getType() == AppSets.TSocketDType) {
						deviceByOperate = (TSocketDevice) device;
						((TSocketDevice) deviceByOperate)
								.setCmdCodeAndCmdValue(twoSocket, on);
					} else if (device.getType() == AppSets.OSocketDType) {
						deviceByOperate = (OSocketDevice) device;
						((OSocketDevice) deviceByOperate).setCmdValue(on);
					}
					PublicCmdHelper.getInstance().sendCmd(
							new CMD18_AddTimerTask(timerTask, deviceByOperate));
				} else {// 编辑定时
					// The existing TimerTask from info is changed in place, so its id and other
					// fields go into the modify command.
					TimerTask timerTask = createTimerTask(info.getSchedinfo(),
							days);
					CommonDevice deviceByOperate = null;
					if (device.getType() == AppSets.AirControlDType) {
						deviceByOperate = (AirControlDevice) device;
						((AirControlDevice) deviceByOperate)
								.setDefaultCodeCMDData(AirControlDevice.CMDCONTROL.CMDCONTROLONOFF,
										true).setOn(on);
					} else if (device.getType() == AppSets.TSocketDType) {
						deviceByOperate = (TSocketDevice) device;
						((TSocketDevice) deviceByOperate)
								.setCmdCodeAndCmdValue(twoSocket, on);
					} else if (device.getType() == AppSets.OSocketDType) {
						deviceByOperate = (OSocketDevice) device;
						((OSocketDevice) deviceByOperate).setCmdValue(on);
					}
					PublicCmdHelper.getInstance().sendCmd(new CMD20_ModifyTimer(timerTask,deviceByOperate));
				}

			}
		});
		this.initView();
		setCallbackListerner(new OnHandlerCallbackListerner() {

			@Override
			public void viewOperator(Message msg) {
				// Each of these reply codes shows its matching success toast and leaves the
				// screen; any other code is ignored.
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
	 * Fills a TimerTask from the pickers and the repeat flags, reusing task when one is given and
	 * otherwise creating a new one. Repeat fields are reset first; any true flag then marks the
	 * task repeated with repeat time -1, while all false flags leave it one-shot with repeat time
	 * 0. A null repeatArray leaves the day list as it was.
	 */
	private TimerTask createTimerTask(TimerTask task, boolean[] repeatArray) {
		TimerTask schedInfo = task == null ? new TimerTask() : task;
		Calendar cal = Calendar.getInstance();
		schedInfo.setEnabled(true);
		schedInfo.setRepeated(false);
		schedInfo.setRepeatOption(0);
		schedInfo.setRepeatTime(0);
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
		// Times compare as minutes since midnight. Example: now 14:30 is 870 and a timer at 09:15
		// is 555; a one-shot timer with 870 >= 555 is dated tomorrow, while a repeated one keeps
		// today's date.
		int nowTime = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		int timerTime = hour * 60 + min;
		if (!schedInfo.isRepeated() && nowTime >= timerTime) {
			cal.add(Calendar.DATE, 1);
		}
		schedInfo.setYear(cal.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, so 1 is added.
		schedInfo.setMonth(cal.get(Calendar.MONTH) + 1);
		schedInfo.setDate(cal.get(Calendar.DAY_OF_MONTH));
		schedInfo.setHour(hour);
		schedInfo.setMinute(min);
		return schedInfo;
	}

	/**
	 * A null socket falls back to socket 1, and exactly one of the three buttons ends up selected.
	 */
	private void setCMD_CONTROL_SOCKET(TSocketDevice.CMD_CONTROL_SOCKET twoSocket) {
		if (twoSocket == null) {
			twoSocket = TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1;
		}
		this.twoSocket = twoSocket;
		btn_1.setSelected(twoSocket == TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1);
		btn_2.setSelected(this.twoSocket == TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_2);
		btn_both.setSelected(this.twoSocket == TSocketDevice.CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_12);
	}

	@Override
	protected void initView() {
		if (operate == Operate.OperateAdd) {
			btn_delete.setVisibility(View.GONE);
			Calendar cal = Calendar.getInstance();
			setTimer(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
			if (this.device != null) {
				if (this.device.getType() == AppSets.TSocketDType) {
					ll_socket_selecte.setVisibility(View.VISIBLE);
					TSocketDevice tDevice = (TSocketDevice) device;
					setCMD_CONTROL_SOCKET(tDevice.getControlSocket());
					setOn(false);
				} else {
					ll_socket_selecte.setVisibility(View.GONE);
				}
			}
			setOn(true);
		}
		if (this.info != null) {
			TimerTask schedInfo = info.getSchedinfo();
			if (schedInfo != null) {
				setTimer(schedInfo.getHour(), schedInfo.getMinute());
				setRepeat(schedInfo.getDay());
			}
			// This local device shadows the field and is the device stored inside the timer.
			CommonDevice device = this.info.getCtrlinfo().getDevice();
			if (device != null) {
				setOnByDevice(device);
				if (device.getType() == AppSets.TSocketDType) {
					ll_socket_selecte.setVisibility(View.VISIBLE);
					TSocketDevice tDevice = (TSocketDevice) device;
					setCMD_CONTROL_SOCKET(tDevice.getControlSocket());
				} else {
					ll_socket_selecte.setVisibility(View.GONE);
				}
				setOnByDevice(device);
			}
		}

	}

	/**
	 * Ignores a null list, or one without exactly seven entries, and keeps the current flags;
	 * otherwise it replaces days and selects the matching buttons.
	 */
	private void setRepeat(List<Boolean> list) {
		if (list == null || list.size() != 7) {
			return;
		}
		days = new boolean[7];
		for (int i = 0; i < days.length; i++) {
			days[i] = list.get(i);
			arrayBtnWeek[i].setSelected(days[i]);
		}
	}

	/**
	 * Any type other than OSocket or AirControl is cast to TSocketDevice. A null control socket is
	 * read as socket 1, and when both sockets are controlled the state of socket 1 is shown.
	 */
	private void setOnByDevice(CommonDevice device) {
		if (device.getType() == AppSets.OSocketDType) {
			OSocketDevice oSocket = (OSocketDevice) device;
			setOn(oSocket.isOn());
		} else if (device.getType() == AppSets.AirControlDType) {
			AirControlDevice airDevice = (AirControlDevice) device;
			setOn(airDevice.isOn());
		}else {
			TSocketDevice tSocket = (TSocketDevice) device;
			CMD_CONTROL_SOCKET socket = tSocket.getControlSocket();
			if (socket == null) {
				socket = CMD_CONTROL_SOCKET.CMD_CONTROL_SOCKET_1;
			}
			switch (socket) {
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
	 * The label of the chosen side turns white and the other turns grey.
	 */
	private void setOn(boolean on) {
		this.on = on;
		img_timerStatusBg.setSelected(on);
		btn_on.setTextColor(on ? Color.argb(255, 255, 255, 255) : Color.argb(
				255, 160, 160, 160));
		btn_off.setTextColor(!on ? Color.argb(255, 255, 255, 255) : Color
				.argb(255, 160, 160, 160));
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

	/**
	 * Toggles the button and copies its new state into days, so save sends what the buttons show.
	 */
	private void changeWeekRepeat(int index) {
		Button btn = arrayBtnWeek[index];
		btn.setSelected(!btn.isSelected());
		days[index] = btn.isSelected();
	}

	@Override
	public void onClick(View v) {
		// The tag is the arrayBtnWeek index set in onCreate; a tag of 7 maps to 0.
		int index = (Integer) v.getTag();
		changeWeekRepeat(index == 7 ? 0 : index);
	}

	@Override
	protected void receiveCMD25() {
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		try {
			device = this.getDeviceByDid(device.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.device == null) {
			dataErrorBackMainActivity(getString(R.string.device_been_bind));
		}
	}
}
