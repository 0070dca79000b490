/*
 * Base activity that the app's screens extend: it keeps the server connection up, reacts to server
 * notifications and offers helpers for looking up devices and timers in GlobalData. While the
 * activity is resumed, its main-looper handler is registered with NotificationCenter, and each
 * message is dispatched on msg.arg1 to an overridable receive method. The login flow is a chain of
 * replies: 01 sends CMD73, 74 sends the CMD02 login, 03 sends CMD04, 05 sends CMD24 for the first
 * device, and 25 ends loading and calls initView. A failed or timed-out connect goes to
 * receiveE1_connectFail, which retries through initServerConnect until a retry limit is reached.
 * The title popup menu triggers rename and delete commands for a device.
 */
package com.selsavel.chunghop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.selsavel.chunghop.activity.MainActivity;
import com.selsavel.chunghop.devices.DeviceInfo;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.chunghop.myview.HeadPopMenu;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.NotificationCenter;
import com.selsavel.network.PublicCmdHelper;
import com.valrirex.protocol.app.cmd.client.CMD02_Login;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.client.CMD10_DelDevice;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.device.CommonDevice;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ParActivity extends Activity implements HeadPopMenu.MyPopViewListener{
	/** 定时器超时超时时间*/
	public static final int INITSERVER_TIMEOUT = 20 * 1000;
	/**
	 * Static, so it applies to every instance: when false, the handler passes every message to
	 * callbackListerner and none of the default cases run.
	 */
	public static boolean useDefaultHandlerHandle = true;

	/**
	 * Set to false in onResume and to true in onPause.
	 */
	protected boolean isPause = false;
	private OnHandlerCallbackListerner callbackListerner;
	/** App是否完全退出**/
	public static boolean appExit = false;
	/** 硬件发送命令后等待的昂昂时间**/
	public final int CMD52_SLEEP_TIME = 1000;
	/**进入页面检测是否有网络和连接服务器*/
	public boolean needCheck = true;
	protected Context context;
	/**
	 * The connect thread currently running; initServerConnect stops it and replaces it.
	 */
	private Connect2ServerThread conn;
	/**
	 * Counts automatic retries in receiveE1_connectFail: the counts 0 to 5 each retry, so after
	 * six retries the value 6 stops retrying and resets to 0.
	 */
	int reconnectCount = 0;
	/**
	 * Created in onCreate and registered only between onResume and onPause.
	 */
	private Handler handler;

	protected HeadPopMenu headPopMenu;
	private View titie_right;
	/**  extra key **/
	public final String EXTRA_KEY_PAR = "parent", PAR_SOCKET  = "socket", PAR_SWTICH  = "switch";
	public final String EXTRA_KEY_DEVICE_ID = "device_id", 
			EXTRA_KEY_TIMER_INFO_ON = "timerInfo_on",
			EXTRA_KEY_TIMER_INFO_OFF = "timerInfo_off";

	public final String KEY_CURRENCY_POSITION = "currency_position";

	@Override
	public void click(int pos, final CommonDevice device) {
		// Position 1 opens the rename dialog and position 2 asks to confirm a delete; any other
		// position does nothing. Both run on the UI thread because they show dialogs.
		if(pos==1){
			runOnUiThread(new Runnable() {
				public void run() {
					headPopMenu.dismiss();
					showRenameDialog(device.getName(), device.getId());
				}
			});
		}else if(pos==2){
			runOnUiThread(new Runnable() {
				public void run() {
					headPopMenu.dismiss();
	              	Util.showAlertDialog(ParActivity.this, getString(R.string.delete_device_), null, 
			    				getString(R.string.ok), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// CMD10 is sent only from the OK button; Cancel has a null
										// listener and simply closes the dialog.
										PublicCmdHelper.getInstance().sendCmd(new CMD10_DelDevice(device.getId()));
										dialog.dismiss();
									}
								}, getString(R.string.cancel), null);
				}
			});
		}
	}
	/**
	 * 修改设备名称的对话框
	 * @param currentName
	 * @param did
	 */
	private void showRenameDialog(String currentName, final String did){
        final EditText nameInput = new EditText(this);
        nameInput.setFocusable(true);
        nameInput.setHint(R.string.enter_device_name);
        nameInput.setSingleLine();
        nameInput.setText(currentName);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.edit_name)).setView(nameInput)
        	.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String inputName = nameInput.getText().toString();
                // The entered text is sent as it is, so an empty or unchanged name is sent too.
                CMD12_ModifyDevice cmd12 = new CMD12_ModifyDevice(did, inputName, "");
                PublicCmdHelper.getInstance().sendCmd(cmd12);
                dialog.dismiss();
            }
        });
        builder.show();
	}
	@Override
	protected void onStart() {
		// The listener is attached only once; if the layout has no titie_right view, the lookup is
		// tried again on the next onStart.
		if(titie_right == null){
			titie_right = findViewById(R.id.titie_right);
			if(titie_right !=null)
				titie_right.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The popup is created on first use and then reused, and the listener is
						// set again on every show.
						if(headPopMenu==null)
							headPopMenu = new HeadPopMenu(ParActivity.this);
						headPopMenu.setListener(ParActivity.this);
						headPopMenu.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 5, 5);
					}
				});
			}
		findViewById(R.id.bg);
		findViewById(R.id.login_bg);
		super.onStart();
	}
	/** 获取Extra Did	 */
	protected String getExtraDid() {
		String did = null;
		try {
			// With no extras, extras is null; the resulting exception is caught and null is
			// returned.
			Bundle extras = getIntent().getExtras();
			did = extras.getString("did");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return did;
	}
	/** 根据did获取操作页面设备*/
	protected CommonDevice getDeviceByDid(String did){
		CommonDevice SOCKET_D = null;
		try {
				// Linear scan that returns the first entry whose id equals did; a null did never
				// matches, and any exception during the scan leaves the result null.
				for(int i=0; i<GlobalData.getSize();i++){
					if(GlobalData.getInfo(i).getId().equals(did)){
						SOCKET_D = GlobalData.getInfo(i).getDevice();
						break;
					}
				}					
		} catch (Exception e) {
			e.printStackTrace();
		}
		return SOCKET_D;
	}
	/** 检测是否有定时任务  */
	protected boolean isExitTimer(String did) {
		// True if the first device matching did has at least one enabled entry in getTimeInfo; the
		// outer break stops the scan after that device.
		boolean isExit = false;
		try {
			for (int i = 0; i < GlobalData.getSize(); i++) {
				if (GlobalData.getInfo(i).getId().equals(did)) {
					List<TimerInfo> infos = GlobalData.getInfo(i).getTimeInfo();
					for (TimerInfo info : infos) {
						if (info.getSchedinfo().isEnabled()) {
							isExit = true;
							break;
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isExit;
	}
	/**  获取指定设备的延时task */
	protected TimerInfo getTimerDown(String did) {
		TimerInfo timerInfo = null;
		try {
			for (int i = 0; i < GlobalData.getSize(); i++) {
				if (GlobalData.getInfo(i).getId().equals(did)) {
					List<TimerInfo> infos = GlobalData.getInfo(i).getTimeDownInfo();
					for (TimerInfo info : infos) {
						// A countdown entry is one that is enabled and has Remark1 equal to "-1";
						// the first such entry in getTimeDownInfo is returned.
						if (info.getSchedinfo().isEnabled() && info.getSchedinfo().Remark1.equals("-1")) {
							timerInfo = info;
							break;
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timerInfo;
	}
	/** 剩余时间<br/>
	 * 
	 * @return	int[0] int[1] 小时，分钟*/
	protected int[] calcCountDownTime(TimerInfo timerInfo) {
		// 计算剩余时间
		if (timerInfo == null)
			return null;
		TimerTask task = timerInfo.getSchedinfo();
		// endDate starts as the current time and its date fields are then replaced, so seconds and
		// milliseconds stay those of now and the difference comes out in whole minutes.
		Date endDate = new Date();							// 定时任务结束时间
		long nowTime = endDate.getTime();					// 当前时间
		// The subtractions treat the task's year as a full year and its month as 1-based, matching
		// Date's years counted from 1900 and months counted from 0.
		endDate.setYear(task.getYear() - 1900);
		endDate.setMonth(task.getMonth() - 1);
		endDate.setDate(task.getDate());
		endDate.setHours(task.getHour());
		endDate.setMinutes(task.getMinute());
	
		final long LONG_MINUTE = 60 * 1000;
		long endTime = endDate.getTime();					// 结束时间
	
		// One minute is added before integer division. Example: now 10:00:30 and end 11:30 on the
		// same day give 90 minutes, plus 1 gives 91, so the result is {1, 31}. An end two minutes
		// in the past gives -1 minute, so the result is {0, -1}.
		long times = (endTime - nowTime + LONG_MINUTE)/1000/60;
		// 以分钟为单位的时间
		long HOUR_MINUTE = 60;
		return new int[]{(int)(times/HOUR_MINUTE), (int)(times%HOUR_MINUTE)};
	}
	/** 根据device获取设备信息 */
	protected DeviceInfo getDeviceInfoByDid(String did){
		try {
				for(int i=0; i<GlobalData.getSize();i++){
					if(GlobalData.getInfo(i).getId().equals(did))
						return GlobalData.getInfo(i);
				}					
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/** 利用did开启一个activity */
	protected void startAcitivtyWithDid(Class<?> clazz, String did){
		// Uses the key "did", the same key getExtraDid reads.
		Intent intent = new Intent(this, clazz);
		intent.putExtra("did", did);
		startActivity(intent);
	}
	/** 开启activity */
	protected void startAcitivty(Class<Activity> clazz){
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
	}
	/** 
	 * 初始化handler
	 */
	private void initHandler() {
		// Built on the main looper, so every receive method and viewOperator runs on the UI
		// thread.
		handler = new Handler(getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (!useDefaultHandlerHandle) {
					if (callbackListerner != null)
						callbackListerner.viewOperator(msg);
					return false;
				}
				// Negative arg1 values are local events: -3 connect failure, -16 and -17 photo
				// download, -19 photo upload failure. Any other unmatched code goes to
				// callbackListerner if one is set.
				switch (msg.arg1) {
					case -3:	receiveE1_connectFail();										break;
					case 0x01:	receive01_setLoginParam();										break;
					case 0x03:	receive03_userLoginSuccessSend04(msg);							break;
					case 0x05:	receiveCMD05(msg);												break;
					case 0x0D:	receive0D_Send04_GetAllDevice();								break;
					case 0x25:  receiveCMD25();													break;
					case 0x52:   receiveCMD52();													break;
					case 0x9C:	receiveCMD9C();													break;
					case 0x74:
						System.out.println("ParActivity::ARG1_74");
						receive74_doLogin();
						break;
					case 0xFF: receiveCMDFF(msg);												break;
					case -16:receiveLoadPhotoSuccess(msg);				break;
					case -17:	receiveLoadPhotoFail(msg);					break;
					case -19:	receiveUploadPhotoFail(msg);				break;
					default:
						if (callbackListerner != null)
							callbackListerner.viewOperator(msg);
						break;
				}
				return false;
			}
		});
	}
	/**
	 * 自定义回调函数
	 * @param callbackListerner
	 */
	public void setCallbackListerner(OnHandlerCallbackListerner callbackListerner) {
		this.callbackListerner = callbackListerner;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// context and handler are set before super.onCreate, so they exist before the subclass's
		// onCreate body runs.
		context = this;
		initHandler();
		super.onCreate(savedInstanceState);
	}
	@Override
	public void setContentView(int layoutResID) {
		// Wiring the back button after inflation ensures titie_left can be found; layouts set any
		// other way don't get it.
		super.setContentView(layoutResID);
		setBackButtonIfExit();
	}
	private void setBackButtonIfExit() {
		if (findViewById(R.id.titie_left) != null) 
			findViewById(R.id.titie_left).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBackPressed();
				}
			});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// While appExit is set, each restarted activity finishes itself, which closes the back
		// stack one screen at a time.
		if (appExit) {
			finish();
		} else {
			Log.v(" par--onRestart", "onrestart");
			}
	}
	/** 
	 * Activity启动
	 */
	@Override
	protected void onResume() {
		isPause = false;
		// Pairs with the removal in onPause, so this activity receives notifications only while it
		// is in the foreground.
		NotificationCenter.AddNotifyHandler(handler);
		System.out.println("ParActivity:Add handler! " +NotificationCenter.notifyHandlerSize());
		// Screens that set needCheck to false skip the connectivity check and never start a
		// connect here.
		if (needCheck) 
			if (!PublicCmdHelper.getInstance().isConnected())
				initServerConnect();
		super.onResume();
	}
	/** 
	 * Activity挂起
	 */
	@Override
	protected void onPause() {
		isPause = true;
		NotificationCenter.removeNotifyHandler(handler);
		System.out.println("ParActivity::Remove handler! " + NotificationCenter.notifyHandlerSize());
		super.onPause();
	}
	/**
	 * 错误对话框关闭后，跳转到的activity 
	 * @param msg
	 */
	protected void dataErrorBackMainActivity(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (msg != null)
					Util.showToast(context, msg);
				Intent intent = new Intent(context, MainActivity.class);
				// CLEAR_TOP finishes any activities above an existing MainActivity instead of
				// stacking a new one on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
	/** EditText 转 String */
	protected String et2String(EditText et){
		return et.getText().toString();
	}
	/** 周日从首位移到末位，使一周从周一开始 */
	protected String[] rotateWeekToStartMonday(String[] str){
		// Rotates left by one in place and returns the same array: {Sun, Mon, …, Sat} becomes
		// {Mon, …, Sat, Sun}. An empty array throws at str[0].
		String temp = str[0];
		for(int i=0;i<str.length;i++)
			if(i==str.length-1)
				str[i] = temp;
			else
				str[i] = str[i+1];
		return str;
	}
	/** 周相关 b--->i */
	protected int[] booleansToInts(List<Boolean> bools){
		// Entries that are false keep the default 0, so true maps to 1 and false to 0; a null
		// element fails when it is unboxed.
		int [] arr = new int[bools.size()];
		for(int i=0;i<bools.size();i++)
			if(bools.get(i))
				arr[i]=1;
		return arr;
		
	}
	/** 周相关 i--->b */
	protected List<Boolean> intsToBooleans(int[] arr){
		List<Boolean> bools = new ArrayList<Boolean>();
		for(int i=0;i<arr.length;i++)
			bools.add(arr[i]==1?true:false);
		return bools;	
	}
	/**
	 * CMD 0D;请求所有的设备ID 收到0D请求场景列表  *
	 */
	protected void receive0D_Send04_GetAllDevice() {
		CMD04_GetAllDeviceList cmd04 = new CMD04_GetAllDeviceList();
		PublicCmdHelper.getInstance().sendCmd(cmd04);
	}
	/** 
	 * 初始化服务器连接    
	 */
	protected void initServerConnect() {
		// A 20-second watchdog: if the timer is not cancelled first, it closes the progress dialog
		// and handles the timeout as a connection failure.
		TimerTaskHelper.getInstance().startTimer(new java.util.TimerTask() {
			@Override
			public void run() {
				Util.cancelProgressDialog();
				receiveE1_connectFail();
			}
		}, INITSERVER_TIMEOUT, -1L);
		runOnUiThread(new Runnable() {
			public void run() {
				Util.cancelAllDialog();
				Util.showProgressDialog(context, null, getString(R.string.connecting), null);
			}
		});
		// Setting isStop before the interrupt makes the old thread leave its retry loop and skip
		// its failure callback, so a replaced thread cannot trigger another reconnect.
		if (conn != null) {
			conn.isStop = true;
			try {
				conn.interrupt();
			} catch (Exception e) {
			}
			conn = null;
		}
		// The anonymous subclass routes thread failures back into this activity's retry logic.
		conn = new Connect2ServerThread() {
			public void connecteFail() {
				receiveE1_connectFail();
			};
		};
		conn.start();
	}

	public static class Connect2ServerThread extends Thread {
		public boolean isStop = false;

		@Override
		public void run() {
			// On success the watchdog timer is left running; it is cancelled later by the CMD05,
			// CMD25 or failure handlers.
			if (connecting())
				return;
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelProgressDialog();
			// A thread that was stopped because it was replaced exits quietly instead of reporting
			// a failure.
			if (isStop) {
				return;
			}
			connecteFail();
		}

		/** 连接服务器*/
		public boolean connecting() {
			int attempts = 0;
			// Up to three attempts, two seconds apart, each one first releasing the previous
			// thread and socket. If sleep is interrupted, attempts is not incremented, but the
			// interrupting caller has already set isStop, so the loop ends.
			while (attempts < 3 && !isStop) {
				try {
					PublicCmdHelper.getInstance().releaseThread();
					PublicCmdHelper.getInstance().closeSocket();
					// An attempt counts as successful when initConnected returns without throwing.
					PublicCmdHelper.getInstance().initConnected(AppSets.HOST, AppSets.PORT);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					try {
						sleep(2000);
						attempts++;
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
			return false;
		}

		public void connecteFail() {
		}
	}
	/** 
	 * 设置网络获取参数 	 
	 */
	protected void receive01_setLoginParam() {
		System.out.println("NetWorkHelper::CMD01_ServerLoginPermit");
		PublicCmdHelper.getInstance().sendCmd(AppSets.getCMD73(true));
	}
	/**
	 *  收到CMD74，发送登录命令
	 */
	protected void receive74_doLogin() {
			// Logs in with the credentials held in GlobalData.
			CMD02_Login cmd02 = new CMD02_Login(GlobalData.usernameL, GlobalData.passwordL, CMD02_Login.getSystemOffset(), 0);
			PublicCmdHelper.getInstance().sendCmd(cmd02);
	}
	/** 无网络 */
	protected void notNetWork(){
			runOnUiThread(new Runnable() {
				public void run() {
					Util.showAlertDialog(context, getString(R.string.alert), getString(R.string.alert_info), 
							getString(R.string.connect), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									initServerConnect();
									dialog.dismiss();
								}
							}, getString(R.string.cancel), null);
				}
			});
	}
	/** 收到服务器返回下载的用户头像 UI操作*/
	protected void receiveLoadPhotoSuccess(Message msg) {
		initView();
	}
	/** 用户头像下载失败 */
	protected void receiveLoadPhotoFail(Message msg) {
		Util.showToast(context, "下载头像失败");
	}
	/** 用户头像上传成功   */
	protected void receiveUploadPhotoSuccess(Message msg){
		initView();
	}
	/** 用户头像上传失败 */
	protected void receiveUploadPhotoFail(Message msg) {
		Util.showToast(context, "上传头像失败");
	}
	/** 设备头像上次成功 */
	protected void receiveUploadDevicePhotoSuccess(Message msg){}
	/** 设备头像下载成功	 */
	protected void receiveLoadDevicePhotoSuccess(Message msg){}
	/**
	 * 连接服务器失败<br/>
	 * 自动重新连接
	 */
	protected void receiveE1_connectFail() {
		System.out.println("连接失败！！receiveE1_connectFail（）");
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		// Without a network, no automatic retry is made: the user gets a dialog with a manual
		// reconnect, and reconnectCount stays unchanged.
		if (!Util.isNetworkConnected(this)) {
				// 无网络
				notNetWork();
				return; 
		}
		// The timer and dialog are already cleared above; the counter reset lets a later failure
		// start a new series of retries.
		if (reconnectCount > 5) {
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelProgressDialog();
			reconnectCount = 0;
			return;
		}
		reconnectCount += 1;
		initServerConnect();
	}
	/**  收到登陆成功CMD03 发送CMD04[请求设备列表]  */
	protected void receive03_userLoginSuccessSend04(Message msg) {
		CMD04_GetAllDeviceList  cmd04= new CMD04_GetAllDeviceList();
		PublicCmdHelper.getInstance().sendCmd(cmd04);
	}
	/** 收到CMD05，发送 CMD24 */
	protected void receiveCMD05(Message msg) {
		// Only the first device's timers are queried; with no devices, loading ends here and
		// initView runs directly.
		if(GlobalData.getSize() > 0){
			CMD24_QueryTimer cmd24 = new CMD24_QueryTimer(GlobalData.getInfo(0).getId());
			PublicCmdHelper.getInstance().sendCmd(cmd24);
			return;
		}
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		initView();
	}
	/** 收到CMD25 */
	protected void receiveCMD25(){
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		initView();
	}
	/** 客户端收到的自定义通知*/
	protected void receiveCMDFF(Message msg) {
		// The server error code is used as an index into error_code_msg; a code outside the array,
		// or a null object, falls back to the array's last message.
		CMDFF_ServerException serverException = (CMDFF_ServerException) msg.obj;
		String[] errArray = getResources().getStringArray(R.array.error_code_msg);
		try {
			Util.showToast(context, errArray[serverException.getCode()]);
		} catch (Exception e) {
			Util.showToast(context, errArray[errArray.length - 1]);
		}
	}
	/** 显示超时操作对话框 */
	void showDataErrorComfirFinish(){
		// Shows only an OK button, which goes back from this screen.
		Util.showAlertDialog(context, getString(R.string.alert), getString(R.string.alert_info_data_error), 
				getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onBackPressed();
					}
				}, null, null);
	}
	protected String getRes(int id){
		return getText(id).toString();
	}
	/*****************************用做覆写*****************************/
	protected void receiveCMD9C(){}
	protected void receiveCMD52(){}
	/** Handler回调函数*/
	public interface OnHandlerCallbackListerner{
		void viewOperator(Message msg);
	}
	/** 默认初始化UI操作 */
	protected void initView() {}
}
