/*
 * Runs the step where the user enters a router SSID and password and pushes them to a device. On
 * confirm, startConfig saves the credentials, stops the command helper's heartbeat and socket, and
 * keeps the screen awake. It then scans for a device hotspot: if an SSID beginning with
 * AppSets.DEVICE_WIFI_HEAD is seen, Config runs in TCP_CLIENT mode, otherwise in HF_CONFIG mode.
 * Config reports back through result, resultHf or breakConfig, each of which sets or clears the
 * shared mac field that dealResult, onResume and the later protocol callbacks read. After
 * reconnecting, a known mac leads to an add-device command, a device list, an optional timer query
 * and finally complite, which opens MainActivity.
 */
package com.selsavel.chunghop.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selsavel.chunghop.ParActivity;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.PublicCmdHelper;
import com.pribero.wificonfigua.Config;
import com.pribero.wificonfigua.other.DeviceInfo;
import com.pribero.wificonfigua.util.WifiHandler;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.client.CMD0C_AddMasterDevice;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.xm.codetection.util.SPUtil;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

public class ConfigStep3Activity extends ParActivity implements View.OnClickListener,Config.ConfigHelperListerner{


	private EditText edt_route;
	private EditText edt_pw;
	private Button btn_config;
	private CheckBox ckb_show;

	String str_route_ssid;
	String str_pw;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Preference keys for the remembered SSID, password and remember flag, written by
	 * saveWIFISetting and read back by initWIFIData.
	 */
	String KEY_WIFI="CWIFI";
	String KEY_PWD="CPWD";
	String KEY_REM="CREM";
	private Config mConfig;

	private int code=-1;

	/**
	 * Static field reassigned in every onCreate; foundDevice and onResume use it, and onResume
	 * also guards against null.
	 */
	public static WifiHandler mWifiHandler;

	/**
	 * SSID of the hotspot found by foundDevice, or null; result uses its last two characters to
	 * complete a mac.
	 */
	private String deviceHotspotSsid;

	boolean isGoRequestPermisson=false;

	private void findView(){
		edt_route = (EditText) findViewById(R.id.edt_name);
		edt_pw = (EditText) findViewById(R.id.edt_pw);
		btn_config = (Button) findViewById(R.id.btn_config);
		ckb_show = (CheckBox) findViewById(R.id.ckb_config_showPw);
		btn_config.setOnClickListener(this);
		edt_pw.requestFocus();
		ckb_show.setOnClickListener(this);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config3);
		findView();
		initData();
		needCheck=false;
		mWifiHandler=WifiHandler.getInstance(context);
		setCallbackListerner(new OnHandlerCallbackListerner() {
			@Override
			public void viewOperator(Message msg) {
				// Only a handler message with arg1 19 is acted on: it requests the device list,
				// drops the progress dialog and timer, and returns to MainActivity with
				// FLAG_ACTIVITY_CLEAR_TOP.
				if(msg.arg1==19)
				{
					/** 获取设备列表*/
					PublicCmdHelper.getInstance().sendCmd(new CMD04_GetAllDeviceList());
					Util.cancelProgressDialog();
					TimerTaskHelper.getInstance().cancelTimer();
					Intent intent=new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		powerManager = (PowerManager) getSystemService( Context.POWER_SERVICE);
		// The screen-bright wake lock is created once here; startConfig acquires it, and onPause
		// and breakConfig release it, each guarded by isHeld.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"myapp:MyLock");
		try {
			// Recent Android versions return Wi-Fi scan results only with fine location, and
			// foundDevice depends on them; the grant result is not acted on.
			if(!isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)){
				isGoRequestPermisson=true;
				ActivityCompat.requestPermissions(ConfigStep3Activity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
			}
		} catch (Exception e) {

		}

	}

	private void initData(){
		initWIFIData();

	}

	@Override
	public void onClick(View vw) {
		switch (vw.getId()){

			case R.id.btn_config:
				str_route_ssid=edt_route.getText().toString().trim();
				str_pw=edt_pw.getText().toString().trim();
				// A blank password does not start at once: the confirm dialog runs startConfig
				// from its positive button, and its negative button does nothing.
				if(str_pw.equals("")||str_pw==null){
					Util.showAlertDialog(context, getResources().getString(R.string.do_not_need_pw), null,
							getResources().getString(R.string.do_not_need_pw_sure), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									startConfig();
								}
							}, getResources().getString(R.string.do_not_need_pw_no), null);
				}else{
					startConfig();
				}
				
				
				break;

			case R.id.ckb_config_showPw:
				// The checkbox toggles the password field between plain text and masked
				// characters.
				if(ckb_show.isChecked())
					edt_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				else 
					edt_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				break;
		}
	}




	/** 清空保存的设置**/
	private void clearWIFISetting(){
		SPUtil.getSharedPreferences(context).edit().clear();
	}

	/**
	 * Overwrites the stored credentials and marks them remembered; initWIFIData loads them into
	 * the fields on the next onCreate.
	 */
	private void saveWIFISetting(String account ,String pwd){
		clearWIFISetting();
		SPUtil.getSharedPreferences(context).edit()
				.putString(KEY_WIFI, account)
				.putString(KEY_PWD, pwd)
				.putBoolean(KEY_REM, true).commit();
	}

	/**
	 * Set by startConfig and cleared on failure paths; complite and the add-device toast act only
	 * while it is true.
	 */
	private boolean isStartConfig=false;


	private void startConfig(){
		isStartConfig=true;

		Util.showProgressDialog(context,null,getResources().getString(R.string.configurating),null);


		/** 暂停心跳 **/
		PublicCmdHelper.getInstance().releaseThread();

		/** 暂停数据接收 **/
		PublicCmdHelper.getInstance().closeSocket();
		// Credentials are stored before configuring, so they are kept even if this attempt fails.
		saveWIFISetting(str_route_ssid,str_pw);
		// A Config run still held from an earlier attempt is broken before mConfig is replaced.
		if (mConfig!=null)
			mConfig.breakConfig();

		try {
			if(!wakeLock.isHeld())
				wakeLock.acquire();
		} catch (Exception e) {

		}
		// One scan decides the mode: a visible device hotspot selects TCP_CLIENT, otherwise
		// HF_CONFIG; both runs report to this activity as listener.
		deviceHotspotSsid=foundDevice(AppSets.DEVICE_WIFI_HEAD);
		if(deviceHotspotSsid!=null) {
			Util.showToast(context,getResources().getString(R.string.fing_device_hotspot));
			mConfig=new Config();
			mConfig.setListerner(this);
			mConfig.startConfig(context, str_route_ssid, str_pw, Config.TYPE_CONFIG.TCP_CLIENT,AppSets.DEVICE_WIFI_HEAD);
		}else{
			mConfig=new Config();
			mConfig.setListerner(this);
			mConfig.startConfig(context, str_route_ssid, str_pw, Config.TYPE_CONFIG.HF_CONFIG,AppSets.DEVICE_WIFI_HEAD);
		}
	}

	/**
	 * Returns the first scanned SSID that starts with the prefix either directly or after its
	 * first character; with prefix P, both PX and "PX" (with a leading quote) match. It returns
	 * null when the list is null or nothing matches, and it reads getWifiList right after
	 * startScan, so it sees whatever list the handler holds at that moment.
	 */
	private String foundDevice(String Chunghop_) {
		mWifiHandler.startScan();
		if(mWifiHandler.getWifiList()!=null) {
			for (int i = 0; i < mWifiHandler.getWifiList().size(); i++) {
				String ssid= ((ScanResult) mWifiHandler.getWifiList().get(i)).SSID;
				if(ssid!=null&&(ssid.startsWith(Chunghop_)||(ssid.length()>0&&ssid.substring(1).startsWith(Chunghop_)))) {
					System.out.println("发现设备ssid: "+ ((ScanResult) mWifiHandler.getWifiList().get(i)).SSID);
					return ssid;
				}
			}
		}
		return null;
	}

	protected boolean isPermissionGranted(String permission) {
		return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void receiveCMDFF(Message msg) {
		Util.cancelProgressDialog();
		// The progress dialog is dismissed before the base class handles the message.
		super.receiveCMDFF(msg);
	}

	@Override
	protected void onResume() {
		// If Wi-Fi is off or turning off, only the settings prompt is shown; otherwise the SSID
		// field is prefilled with the current network unless that network is a device hotspot,
		// tested with the same prefix rule as foundDevice.
		if(mWifiHandler!=null&&(mWifiHandler.checkState() == WifiManager.WIFI_STATE_DISABLED|| mWifiHandler.checkState()==WifiManager.WIFI_STATE_DISABLING)){//检测wifi开关
			showWithoutWifiTip();
		}else{
			try {
				String name=mWifiHandler.getCurrentWifiInfoSSID();
				if(name!=null&&!name.startsWith(AppSets.DEVICE_WIFI_HEAD)&&(name.length() <= 0||!name.substring(1).startsWith(AppSets.DEVICE_WIFI_HEAD)))
					edt_route.setText(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A mac set while the activity was paused, which dealResult does not act on, is picked
			// up here as a success dialog whose OK reconnects to the server.
			if(mac!=null){
				Util.cancelAllDialog();
				Util.showAlertDialog(context, null, getString(R.string.config_success), getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						initServerConnect();
					}
				}, null, null);
			}
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		try {
				if(wakeLock.isHeld()) wakeLock.release();
		} catch (Exception e) {

		}

        super.onPause();
    }
	
	private void showWithoutWifiTip() {
        
		
		Util.cancelAllDialog();
        Util.showAlertDialog(context, null, getString(R.string.check_wifi_is_on), getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Above API 10 the general settings screen opens, older versions get the wireless
                // settings screen; cancel leaves through onBackPressed.
                if (Build.VERSION.SDK_INT > 10) {  
                    startActivity(new Intent(Settings.ACTION_SETTINGS));  
                } else {
                	startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));  
                }
            }
        }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });
    }

	/**
	 * Device address from the last configuration, null after a failure or break; it decides
	 * success in dealResult, onResume, receive03_userLoginSuccessSend04 and complite.
	 */
	private String mac;
	@Override
	public void result(int result, String msg, DeviceInfo deviceInfo) {
		System.out.println("配置完，显示结果");
		// On success a 12-character readedMac is used as is. Otherwise, with a known hotspot SSID,
		// its trailing quote is cut and the last two characters of deviceInfo.mac are replaced by
		// the SSID's last two: mac AABBCCDDEEFF and SSID ending 3A" give AABBCCDDEE3A. Without a
		// hotspot SSID deviceInfo.mac is used unchanged.
		if(result==0&&deviceInfo!=null){
			if(deviceInfo.readedMac!=null&&deviceInfo.readedMac.length()==12)
				mac=deviceInfo.readedMac;
			else{
				if(deviceHotspotSsid!=null&&deviceHotspotSsid.length()>0){
					if(deviceHotspotSsid.endsWith("\""))
						deviceHotspotSsid=deviceHotspotSsid.substring(0,deviceHotspotSsid.length()-1);
					if(deviceInfo.mac!=null&&deviceInfo.mac.length()>2){
						mac=deviceInfo.mac.substring(0,deviceInfo.mac.length()-2)+deviceHotspotSsid.substring(deviceHotspotSsid.length()-2,deviceHotspotSsid.length());
					}

				}else{
					mac=deviceInfo.mac;
				}
			}
		}else{
			mac=null;
			isStartConfig=false;
		}
		// The result code indexes the config_error string array for the message; success or
		// failure is still decided by mac in dealResult.
		dealResult(getResources().getStringArray(R.array.config_error)[result]);
	}


	@Override
	protected void receive03_userLoginSuccessSend04(Message msg) {
		// With a mac, the device is added with "00" plus the mac as its second argument
		// (AABBCCDDEEFF becomes 00AABBCCDDEEFF) and the base handling is skipped; without one, the
		// base class handles it as usual.
		if(mac!=null){
			/** 添加设备 */
			PublicCmdHelper.getInstance().sendCmd(new CMD0C_AddMasterDevice("123","00"+mac, mac, "", 0));
		}else{
			isStartConfig=false;
			super.receive03_userLoginSuccessSend04(msg);
		}

		
	}

	@Override
	protected void receive0D_Send04_GetAllDevice() {
		super.receive0D_Send04_GetAllDevice();
		// The toast is posted to the UI thread and shown only if this screen started a
		// configuration.
		runOnUiThread(new Runnable() {
			public void run() {
				if(isStartConfig)
					Util.showToast(context,getResources().getString(R.string.add_device_success));
			}
		});
	}

	protected void complite(){
		Util.cancelProgressDialog();
		TimerTaskHelper.getInstance().cancelTimer();
		// Navigation happens only for a configuration started here that produced a non-empty mac;
		// otherwise only the progress dialog and timer are cleared.
		if(isStartConfig&&mac!=null&&mac.length()>0){
			/** 跳转到主界面 **/

			Intent intent=new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}


	@Override
	protected void receiveCMD05(Message msg) {
		// With at least one device known, the timers of the first device are queried and
		// receiveCMD25 then calls complite; with none, complite runs at once.
		if (GlobalData.getSize()>0){
			PublicCmdHelper.getInstance().sendCmd(new CMD24_QueryTimer(GlobalData.getInfo(0).getId()));
		}
		else{
			complite();
		}
	}

	@Override
	protected void receiveCMD25() {
		complite();
	}

	private void initWIFIData(){
		// Fills the fields from stored preferences, passing null as the default when nothing has
		// been saved.
		edt_route.setText(SPUtil.getString(context, KEY_WIFI, null));
		edt_pw.setText(SPUtil.getString(context, KEY_PWD, null));
	}


	@Override
	public void resultHf(int result, String msg) {
		Util.cancelProgressDialog();
		String res=result==0?getString(R.string.config_success):getString(R.string.config_fail_info);
		// In HF_CONFIG mode the callback message itself becomes the mac on result 0; any other
		// result clears it.
		mac=result==0?msg:null;
		dealResult(res);
		System.out.println("result:"+result+", msg:"+msg);
	}
	
	private void dealResult(final String res){
		Util.cancelAllDialog();
		runOnUiThread(new Runnable() {
			public void run() {
				// A null mac ends the attempt with a failure dialog. A mac while not paused
				// reconnects to the server and toasts the message; while paused nothing happens
				// here and onResume shows the success dialog instead.
				if(mac==null){
					isStartConfig=false;
					Util.showAlertDialog(context, getString(R.string.config_fail), res, null, null, getResources().getString(R.string.config_finish_ok), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
				}else{
					
					if(!isPause){
						/**跳转**/
						initServerConnect();
						Util.showToast(context,res);
					}
					
				}
			}
		});
	}



	@Override
	public void breakConfig(int exitType, String msg, String stationWifi) {
		System.out.println("config break!!");
		// An interrupted run clears mac and releases the wake lock, so onResume and complite no
		// longer treat it as a success.
		mac=null;
		try {
			if(wakeLock.isHeld()) wakeLock.release();
		} catch (Exception e) {

		}
	}



	@Override
	protected void onDestroy() {
		if (mConfig!=null)
			mConfig.breakConfig();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {

		// Every back press, including the one from the Wi-Fi prompt's cancel button, first sends a
		// device-list request.
		PublicCmdHelper.getInstance().sendCmd(new CMD04_GetAllDeviceList());
		super.onBackPressed();
	}
	
}
