/*
 * Registration screen that connects to the server and sends a registration request built from the
 * form fields. onClick validates the name, password, email and terms state, copies them into
 * fields and calls initConnect. initConnect arms a 30-second timeout, shows a cancellable spinner
 * and starts a single background connect on loginThread. The overridden receive74_doLogin sends
 * CMD0A_Register from those fields. viewListerner, registered as the callback, handles arg1 11 by
 * closing the connection, saving the credentials and returning to LoginActivity. Server error
 * messages also close the socket and timer before the inherited handling runs.
 */
package com.selsavel.chunghop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.PublicCmdHelper;
import com.valrirex.protocol.app.cmd.client.CMD0A_Register;
import com.xm.codetection.util.SPUtil;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.TimerTask;

public class RegistActivity extends ParActivity implements View.OnClickListener {
	private EditText et_name, edt_regist_email, edt_regist_pw;
	private Button btn_regist;
	/**
	 * btn1's selected state records agreement to the terms; btn2 toggles it as well, and btn3
	 * opens AgreeTCActivity.
	 */
	private Button btn1, btn2, btn3;

	private void findView() {
		et_name = (EditText) findViewById(R.id.edt_regist_name);
		edt_regist_email = (EditText) findViewById(R.id.edt_regist_tel);
		edt_regist_pw = (EditText) findViewById(R.id.et_regist_pw);

		btn_regist = (Button) findViewById(R.id.btn_regist);
		btn_regist.setOnClickListener(this);

		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist2);
		needCheck = false;
		findView();
		// Without this registration, the arg1 11 success message would have no handler here.
		setCallbackListerner(viewListerner);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Leaving the screen closes any connection opened for registration.
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		super.onBackPressed();
	}

	/**
	 * Measured from initConnect and covering both the connect and the register reply.
	 */
	private final int DELAY_SERVER_TIMEOUT = 30 * 1000;// 30秒连接超时时间

	/**
	 * Kept so that a new connect or a cancelled spinner can interrupt the previous attempt.
	 */
	private Thread loginThread;// 用于连接服务器的线程
	ParActivity.OnHandlerCallbackListerner viewListerner = new ParActivity.OnHandlerCallbackListerner() {

		@Override
		public void viewOperator(Message msg) {
			// 接收到服务器信息后的界面操作
			switch (msg.arg1) {
			case 11:// 注册成功
				// Registration is done, so the socket, timeout and spinner are all released before
				// leaving.
				PublicCmdHelper.getInstance().releaseThread();
				PublicCmdHelper.getInstance().closeSocket();
				TimerTaskHelper.getInstance().cancelTimer();
				Util.cancelProgressDialog();
				// Stores the new account with remember on and auto-login off, so LoginActivity has
				// the saved name and password without logging in automatically.
				SPUtil.getEditor(context).putBoolean(AppSets.KEY_atuoLogin, false)
						.putBoolean(AppSets.KEY_remember, true)
						.putString(AppSets.KEY_username, register_username)
						.putString(AppSets.KEY_password, register_pwd).commit();
				Toast.makeText(context,
						getString(R.string.register_success), Toast.LENGTH_LONG)
						.show();

				LoginActivity.isAutoLogin = false;// false：不自动登录
				Intent intent1 = new Intent(context, LoginActivity.class);
				// Activities above an existing LoginActivity, this one included, are finished
				// instead of a second copy being stacked.
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 页面栈顶
				startActivity(intent1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 结束连接线程
	 */
	private void releaseLoginThread() {
		if (loginThread != null) {
			try {
				// Interrupt only signals the thread; callers that need the socket closed do that
				// separately.
				loginThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loginThread = null;
		}
	};

	/** 首先初始化连接，再初始化服务 **/
	void initConnect() {
		// Armed first, so even a connect call that never returns ends in receiveE1_connectFail
		// after 30 s.
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {// 1.先打开超时计时
					@Override
					public void run() {
						receiveE1_connectFail();
					}
				}, DELAY_SERVER_TIMEOUT, -1);

		runOnUiThread(new Runnable() {// 2.后初始化连接
					@Override
					public void run() {
						Util.showProgressDialog(context, null,
								getString(R.string.connecting),
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										PublicCmdHelper.getInstance()
												.releaseThread();
										PublicCmdHelper.getInstance()
												.closeSocket();
										TimerTaskHelper.getInstance()
												.cancelTimer();
										releaseLoginThread();// 结束这个线程就相当于结束了连接线程
									}
								});
					}
				});

		initServerConnect();
	}

	@Override
	protected void initServerConnect() {
		// Only one connect thread is kept; the previous one is interrupted before a new one
		// starts.
		releaseLoginThread();
		loginThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Locking on context makes a newer thread wait until an older one's
				// close-and-connect sequence has returned, so these threads do not use the shared
				// PublicCmdHelper connection at the same time.
				synchronized (context) {
					PublicCmdHelper.getInstance().releaseThread();
					PublicCmdHelper.getInstance().closeSocket();
					try {
						// A single attempt with no retry loop: any exception goes straight to
						// receiveE1_connectFail while the lock is still held.
						PublicCmdHelper.getInstance().initConnected(
								AppSets.HOST, AppSets.PORT);
					} catch (Exception e) {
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

	private String register_username, register_pwd, register_email;

	@Override
	protected void receive74_doLogin() {// 发送注册信息
		// The phone ID is sent as an empty string. The three fields are assigned in onClick just
		// before initConnect, so a click-started attempt sends the values that were validated.
		try {// 用户，密码，PhoneID，email
			PublicCmdHelper.getInstance().sendCmd(
					new CMD0A_Register(register_username, register_pwd, "",
							register_email));
		} catch (Exception e) {
			// A failed send ends the attempt: timeout and spinner are cleared, and the toast is
			// posted through runOnUiThread.
			TimerTaskHelper.getInstance().cancelTimer();
			Util.cancelProgressDialog();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Util.showToast(context, getText(R.string.login_register_fail)
							.toString());
				}
			});
			e.printStackTrace();
		}
	}

	/** 处理服务器异常信息 **/
	@Override
	protected void receiveCMDFF(Message msg) {
		// The connection is closed before the inherited handler shows the error, so a rejected
		// registration leaves no socket open.
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		super.receiveCMDFF(msg);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_regist) {
			// All inputs are trimmed, so a name made only of spaces counts as empty.
			String pwsd = et2String(edt_regist_pw).trim();
			String email = et2String(edt_regist_email).trim();
			String username = et2String(et_name).trim();

			// 对用户名和密码进行检测
			if (username.length() <= 0) {
				Util.showToast(context, getString(R.string.account_not_null));
				return;
			}

			// Length bounds are passed to Util.isValidCredential: 2 to 12 for the name, 4 to 12
			// for the password.
			if (!Util.isValidCredential(username, 2, 12)) {
				Util.showToast(context, getString(R.string.account_not_legal));
				return;
			}
			if (!Util.isValidCredential(pwsd, 4, 12)) {
				Util.showToast(context, getString(R.string.password_illegal));
				return;
			}
			// Only presence and an '@' are checked; for example, "a@" passes.
			if (email.length() <= 0 || !email.contains("@")) {// 邮箱不为空，并且需要包含@
				Util.showToast(context, getString(R.string.email_error));
				return;
			}
			// Registration is refused until btn1 is selected.
			if (btn1.isSelected() == false) {
				Util.showToast(context, getString(R.string.agree_TC));// 请阅读用户服务条款
				return;
			}
			// Values are copied into fields because receive74_doLogin reads them later, after the
			// connection is made.
			if (pwsd.length() > 0) {
				register_username = username;
				register_email = email;
				register_pwd = pwsd;
				initConnect();
			} else {
				Util.showToast(context, getString(R.string.password_not_null));
			}
		} else if (btn1 == v || btn2 == v) {
			// Both buttons flip the same btn1 state, so tapping either toggles agreement.
			btn1.setSelected(!btn1.isSelected());
		} else if (btn3 == v) {
			startActivity(new Intent(RegistActivity.this,
					AgreeTCActivity.class));
		}
	}

	@Override
	protected void initView() {
	}

}
