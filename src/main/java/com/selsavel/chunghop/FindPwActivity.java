/*
 * First step of password recovery. The user enters account and email and taps the send label,
 * which sends CMD62_ForgetPassWithVerifySetup1, connecting first on a background thread if needed.
 * A reply with arg1 99 carries a CMD63_ServerReturnValidateCode; its uuid is stored and a
 * 59-second resend countdown starts, disabling the send label. The next button needs that uuid and
 * a non-empty code, and passes account, email, code and uuid to FindPw2Activity. A server error
 * for CMD62 or a connection failure stops the countdown, and the CMD62 error also clears the uuid,
 * so a new code must be requested.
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
import android.widget.TextView;

import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.PublicCmdHelper;
import com.valrirex.protocol.app.cmd.client.CMD62_ForgetPassWithVerifySetup1;
import com.valrirex.protocol.app.cmd.server.CMD63_ServerReturnValidateCode;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class FindPwActivity extends ParActivity implements View.OnClickListener {
	private ImageView titie_left;
	private Thread loginThread;
	private EditText edt_email;
	private EditText edt_regist_code;
	private Button btn_next;
	private TextView tv_send_email;
	/**
	 * email and account are captured only when the send label is clicked. FindPw2Activity gets
	 * those values even if the fields are edited later.
	 */
	private String email;
	private String account;
	/**
	 * Stays null until the server returns a code; the next button refuses to go on while it is
	 * null.
	 */
	private String uuid = null;
	private EditText et_account;

	private final int TIME_DELAY = 30 * 1000;

	private void findView() {
		titie_left = (ImageView) findViewById(R.id.titie_left);
		titie_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		edt_email = (EditText) findViewById(R.id.edt_email);
		et_account = (EditText) findViewById(R.id.et_account);
		tv_send_email = (TextView) findViewById(R.id.tv_send_email);
		tv_send_email.setOnClickListener(this);
		edt_regist_code = (EditText) findViewById(R.id.edt_regist_code);
		btn_next = (Button) findViewById(R.id.btn_regist);
		btn_next.setOnClickListener(this);
	}

	/**
	 * Separate from TimerTaskHelper's timer: it drives only the resend label, ticking every
	 * durationTime milliseconds.
	 */
	private Timer resendTimer;
	private int durationTime = 1000;
	private short resendCountdown = 59;

	/**
	 * The first tick comes after 1000 ms, and each tick runs on the UI thread. Starting from 59,
	 * the label shows 59s down to 1s over 59 ticks; the 60th tick restores the get-code text and
	 * cancels the timer. Any earlier countdown is cancelled first, so a second reply restarts from
	 * 59.
	 */
	private void startResendCountdown() {
		cancelResendCountdown();
		tv_send_email.setClickable(false);
		resendTimer = new Timer();
		resendTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (resendCountdown > 0) {
							tv_send_email.setText((int) resendCountdown + "s"
									+ getRes(R.string.re_send_phone));
							--resendCountdown;
						} else {
							resendCountdown = 59;
							tv_send_email.setText(getRes(R.string.get_vercode));
							cancelResendCountdown();
						}
					}
				});
			}
		}, durationTime, durationTime);
	}

	/**
	 * Resets the counter to 59 and makes the label clickable again. It can be called whether or
	 * not a countdown is running; cancelling a java.util.Timer also drops its pending ticks.
	 */
	private void cancelResendCountdown() {
		resendCountdown = 59;
		tv_send_email.setClickable(true);
		if (resendTimer != null)
			resendTimer.cancel();
		resendTimer = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pw);
		findView();

		needCheck = false;
		setCallbackListerner(viewListerner);

		tv_send_email.setText(getRes(R.string.get_vercode));
	}

	@Override
	public void onBackPressed() {
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		cancelResendCountdown();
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
			if (msg.arg1 == 99) {
				CMD63_ServerReturnValidateCode re = (CMD63_ServerReturnValidateCode) msg.obj;
				uuid = re.getUuid();
				startResendCountdown();
				Util.showToast(context, getString(R.string.code_be_send));
				return;
			}
		}
	};

	private void doFindPassword(String email, String account) {
		Util.showProgressDialog(context, null, getRes(R.string.processing),
				null);
		// Request timeout: unless a reply or error cancels this timer first, after TIME_DELAY it
		// dismisses the progress dialog on the UI thread and shows the timeout alert.
		TimerTaskHelper.getInstance().startTimer(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TimerTaskHelper.getInstance().cancelTimer();
						Util.cancelProgressDialog();
						Util.showAlertDialog(context,
								getString(R.string.timeout), null, null, null,
								getString(R.string.ok), null);
					}
				});
			}
		}, TIME_DELAY, -1);

		CMD62_ForgetPassWithVerifySetup1 cmd = new CMD62_ForgetPassWithVerifySetup1(
				account, email, null);
		PublicCmdHelper.getInstance().sendCmd(cmd);
	}

	@Override
	protected void receive74_doLogin() {
		doFindPassword(email, account);
	}

	@Override
	protected void receiveCMDFF(Message msg) {
		TimerTaskHelper.getInstance().cancelTimer();
		Util.cancelProgressDialog();
		PublicCmdHelper.getInstance().releaseThread();
		PublicCmdHelper.getInstance().closeSocket();
		// msg.obj is cast without a type check, so it must be a CMDFF_ServerException. Only an
		// error for the CMD62 command clears the uuid and stops the countdown; other errors leave
		// both as they are.
		CMDFF_ServerException e = (CMDFF_ServerException) msg.obj;
		if (e.getCMDCode() == CMD62_ForgetPassWithVerifySetup1.Command) {
			uuid = null;
			cancelResendCountdown();
		}
		super.receiveCMDFF(msg);
	}

	@Override
	public void onClick(View v) {
		// Next: with no uuid yet, the user is told to request a code first, and an empty code is
		// rejected. The code is not checked against the server before moving on.
		if (v == btn_next) {
			if (uuid == null) {
				Util.showToast(this, getString(R.string.do_get_code));
				return;
			}
			String code = et2String(edt_regist_code);
			if (code.length() > 0) {
				Intent it = new Intent(this, FindPw2Activity.class);
				it.putExtra("account", account);
				it.putExtra("email", email);
				it.putExtra("code", code);
				it.putExtra("uuid", uuid);
				startActivity(it);
			} else {
				Util.showToast(context, getString(R.string.code_not_null));
			}
			return;
		}
		if (v == tv_send_email) {
			// Values are not trimmed. The email check only needs a non-empty value containing an
			// at sign, so for example a@ passes.
			email = et2String(edt_email);
			account = et2String(et_account);
			if (account.length() <= 0) {
				Util.showToast(this, getString(R.string.account_not_null));
				return;
			}
			if (email.length() <= 0 || !email.contains("@")) {
				Util.showToast(context, getString(R.string.email_error));
				return;
			}
			if (PublicCmdHelper.getInstance().isConnected())
				doFindPassword(email, account);
			else
				initConnect();
			return;
		}
	}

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
		// Connect timeout: runs the failure handler after TIME_DELAY; in this class that handler
		// also stops the resend countdown.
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
				// Serialized on context. Closes any existing command thread and socket before
				// connecting to AppSets.HOST and AppSets.PORT.
				synchronized (context) {
					PublicCmdHelper.getInstance().releaseThread();
					PublicCmdHelper.getInstance().closeSocket();
					try {
						PublicCmdHelper.getInstance().initConnected(
								AppSets.HOST, AppSets.PORT);
					} catch (Exception e) {
						Log.e("error", null, e);
						receiveE1_connectFail();
					}
				}
			}
		});
		loginThread.start();
	}

	@Override
	protected void receiveE1_connectFail() {
		// Cancels the countdown before the parent's failure handling, so the send label becomes
		// clickable again.
		cancelResendCountdown();
		super.receiveE1_connectFail();
	}
}
