/*
 * Shows one air-conditioner device and sends it control commands. onCreate binds the views, builds
 * the drawable and command tables, wires the click and handler callbacks, then loads the device by
 * the id from the intent. initView re-reads the shared device fields and redraws mode,
 * temperature, swing, wind level and code; showInit then blanks the parts that the on/off and
 * dismiss flags hide. A control press updates the device, redraws at once, sends CMD08 and opens a
 * 5-second refresh window; handler messages and the two timers refresh or close the screen.
 */
package com.selsavel.chunghop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.ParActivity.OnHandlerCallbackListerner;
import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.AirControlDevice.CMDCONTROL;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.chunghop.myview.HeadPopMenu;
import com.selsavel.chunghop.myview.HeadPopMenu.MyPopViewListener;
import com.selsavel.chunghop.myview.WiperSwitchTemp;
import com.selsavel.chunghop.myview.WiperSwitchTemp.OnChangedListener;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.PublicCmdHelper;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AirControlActivity extends ParActivity implements OnClickListener,MyPopViewListener{
	
	/**
	 * Annotated for XMAutoBindView.bindViews(this), which onCreate calls right after
	 * setContentView, so these views are used only after that call.
	 */
	@FindView private ImageButton ibtn_auto_swing,ibtn_down,ibtn_manual,ibtn_on_off,ibtn_run,
	ibtn_set,ibtn_timer,ibtn_up,ibtn_windy_power;
	@FindView private WiperSwitchTemp switch1;
	@FindView private TextView title,tv_number;
	@FindView private LinearLayout ll_tvs;
	@FindView private TextView tv_auto,tv_cold,tv_dehumidify,tv_swing,tv_heating,tv_auto_status,tv_code;
	@FindView private ImageView img_wind_power,img_have_time,img_status_auto,img_status_manual;
	
	/**
	 * One-shot timer started from onRestart with device.delayTime; when it fires it calls initData
	 * on the UI thread.
	 */
	private Timer countDownTimer;

	/**
	 * Current device, re-fetched by id after most events; a null here makes initView show a toast
	 * and finish.
	 */
	public AirControlDevice device;

	/**
	 * imgsManuals[0] is the image used when auto swing is on or direction is hidden, and manual
	 * level n uses index n+1; imgsLevels is indexed by wind level 0 to 3.
	 */
	private int[] imgsManuals,imgsLevels;
	/**
	 * Indexed by num-1 from onClick, so ibtn_up (num 1) sends TEMPUP and ibtn_run (num 3) sends
	 * MODE; the order must match the num values there.
	 */
	private CMDCONTROL[] cmdNums;

	/**
	 * Non-null only between a control press and the 5-second refresh, which handler case 9 checks.
	 */
	private Timer timerRefresh;

	private String TAG = "jxm";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_control);
		XMAutoBindView.bindViews(this);
		//设置字体样式和大小
		Typeface fontFace = Typeface.createFromAsset(getAssets(), "DS-DIGI.TTF");
		tv_number.setTypeface(Typeface.create(fontFace,Typeface.BOLD));
			tv_number.setTextSize(TypedValue.COMPLEX_UNIT_SP,90);
		imgsManuals =new int[]{
			R.drawable.manual_swing,
			R.drawable.manual_swing_1,
			R.drawable.manual_swing_2,
			R.drawable.manual_swing_3,
			R.drawable.manual_swing_all
		};
		imgsLevels =new int[]{
			R.drawable.wind_level_0,
			R.drawable.wind_level_3,
			R.drawable.wind_level_6,
			R.drawable.wind_level_9,
		};
		cmdNums = new CMDCONTROL[]{
			CMDCONTROL.CMDCONTROLTEMPUP,
			CMDCONTROL.CMDCONTROLONOFF,
			CMDCONTROL.CMDCONTROLMODE,
			CMDCONTROL.CMDCONTROLTEMPDOWN,
			CMDCONTROL.CMDCONTROLWINDPOWER,
			CMDCONTROL.CMDCONTROLMANUALSWING,
			CMDCONTROL.CMDCONTROLAUTOSWING,
		};
		
		
		ibtn_auto_swing.setOnClickListener(this);
		ibtn_down.setOnClickListener(this);
		ibtn_manual.setOnClickListener(this);
		ibtn_on_off.setOnClickListener(this);
		ibtn_run.setOnClickListener(this);
		ibtn_set.setOnClickListener(this);
		ibtn_timer.setOnClickListener(this);
		ibtn_up.setOnClickListener(this);
		ibtn_windy_power.setOnClickListener(this);
		
		// The switch chooses Fahrenheit display in setTemp, so any change triggers a full redraw.
		switch1.setOnChangedListener(new OnChangedListener() {
			@Override
			public void OnChanged(WiperSwitchTemp paramWiperSwitch,
					boolean paramBoolean) {
				initView();
			}
		});
		
		
		this.setCallbackListerner(new OnHandlerCallbackListerner() {
			
			@Override
			public void viewOperator(Message m) {
				// Case 9: while a refresh timer is pending, the 5-second wait restarts instead of
				// redrawing at once; otherwise data reloads now.
				switch (m.arg1) {
				case 9:
					if(timerRefresh!=null){
						startTimerRefresh();
					}else{
						initData();
					}
					break;
				// If the device id no longer resolves, the screen closes.
				case 17: //设备已不存在时关闭界面
					if(device!=null){
						device = (AirControlDevice)getDeviceByDid(device.getId());
						if(device==null){
							finish();
						}
					}
					break;

				// Re-fetches the device when one is held, then redraws; initView finishes the
				// screen if device is null.
				case 19:
					if(device!=null){
						device = (AirControlDevice)getDeviceByDid(device.getId());
					}
					initView();
					break;
				}
			}
		});
		
		// Loads the device from the "did" extra before the first draw.
		device = (AirControlDevice)getDeviceByDid(getExtraDid());
		initData();

	}
	@Override
	protected void onResume() {
		// Re-reads the device on every resume, so changes made on the timer or configuration
		// screens are shown.
		device = (AirControlDevice)getDeviceByDid(getExtraDid());
		initView();
		super.onResume();
	}
	
	/**
	 * 退出前取消定时器
	 */
	public void onBackPressed() {
		// Both timers are cancelled before leaving so no task calls initData on a finished screen.
		cancelCountDownTimer();
		cancelTimer();
		super.onBackPressed();
	};
	
	@Override
	protected void initView() {
		// 初始化界面
		
		if (device!=null) {
			
			// 是否存在定时
			ibtn_timer.setSelected(isExitTimer(device.getId()));
			img_have_time.setVisibility(ibtn_timer.isSelected()?ImageView.VISIBLE:ImageView.INVISIBLE);
			
			title.setText(device.getName());
			// 根据状态显示界面
			setMode(device.getMode());
			setTemp(device.getTemperature());
			setSwingAutoAndManual(device.isAutoSwing(), device.getManualSwingLevel());
			setWindPower(device.getWindyLevel());
			showInit();
			setCode(device.getAirCodeH(),device.getAirCodeL());
		}else{
			//提示该设备已被绑定
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Util.showToast(context, getString(R.string.device_been_bind));
				}
			});
			finish();
		}
		
		
	}
	
	private void setCode(byte high,byte low){
		// Masking makes the bytes unsigned: high 0x01, low 0xF4 gives 256 + 244 = 500.
		int highInt = high & 0xff;
		int lowInt = low & 0xff;
		int code = (highInt<<8) + lowInt;

		// Codes above 999 are shown as is; smaller ones go through Util.numberToString with width
		// 3.
		if(code>999){
			tv_code.setText(getString(R.string.code_air)+":"+code);
		}else{
			tv_code.setText(getString(R.string.code_air)+":"+Util.numberToString(code,3));
		}
		System.out.println("code:"+code);
		// Only code 681 disables the run (mode) button.
		if(code==681){
			ibtn_run.setEnabled(false);
		}else{
			ibtn_run.setEnabled(true);
		}
	}

	private void initData(){
		if(device!=null){
			device = (AirControlDevice)getDeviceByDid(device.getId());
		}
		
		// headPopMenu is created once and is given the current device on every reload.
		if(headPopMenu==null) 	headPopMenu = new HeadPopMenu(this);
		if(headPopMenu!=null){
			headPopMenu.setDevice(device);
		}

		initView();
	}
	
	private void setTemp(int temp){
		// Zero or negative shows a grey "--"; showInit calls setTemp(0) to blank the value this
		// way.
		if(temp<=0){
			tv_number.setText("--");
			tv_number.setTextColor(Color.argb(255, 160, 160, 160));
		}else{
			
			// Fahrenheit is truncated by the int cast: 26 gives 26 × 1.8 + 32 = 78.8, shown as 78.
			tv_number.setText(""+(switch1.getChecked()?(int)(temp*1.8+32):temp));
			tv_number.setTextColor(Color.argb(255, 50, 50, 50));
		}
		
	}
	
	/**
	 * 设备状态为开或关，设备能否显示
	 */
	private void showInit(){
		Log.i("jxm", "\u5237\u65b0\u754c\u9762");
		// Runs after initView's setters, so each dismiss flag overwrites a part that was already
		// drawn.
		if(device.isOn()){ //设备打开
			Log.i("jxm", "--\u8bbe\u5907\u72b6\u6001ON");
			if(device.isDismissMode()){ //模式不显示
				setMode(-1);
			}
			if(device.isDismissTemperature()){	//温度不显示
				setTemp(0);
				
			}
			if(device.isDismissWindDirection()){//风向不显示
				img_status_auto.setSelected(false);
				img_status_manual.setImageResource(imgsManuals[0]);
			}
			if(device.isDismissWindLevel()){   //风力不显示
				setWindPower(-1);
			}
			
		}else { //设备关闭
			Log.i("jxm", "--\u8bbe\u5907\u72b6\u6001OFF");
			// Device off with isShowOff false: mode, temperature, swing and wind level are all
			// blanked.
			if(!device.isShowOff()){//设备关，全部不显示
				
				Log.i("jxm", "--show ON");
				setMode(-1);
				setTemp(0);
				img_status_auto.setSelected(false);
				img_status_manual.setImageResource(imgsManuals[0]);
				setWindPower(-1);
				
			}else{			//设备关 ，部分显示
				Log.i("jxm", "--show OFF");
				if(device.isDismissMode()){ //模式不显示
					setMode(-1);
				}
				if(device.isDismissTemperature()){	//温度不显示
					setTemp(0);
					
				}
				if(device.isDismissWindDirection()){//风向不显示
					img_status_auto.setSelected(false);
					img_status_manual.setImageResource(imgsManuals[0]);
				}
				if(device.isDismissWindLevel()){   //风力不显示
					setWindPower(-1);
				}
				
			}

		}
	}
	
	/**
	 * Modes 0 to 4 enable one label each; -1 or any other value disables all of them, and mode 2
	 * also disables the wind-power button.
	 */
	private void setMode(int mode){
		tv_auto.setEnabled(mode==0);
		tv_cold.setEnabled(mode==1);
		tv_dehumidify.setEnabled(mode==2);
		tv_swing.setEnabled(mode==3);
		tv_heating.setEnabled(mode==4);
		ibtn_windy_power.setEnabled(mode!=2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 comes from the configuration screen opened by ibtn_set.
		if(requestCode==100){
			if(device!=null){
				device = (AirControlDevice)getDeviceByDid(device.getId());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 设置风力大小
	 * @param num
	 */
	private void setWindPower(int num){
		// Level 0 also shows the auto label; out-of-range values such as showInit's -1 show the
		// level-0 image without that label.
		if(num>=0&&num<=3){
			tv_auto_status.setVisibility(num==0?TextView.VISIBLE:TextView.INVISIBLE);
			img_wind_power.setImageResource(imgsLevels[num]);
		}else{ //默认自动风
			tv_auto_status.setVisibility(TextView.INVISIBLE);
			img_wind_power.setImageResource(imgsLevels[0]);
		}
		
	}
	/**
	 * 设置摆风和锁风效果
	 * @param isSwingAuto
	 * @param num
	 */
	private void setSwingAutoAndManual(boolean isSwingAuto,int num){
		img_status_auto.setSelected(isSwingAuto);
		if(isSwingAuto){
			img_status_manual.setImageResource(imgsManuals[0]);
		}else{
			// Expects num in 0 to 3, so num + 1 stays within the five images; level 3 maps to
			// manual_swing_all.
			img_status_manual.setImageResource(imgsManuals[num+1]);
		}
	}

	
	/**
	 * 延时倒计时任务
	 */
	@Override
	protected void onRestart() {
		// Only delays over 1000 ms start a countdown; delayTime is then zeroed so it fires once
		// per restart.
		if(device!=null && device.delayTime>1000){
			startTimerCountDown(device.delayTime);
			device.delayTime = 0;
		}
		super.onRestart();
	}
	/**
	 * 开始倒计时定时器
	 */
	private void startTimerCountDown(int time){
		// cancelCountDownTimer also zeroes device.delayTime, but the delay was already passed in
		// as time.
		cancelCountDownTimer();
		countDownTimer = new Timer();
		countDownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.i(TAG, "\u5012\u8ba1\u65f6\u5b9a\u65f6\u5668\u88ab\u6267\u884c\uff01");
				// The TimerTask runs on the timer's thread, so the view work is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				});
			}
		}, time);
	}
	/**
	 * 取消定时器
	 */
	private void cancelCountDownTimer(){
		if(countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if(device!=null){
			device.delayTime = 0;
		}
	}
	/**
	 * 控制后延时刷新界面
	 */
	private void startTimerRefresh(){
		// Any earlier refresh is cancelled, so the 5 seconds count from the latest call.
		cancelTimer();
		timerRefresh = new Timer();
		timerRefresh.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.i(TAG, "\u8ba1\u65f6\u5b9a\u65f6\u5668\u88ab\u6267\u884c\uff01");
						initData();
						if(device!=null){
							device.delayTime = 0;
						}
						// Returns timerRefresh to null, which tells handler case 9 that the window
						// is over.
						cancelTimer();
					}
				});
			}
		}, 5000);
	}
	@Override
	protected void onDestroy() {
		cancelTimer();
		if(countDownTimer!=null){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}
	private void cancelTimer(){
		if(timerRefresh!=null){
			timerRefresh.cancel();
			timerRefresh = null;
		}
	}
	

	@Override
	public void onClick(View v) {
		
		int num = 0;
		
		switch (v.getId()) {
		case R.id.ibtn_timer: //定时器操作
			Intent intent = new Intent(context,TimerListAcitiviy.class);
			intent.putExtra("did", device.getId());
			startActivity(intent);
			return;
		case R.id.ibtn_up: num=1;break;
		case R.id.ibtn_on_off: num=2;break;
		case R.id.ibtn_set: //进入配置
			if(device!=null && device.isOnline()){
				Intent intent1 = new Intent(context,AirMatchStep1Activity.class);
				intent1.putExtra("did", device.getId());
				startActivityForResult(intent1,100);
			}else{
				Util.showToast(context, getString(R.string.device_not_online));
			}
			
			return;
		case R.id.ibtn_run: num=3;break;
		case R.id.ibtn_down: num=4;break;
		case R.id.ibtn_windy_power: num=5;break;
		case R.id.ibtn_manual: num=6;break;
		case R.id.ibtn_auto_swing: num=7;break;
		}
		if(device!=null && device.isOnline()){
			// Button num 1 to 7 selects cmdNums[0] to cmdNums[6].
			CMDCONTROL cmd = cmdNums[num-1];
			try {
				// The refresh window opens before the send, so status messages that arrive right
				// after it are deferred.
				startTimerRefresh();
				// setDefaultCodeCMDData returns the updated device, which is drawn before CMD08 is
				// sent from its state.
				device = device.setDefaultCodeCMDData(cmd, false);
				initView();
				PublicCmdHelper.getInstance().sendCmd(new CMD08_ControlDevice(device));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			Util.showToast(context, getString(R.string.device_not_online));
		}
		
	}
	
	@Override
	protected void receiveCMD05(Message m) {
		// While GlobalData has entries, a timer query goes out for the first one; otherwise
		// progress ends and the screen reloads the device.
		if(GlobalData.getSize()>0){
			PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(GlobalData.getInfo(0).getId()));
		}else{
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelProgressDialog();
			device = (AirControlDevice)getDeviceByDid(device.getId());
			initView();
		}
	}
	
	@Override
	protected void receiveCMD25() {
		// Re-fetches the device before the parent handles CMD25.
		device = (AirControlDevice)getDeviceByDid(device.getId());
		super.receiveCMD25();
	};
}
