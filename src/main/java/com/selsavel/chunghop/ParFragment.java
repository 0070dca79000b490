/*
 * Base fragment that runs the client side of the server connect-and-login handshake and passes
 * server messages on to screens built on it. A main-looper Handler is registered with
 * NotificationCenter only between onResume and onPause, and it dispatches on msg.arg1. A permit
 * reply sends CMD73. The 0x74 reply sends the stored credentials. Login success or 0x0D requests
 * the full device list, and the device-list replies stop the timeout and call initView. Connecting
 * runs on a background thread under a 20-second timer, and failures loop back through
 * receiveE1_connectFail for a limited number of reconnects.
 */
package com.selsavel.chunghop;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.NotificationCenter;
import com.selsavel.network.PublicCmdHelper;
import com.valrirex.protocol.app.cmd.client.CMD02_Login;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.TimerTask;

public class ParFragment extends Fragment {
	protected Context context;
	private Handler handler;
	private OnHandlerCallbackListerner callbackListerner;
	/**
	 * The timer is cancelled in receiveCMD25, receiveCMD05 and receiveE1_connectFail, and after
	 * the connect thread runs out of attempts.
	 */
	static public final int INITSERVER_TIMEOUT = 20 * 1000; //超时20秒
	private Connect2ServerThread connect2ServerThread;
	/**
	 * Volatile because the timeout task reads it on the timer's thread; once onDestroy sets it, a
	 * pending timeout no longer starts a reconnect.
	 */
	private volatile boolean destroyed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		destroyed = false;
		// initHandler needs getActivity() for the main looper, which is available here because
		// onCreate runs after the fragment is attached.
		initHandler();
		context = getActivity();
	}

	@Override
	public void onStart() {
		View vw = getView();
		vw.findViewById(R.id.bg);//没用
		vw.findViewById(R.id.login_bg);
		super.onStart();
	};

	@Override
	public void onResume() {
		Util.logSE("Frament: onResume!");
		// The handler is null after onDestroy. Registering only while resumed means server
		// messages reach this fragment only while it is in the foreground.
		if (handler != null) {
			NotificationCenter.AddNotifyHandler(handler);
		}
		// Resuming with no live socket starts a fresh connect, which also restarts the timeout and
		// the progress dialog.
		if (!PublicCmdHelper.getInstance().isConnected()) {
			initServerConnect();
		}
		super.onResume();
	};

	@Override
	public void onPause() {
		Util.logSE("Frament: onPause!");
		if (handler != null) {
			NotificationCenter.removeNotifyHandler(handler);
		}
		super.onPause();
	};

	@Override
	public void onDestroy() {
		destroyed = true;
		// isStop is set before the interrupt because an interrupted sleep is caught inside the
		// loop, and only the flag then ends it without calling receiveE1_connectFail.
		if (connect2ServerThread != null) {
			connect2ServerThread.isStop = true;
			try {
				connect2ServerThread.interrupt();
			} catch (Exception e) {
			}
		}
		// With the handler nulled, later onResume and onPause calls skip NotificationCenter.
		handler = null;
		super.onDestroy();
	}

	public void setCallbackListerner(OnHandlerCallbackListerner listerner) {
		this.callbackListerner = listerner;
	}

	/**
	 * 获取网络请求的返回值，并且处理
	 **/
	public interface OnHandlerCallbackListerner {
		public void viewOperator(Message msg);
	}

	private void initHandler() {
		handler = new Handler(getActivity().getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				// arg1 holds the command number in decimal, matching the hex in each method name;
				// for example, 116 is 0x74 and 37 is 0x25. Codes not listed go straight to the
				// callback.
				switch (msg.arg1) {
				case -3: // 连接失败
					receiveE1_connectFail();
					break;
				case 1:
					receive01_setLoginParam();
					break;
				case 3:
					receive03_userLoginSuccessSend04();
					break;
				case 13:
					receive0D_Send04_GetAllDevice();
					break;
				case 37:
					receiveCMD25();
					break;
				case 116:
					System.out.println("ParActivity::ARG1_74");
					receive74_doLogin();
					break;
				case 5:
					receiveCMD05(msg);
					break;
				case 124:
					receiveCMD7C();
					break;
				// Because receiveCMDFF runs first, the toast appears before the callback sees the
				// same message.
				case 255:
					receiveCMDFF(msg);
					// 服务器异常消息同样交给回调处理
				default:
					if (callbackListerner != null) {
						callbackListerner.viewOperator(msg);
					}
					break;
				}
			}
		};
	}

	/**
	 * 显示服务器返回的错误信息
	 * 
	 * @param msg
	 */
	void receiveCMDFF(Message msg) {
		CMDFF_ServerException obj = (CMDFF_ServerException) msg.obj;
		// The server code is used directly as an index. A code outside the array (for example 12
		// with 10 entries) or a null obj throws, and the catch shows the last entry, array[9].
		String array[] = getResources().getStringArray(R.array.error_code_msg);
		try {
			Util.showToast(context, array[obj.getCode()]);
		} catch (Exception e) {
			Util.showToast(context, array[array.length - 1]);
		}
	}

	/**
	 * 接收到设备列表
	 */
	void receiveCMD25() {
		// The device list ends the handshake, so the timeout and spinner from initServerConnect
		// are cleared before subclasses redraw through initView.
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		initView();
	}

	/**
	 * 请求全部设备列表
	 */
	void receive0D_Send04_GetAllDevice() {
		CMD04_GetAllDeviceList cmd = new CMD04_GetAllDeviceList();
		PublicCmdHelper.getInstance().sendCmd(cmd);
	}

	/**
	 * 收到05命令后取消超时和进度框，刷新界面
	 */
	void receiveCMD05(Message msg) {
		// Same completion path as receiveCMD25; msg is not read.
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		initView();
	}

	/**
	 * Hook for subclasses; the base version draws nothing.
	 */
	protected void initView() {
	};

	/**
	 * 用于接收上传设备照片成功消息,子类应该覆盖此方法
	 * 
	 * @param msg
	 */
	void receiveUploadDevicePhotoSuccess(Message msg) {
	}

	/**
	 * 用于接收下载设备照片成功消息,子类应该覆盖此方法
	 * 
	 * @param msg
	 */
	void receiveLoadDevicePhotoSuccess(Message msg) {
	};

	void receiveCMD7C() {
	};

	/**
	 * Counts reconnects started from receiveE1_connectFail; it goes back to zero when the limit is
	 * reached.
	 */
	int reconnectCount = 0;

	/**
	 * 处理链接断开的问题
	 */
	void receiveE1_connectFail() {
		System.out
				.println("连接失败！！receiveE1_connectFail（）");

		// The connection is torn down first, so a retry or a later manual reconnect starts from a
		// closed socket.
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();

		if (!Util.isNetworkConnected(getActivity())) {// 先判断网络是否打开，若没有打开则等网络打开之后重新连接
			notNetWork();
			return;
		}

		// The check comes before the increment. Failures one to six raise the count to 6 and
		// reconnect; the seventh sees 6 > 5, resets it to 0 and stops without retrying.
		if (reconnectCount > 5) {
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelProgressDialog();
			reconnectCount = 0;
			return;
		} else {
			reconnectCount++;
		}

		initServerConnect();
	};

	void notNetWork() {
		// receiveE1_connectFail can run on the timer or connect thread, so the alert is posted to
		// the UI thread; its connect button calls initServerConnect again.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Util.showAlertDialog(context, "警告",
						"网络没有打开，请手动打开后重新连接", "连接", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								initServerConnect();
								dialog.dismiss();
							}
						}, "取消", null);
			}
		});
	}

	/**
	 * 开启超时计时并在新线程中连接服务器
	 */
	void initServerConnect() {
		final FragmentActivity activity = getActivity();
		// A detached fragment has no activity to host the dialog, so nothing is started.
		if (activity == null)
			return;
		// The timeout is armed before the thread starts, so a connect that hangs or a handshake
		// that never completes still ends in receiveE1_connectFail after 20 s.
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {
			@Override
			public void run() {
				if (destroyed)
					return;
				Util.cancelProgressDialog();// 取消菊花框
				receiveE1_connectFail();
			}
		}, INITSERVER_TIMEOUT, -1); // 用于判断通信是否超时的算法
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Util.cancelAllDialog();
				Util.showProgressDialog(context, null, "连接中...", null);
			}
		});
		// The previous connect thread is stopped so that two threads do not open sockets at the
		// same time.
		if (connect2ServerThread != null) {
			connect2ServerThread.isStop = true;
			try {
				connect2ServerThread.interrupt();
			} catch (Exception e) {
			}
			connect2ServerThread = null;
		}
		connect2ServerThread = new Connect2ServerThread();
		connect2ServerThread.start();
	}

	/**
	 * Tries initConnected up to three times, two seconds apart. A successful call returns at once
	 * and leaves the timer running until the login replies arrive.
	 */
	class Connect2ServerThread extends Thread {
		public boolean isStop = false;

		public void run() {
			int i = 0;
			while (i < 3 && !isStop) {
				try {
					PublicCmdHelper.getInstance().releaseThread();
					PublicCmdHelper.getInstance().closeSocket();
					PublicCmdHelper.getInstance().initConnected(AppSets.HOST,
							AppSets.PORT);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Thread.sleep(1000 * 2);
					i++;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// Reached after three failed attempts or after a stop. Timer and spinner are cleared
			// in both cases, but only the failed case reports a connection failure.
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelProgressDialog();
			if (isStop)
				return;
			receiveE1_connectFail();
		}
	}

	void receive01_setLoginParam() {
		System.out.println("NetWorkHelper::CMD01_ServerLoginPermit");
		PublicCmdHelper.getInstance().sendCmd(AppSets.getCMD73(true));
	}
	

	/**
	 * 发送用户名密码
	 */
	void receive74_doLogin() {
		// Credentials come from GlobalData.usernameL and passwordL, which must be set before
		// connecting; the last argument is passed as 0.
		CMD02_Login cmd = new CMD02_Login(GlobalData.usernameL,GlobalData.passwordL,
				CMD02_Login.getSystemOffset(), 0);
		PublicCmdHelper.getInstance().sendCmd(cmd);
	}

	/**
	 * 用户登录成功，请求全部设备列表
	 */
	void receive03_userLoginSuccessSend04() {
		CMD04_GetAllDeviceList cmd = new CMD04_GetAllDeviceList();
		PublicCmdHelper.getInstance().sendCmd(cmd);
	}

}
