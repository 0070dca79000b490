/*
 * Second step of password recovery. It takes account, email, verification code and uuid from the
 * previous screen as intent extras, lets the user enter and confirm a new password, and sends
 * CMD64_ForgetPassWithVerifySetup2. If no connection exists, initConnect arms a connect timeout,
 * shows a progress dialog and opens the socket on a background thread. The parent's
 * receive74_doLogin hook then sends the request, so the checked password is kept in the pwd field
 * between the click and that callback. Each reply, server error or back press releases the command
 * thread, closes the socket, cancels the timer and dismisses dialogs.
 */
package com.selsavel.chunghop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.PublicCmdHelper;
import com.valrirex.protocol.app.cmd.client.CMD64_ForgetPassWithVerifySetup2;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.TimerTask;

public class FindPw2Activity extends ParActivity implements View.OnClickListener {
	private ImageView titie_left;
	private EditText edt_regist_pw;
	private EditText edt_regist_pw_again;
	private Button btn_regist;

	private Thread loginThread;
	private String acc;
	private String ema;
	private String code;
	private String pwd;
	private String uuid;
	/**
	 * 30 000 ms, used both as the request timeout and as the connect timeout.
	 */
	private final int TIME_DELAY = 30 * 1000;

	private void findView() {
		titie_left = (ImageView) findViewById(R.id.titie_left);
		titie_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		edt_regist_pw = (EditText) findViewById(R.id.et_pw);
		edt_regist_pw_again = (EditText) findViewById(R.id.et_pw_again);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		btn_regist.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pw2);
		findView();
		// If the intent carries no extras, getExtras returns null and the exception is caught. All
		// four fields then stay null and are passed to the command as null.
		try {
			Bundle b = getIntent().getExtras();
			uuid = b.getString("uuid");
			acc = b.getString("account");
			ema = b.getString("email");
			code = b.getString("code");
		} catch (Exception e) {
			e.printStackTrace();
		}

		needCheck = false;
		setCallbackListerner(viewListerner);
	}

	@Override
	public void onBackPressed() {
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelAllDialog();
		finish();
	}

	OnHandlerCallbackListerner viewListerner = new OnHandlerCallbackListerner() {
		@Override
		public void viewOperator(Message msg) {
			PublicCmdHelper.getInstance().releaseThread();
			PublicCmdHelper.getInstance().closeSocket();
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelAllDialog();
			if (msg.arg1 == 101) {
				Util.showToast(context, getString(R.string.pwd_change_success));
				LoginActivity.isAutoLogin = false;
				Intent it = new Intent(context, LoginActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
				return;
			}
		}
	};

	private void doFindPassword2() {
		Util.showProgressDialog(context, null, getRes(R.string.processing), null);
		// Request timeout: unless a reply or error cancels this timer first, the task moves to the
		// UI thread after TIME_DELAY, stops the timer and the progress dialog, and shows a fixed
		// alert text.
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TimerTaskHelper.getInstance().cancelTimer();
						Util.cancelProgressDialog();
						Util.showAlertDialog(context, "获取失败，服务器无响应。", null, null,
								null, "确定", null);
					}
				});
			}
		}, TIME_DELAY, -1);

		CMD64_ForgetPassWithVerifySetup2 cmd = new CMD64_ForgetPassWithVerifySetup2(
				acc, ema, null, pwd, uuid, code);
		PublicCmdHelper.getInstance().sendCmd(cmd);
	}

	@Override
	protected void receive74_doLogin() {
		doFindPassword2();
	}

	@Override
	protected void receiveCMDFF(Message msg) {
		// Stops the timeout and the dialog and drops the connection before the parent reports the
		// server error.
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		super.receiveCMDFF(msg);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_regist) {
			pwd = et2String(edt_regist_pw);
			String pwd2 = et2String(edt_regist_pw_again);
			if (!Util.isValidCredential(pwd, 4, 12)) {
				Util.showToast(context, getString(R.string.password_illegal));
				return;
			}
			if (pwd.length() <= 0) {
				Util.showToast(context, getString(R.string.password_not_null));
				return;
			}
			if (!pwd.equals(pwd2)) {
				Util.showToast(context,
						getString(R.string.password_again_error));
				return;
			}
			if (PublicCmdHelper.getInstance().isConnected())
				doFindPassword2();
			else
				initConnect();
			return;
		}
	}

	/**
	 * Interrupts the previous connect thread, if any, and forgets it, so only the newest thread is
	 * tracked.
	 */
	private void releaseLoginThread() {
		if (loginThread != null) {
			try {
				loginThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loginThread = null;
		}
	}

	void initConnect() {
		// Connect timeout: after TIME_DELAY it runs the connection-failure handler from the
		// timer's thread.
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {
			@Override
			public void run() {
				receiveE1_connectFail();
			}
		}, TIME_DELAY, -1);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Util.showProgressDialog(context, null,
						getRes(R.string.connecting), null);
			}
		});
		initServerConnect();
	}

	@Override
	protected void initServerConnect() {
		releaseLoginThread();
		loginThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Locking on context serializes connect attempts. The existing command thread and
				// socket are closed first, so initConnected never runs on top of an old socket.
				synchronized (context) {
					PublicCmdHelper.getInstance().releaseThread();
					PublicCmdHelper.getInstance().closeSocket();
					try {
						PublicCmdHelper.getInstance().initConnected(
								AppSets.HOST, AppSets.PORT);
					} catch (Exception e) {
						Log.e("error", null, e);
						// Connection errors are logged and sent down the same failure path as the
						// timeout, from this background thread.
						receiveE1_connectFail();
					}
				}
			}
		});
		loginThread.start();
	}

	@Override
	protected void receiveE1_connectFail() {
		super.receiveE1_connectFail();
	}
}
