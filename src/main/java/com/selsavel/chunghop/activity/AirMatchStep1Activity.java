/*
 * Steps an air conditioner through candidate remote-control code numbers one at a time, so the
 * user can find the code the unit answers to. Codes are sent either automatically every four
 * seconds or by hand with the up and down buttons. Each product's code string, such as "1,5-7", is
 * expanded into numberList. excuteSearch sends the current code, advances currentSearchCodeIndex
 * and schedules itself again on a Timer, moving to another product when a list runs out. onResume
 * reads the product picked in AirMatchStep2Activity through its static searchProductIndex, and the
 * seven test buttons then send control commands built from currentCode.
 */
package com.selsavel.chunghop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.AirControlDevice.CMDCONTROL;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.PublicCmdHelper;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.xm.codetection.util.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AirMatchStep1Activity extends ParActivity implements OnClickListener {

	@FindView
	private RelativeLayout rel_title;
	@FindView
	private ImageButton titie_left;

	@FindView
	private TextView tv_title;
	@FindView
	private TextView et_account;
	/**
	 * The tags 1, 2 and 3 are what clickListener switches on: 1 steps back, 2 starts or pauses the
	 * search, and 3 steps forward.
	 */
	@FindView(tag = 1)
	private Button btn_up;
	@FindView(tag = 2)
	private Button btn_begin;
	@FindView(tag = 3)
	private Button btn_down;
	@FindView
	private ImageView img_progress;
	/**
	 * Each test button's tag is an index into cmdNums, for example tag 3 selects CMDCONTROLMODE.
	 * The buttons stay disabled until the first press of up, begin or down calls setEnableBtn.
	 */
	@FindView(tag = 1, ennable = false, isSelfClickListener = true)
	private ImageButton ibtn_on_off;
	@FindView(tag = 0, ennable = false, isSelfClickListener = true)
	private ImageButton ibtn_temp_up;
	@FindView(tag = 2, ennable = false, isSelfClickListener = true)
	private ImageButton ibtn_temp_down;
	@FindView(tag = 3, ennable = false, isSelfClickListener = true)
	private ImageButton ibtn_run;
	@FindView(tag = 4, ennable = false, isSelfClickListener = true)
	private ImageButton ibtn_manual;
	@FindView(tag = 5, ennable = false, isSelfClickListener = true)
	private ImageButton ibtn_auto_swing;
	@FindView(tag = 6, ennable = false, isSelfClickListener = true)
	private ImageButton ibtn_windy_power;

	private AirControlDevice device;
	/**
	 * Holds the code last sent to the device. A value of zero or less makes initView load it from
	 * the device's stored high and low code bytes.
	 */
	private int currentCode;
	private CMDCONTROL[] cmdNums;
	/**
	 * Milliseconds between automatic steps of excuteSearch.
	 */
	private final int IntervalTime = 4000;
	private Timer timerSearch;
	String did;

	/**
	 * Index in numberList of the next code excuteSearch will send; right after a send it points
	 * one past the code just sent.
	 */
	private int currentSearchCodeIndex;
	private String[] productNames;
	/**
	 * Parallel to productNames: entry i holds the comma-separated codes and inclusive ranges for
	 * product i.
	 */
	private String[] numbersStr;

	private List<Integer> numberList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_match);
		findView();
		// Any value that differs from AirMatchStep2Activity's static index makes onResume load
		// that product.
		searchProductIndex = -1;
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The screen-bright lock keeps the display on during an automatic search; start acquires
		// it and pause releases it.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Lock");
	}

	private void findView() {
		XMAutoBindView.bindViews(this);

		// The order must match the tags on the test buttons, because onClick indexes this array by
		// tag.
		cmdNums = new CMDCONTROL[] { CMDCONTROL.CMDCONTROLTEMPUP,
				CMDCONTROL.CMDCONTROLONOFF, CMDCONTROL.CMDCONTROLTEMPDOWN,
				CMDCONTROL.CMDCONTROLMODE, CMDCONTROL.CMDCONTROLMANUALSWING,
				CMDCONTROL.CMDCONTROLAUTOSWING, CMDCONTROL.CMDCONTROLWINDPOWER };

		productNames = getResources()
				.getStringArray(R.array.air_product_names);
		numbersStr = getResources()
				.getStringArray(R.array.air_product_numbers);

		et_account.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the timer first so no codes are sent while the product list is open.
				pause();
				startActivity(new Intent(context, AirMatchStep2Activity.class));
			}
		});

		// The image width is only known after layout, so widthImg stays -1 until this first draw.
		// Until then, progress padding is skipped. The listener removes itself so it runs once.
		img_progress.getViewTreeObserver().addOnPreDrawListener(
				new OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						img_progress.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						widthImg = img_progress.getWidth();
						// Because the index passed equals the current one, this only acts if
						// numberList is still empty; it then fills the list and empties the bar.
						resetCurrentProductIndex(currentSearchProductIndex);
						return false;
					}
				});

		btn_begin.setOnClickListener(clickListener);
		btn_down.setOnClickListener(clickListener);
		btn_up.setOnClickListener(clickListener);

		did = getExtraDid();
	}

	private int currentSearchProductIndex;
	private int searchProductIndex = -1;

	/**
	 * Expands a code string into single codes, with ranges inclusive: "3,10-12" gives [3, 10, 11,
	 * 12]. A null or empty string gives an empty list.
	 */
	private List<Integer> getSelectedProductAllAirCodes(int index) {
		List<Integer> list = new ArrayList<Integer>();
		String numberStr = numbersStr[index];
		if (numberStr != null && numberStr.length() > 0) {
			String[] strs = numberStr.split(",");

			for (String str : strs) {
				if (str.contains("-")) {
					String[] strs2 = str.split("-");
					int start = Integer.parseInt(strs2[0]);
					int end = Integer.parseInt(strs2[1]);
					for (int i = start; i <= end; i++) {
						list.add(i);
					}
				} else {
					list.add(Integer.parseInt(str));
				}
			}
		}
		return list;

	}

	@Override
	protected void onResume() {
		int searchProductIndex = AirMatchStep2Activity.searchProductIndex;
		if (searchProductIndex != this.searchProductIndex) {
			this.searchProductIndex = searchProductIndex;
			// A negative pick is treated as the first product.
			if (searchProductIndex < 0) {
				resetCurrentProductIndex(0);
			} else {
				resetCurrentProductIndex(searchProductIndex);
			}
		}
		super.onResume();
		initView();
	}

	@Override
	protected void onPause() {
		pause();
		super.onPause();
	}

	/**
	 * Does nothing when the product is unchanged and its list is already loaded. Otherwise it
	 * clamps the index to the valid range, reloads the code list and restarts at its first code.
	 * The view update is posted because this also runs on the Timer thread.
	 */
	private void resetCurrentProductIndex(int index) {
		if (index != currentSearchProductIndex
				|| (numberList == null || numberList.size() <= 0)) {
			if (index < 0) {
				index = 0;
			}
			if (index >= productNames.length) {
				index = productNames.length - 1;
			}
			currentSearchProductIndex = index;
			numberList = getSelectedProductAllAirCodes(index);
			currentSearchCodeIndex = 0;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Only the bar is reset: a timer step may have moved the index on since.
					if (widthImg >= 0) {
						img_progress.setPadding(0, 0, widthImg, 0);
					}
					et_account.setText(productNames[currentSearchProductIndex]);
				}
			});
		}
	}

	PowerManager powerManager = null;
	WakeLock wakeLock = null;
	private int widthImg = -1;

	/**
	 * 重置进度条以及 searchCodeIndex
	 */
	private void resetCurrentCodeIndex() {
		currentSearchCodeIndex = 0;
		if (widthImg >= 0) {
			img_progress.setPadding(0, 0, widthImg, 0);
			img_progress.invalidate();
		}
	}

	/**
	 * The button's selected state doubles as the running flag that excuteSearch checks, so it is
	 * set before the first step.
	 */
	private void start() {
		try {
			wakeLock.acquire();
		} catch (Exception e) {
		}
		btn_begin.setSelected(true);
		btn_begin.setText(getString(R.string.stop));
		// With searchProductIndex at -1, resetCurrentProductIndex clamps it to product 0.
		if (numberList == null || numberList.size() <= 0) {
			resetCurrentProductIndex(searchProductIndex);
		}
		excuteSearch();
	}

	/**
	 * Synchronized because the UI thread and the Timer thread both call it. With a three-code
	 * list, calls send the codes at indexes 0, 1 and 2. The fourth call finds the index at 3 and
	 * either moves on or stops.
	 */
	private synchronized void excuteSearch() {
		if (!btn_begin.isSelected()) {
			return;
		}
		if (currentSearchCodeIndex < numberList.size()
				&& currentSearchCodeIndex >= 0) {
			sendCMD08(numberList.get(currentSearchCodeIndex),
					currentSearchProductIndex);
			currentSearchCodeIndex++;
			startSearchTimer();
		} else if (searchProductIndex == -1) {// 正常查找
			if (currentSearchProductIndex < productNames.length - 1
					&& currentSearchProductIndex >= 0) {
				resetCurrentProductIndex(currentSearchProductIndex + 1);
				excuteSearch();
			} else {
				resetCurrentProductIndex(0);// 回到开始
				pause();
			}
		} else if (searchProductIndex >= 0) {// 查找指定品牌
			if (searchProductIndex != currentSearchProductIndex) {
				resetCurrentProductIndex(searchProductIndex);
				excuteSearch();
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						resetCurrentCodeIndex();
					}
				});
				pause();
			}
		}
	}

	/**
	 * Moves the index back one and resends the code there. Going below zero keeps the first code
	 * of the current product.
	 */
	private void pre() {
		pause();
		if (numberList != null && numberList.size() > 0) {
			currentSearchCodeIndex--;
			if (currentSearchCodeIndex < 0) {
				resetCurrentProductIndex(currentSearchProductIndex);
				currentSearchCodeIndex = 0;
			}
		} else {
			resetCurrentProductIndex(currentSearchProductIndex);
			currentSearchCodeIndex = 0;
			if (numberList.size() <= 0) {
				return;
			}
		}
		sendCMD08(numberList.get(currentSearchCodeIndex),
				currentSearchProductIndex);
	}

	/**
	 * Moves the index forward one and sends that code. Going past the end holds at the last code,
	 * so repeated presses resend it.
	 */
	private void next() {
		pause();
		if (numberList != null && numberList.size() > 0) {
			currentSearchCodeIndex++;
			if (currentSearchCodeIndex >= numberList.size()) {
				resetCurrentProductIndex(currentSearchProductIndex);
				currentSearchCodeIndex = numberList.size() - 1;
			}
		} else {
			resetCurrentProductIndex(currentSearchProductIndex);
			currentSearchCodeIndex = 0;
			if (numberList.size() <= 0) {
				return;
			}
		}
		sendCMD08(numberList.get(currentSearchCodeIndex),
				currentSearchProductIndex);
	}

	private synchronized void pause() {
		try {
			// Exceptions from release, such as when the lock is not held, are printed and ignored.
			wakeLock.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopTimer();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				btn_begin.setSelected(false);
				btn_begin.setText(getString(R.string.begin));
			}
		});
	}

	/**
	 * Each step gets a new one-shot Timer. Cancelling the old one first keeps only one step
	 * pending.
	 */
	private void startSearchTimer() {
		stopTimer();
		timerSearch = new Timer();
		timerSearch.schedule(new TimerTask() {
			@Override
			public void run() {
				excuteSearch();
			}
		}, IntervalTime);
	}

	private void stopTimer() {
		if (timerSearch != null) {
			timerSearch.cancel();
			timerSearch = null;
		}
	}

	/**
	 * The bar's right padding shrinks as codes are sent. With index 1 of a four-code list, rate is
	 * (1 + 1) / 4 = 0.5, so half the width is padded.
	 */
	private void sendCMD08(final Integer code, final int index) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				et_account.setText(productNames[index]);
				double rate = (float) (currentSearchCodeIndex + 1)
						/ numberList.size();
				img_progress.setPadding(0, 0, (int) ((1 - rate) * widthImg), 0);
			}
		});
		System.out.println("sendCMD08----code:" + code + ", index:" + index);
		try {
			device.readState(new byte[] { 0x78, 0x00, 0x00, 0x0d, (byte) 0x99,
					0x07 });
			device.setOn(false);

			// The code is split into a high byte and a low byte: code 300 gives 1 and 44.
			device.setCMDData((code & 0xff00) >> 8, code & 0xff,
					CMDCONTROL.CMDCONTROLONOFF, false);

			currentCode = code;

			PublicCmdHelper.getInstance().sendCmd(
					new CMD08_ControlDevice(device));
			setCode(currentCode);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The device is fetched again on every resume. If it cannot be found or cast, device is set to
	 * null and the screen goes back through dataErrorBackMainActivity.
	 */
	@Override
	protected void initView() {
		try {
			device = (AirControlDevice) getDeviceByDid(did);

			if (currentCode <= 0) {
				currentCode = (device.getAirCodeH() & 0xff) << 8
						| (device.getAirCodeL() & 0xff);
			}
			setCode(currentCode);
		} catch (Exception e) {
			device = null;
			e.printStackTrace();
		}
		if (device == null) {
			dataErrorBackMainActivity(getString(R.string.device_been_bind));
		}
	}

	/**
	 * Codes above 999 are shown as they are. Smaller ones are formatted by Util.numberToString
	 * with a width of 3.
	 */
	private void setCode(final int code) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (code > 999) {
					tv_title.setText(getString(R.string.code_air_curr) + ":"
							+ code);
				} else {
					tv_title.setText(getString(R.string.code_air_curr) + ":"
							+ Util.numberToString(code, 3));
				}
			}
		});
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The first press of up, begin or down sets the device delay to 3000 and unlocks the
			// test buttons. Later presses skip this step.
			if (device.delayTime != 3000) {
				device.delayTime = 3000;
				setEnableBtn();
			}
			switch ((Integer) v.getTag()) {
			case 1:
				pre();
				break;
			case 2:
				if (!v.isSelected()) {
					start();
				} else {
					pause();
				}
				break;
			case 3:
				next();
				break;

			default:
				break;
			}
		}
	};

	private void setEnableBtn() {
		ibtn_auto_swing.setEnabled(true);
		ibtn_manual.setEnabled(true);
		ibtn_on_off.setEnabled(true);
		ibtn_run.setEnabled(true);
		ibtn_temp_down.setEnabled(true);
		ibtn_temp_up.setEnabled(true);
		ibtn_windy_power.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		pause();
		// Sends the chosen control command with currentCode, so a test always uses the code last
		// sent or read.
		CMDCONTROL cmdNum = cmdNums[(Integer) v.getTag()];
		System.out.println("sendCMD08----codeTemp:" + currentCode + ", cmdNum:"
				+ cmdNum);
		try {
			PublicCmdHelper.getInstance().sendCmd(
					new CMD08_ControlDevice(device.setCMDData(
							(currentCode & 0xff00) >> 8, currentCode & 0xff, cmdNum,
							false)));
			setCode(currentCode);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
