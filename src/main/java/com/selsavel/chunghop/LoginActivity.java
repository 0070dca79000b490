/*
 * Login entry screen. It restores saved credentials and sets up PublicCmdHelper with the host,
 * port, three device types and a CMDReceiveListenerImpl. It logs in either on a button click or on
 * its own in onStart. A login click stores the credentials in GlobalData and starts the parent's
 * server connection, and the parent's callbacks then drive the sequence. On login success the
 * preferences are saved. On CMD05 the first device's timers are queried if any device exists, and
 * MainActivity opens after CMD25, or at once when there are no devices. Server errors close the
 * connection and dismiss the progress dialog.
 */
package com.selsavel.chunghop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selsavel.chunghop.activity.MainActivity;
import com.selsavel.chunghop.devices.AirControlDevice;
import com.selsavel.chunghop.devices.OSocketDevice;
import com.selsavel.chunghop.devices.TSocketDevice;
import com.selsavel.chunghop.global.AppSets;
import com.selsavel.chunghop.global.CMDReceiveListenerImpl;
import com.selsavel.chunghop.global.GlobalData;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.PublicCmdHelper;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.common.device.CommonDevice;
import com.xm.codetection.util.SPUtil;
import com.xm.codetection.util.TimerTaskHelper;
import com.xm.codetection.util.Util;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends ParActivity implements View.OnClickListener {

    private EditText edt_name;

    private EditText edt_pw;

    private Button btn_login;

    private Button btn_regist;

    private CheckBox cb_remember;

    private TextView tv_forget_pw;
 
    /**
     * Static so other screens can switch it off. The password screens set it to false, so
     * returning here does not log in on its own with the stored password.
     */
    public static boolean isAutoLogin = true;

    private String    account;
    private String    password;

    private void findView()
    {
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_pw = (EditText) findViewById(R.id.edt_pw);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_regist = (Button) findViewById(R.id.btn_regist);
        tv_forget_pw = (TextView) findViewById(R.id.tv_forget_pw);

        btn_login.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        tv_forget_pw.setOnClickListener(this);
        cb_remember = (CheckBox) findViewById(R.id.ckb_remember);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        // Any language string containing zh marks the app as Chinese.
        AppSets.isChinese = Util.getLanguaue(LoginActivity.this).contains("zh");
        // 已有任务时又从桌面启动, 关闭这个多余的实例
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            // Only a launcher MAIN intent closes the extra instance; other intents that reach a
            // non-root instance go on to set up the screen.
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN))
            {
                finish();
                return;
            }
        }

        // findView must run before initData, which fills the bound views from the preferences.
        findView();
        initData();

        needCheck = false;
        {
            // Registers the three device types with the command helper; init runs on every
            // creation of this screen.
            List<CommonDevice> deviceList = new ArrayList<CommonDevice>();
            deviceList.add(new OSocketDevice());
            deviceList.add(new TSocketDevice());
            deviceList.add(new AirControlDevice());
            PublicCmdHelper.getInstance().init(AppSets.HOST, AppSets.PORT, false, false, deviceList,
                            new CMDReceiveListenerImpl());
        }
        PublicCmdHelper.getInstance().SEND_CMD8_SLEEP_TIME = 1000;

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_login:
                // Inputs are taken untrimmed, unlike in the password change screen.
                account = edt_name.getText().toString();
                password = edt_pw.getText().toString();
                if (account.length() <= 0)
                {
                    Util.showToast(context, getString(R.string.account_not_null));
                    return;
                }
                if (password.length() <= 0)
                {
                    Util.showToast(context, getString(R.string.password_not_null));
                    return;
                }
                // Stored in GlobalData before initServerConnect. This class does not override that
                // method, so the parent's connection logic runs.
                GlobalData.usernameL = account;
                GlobalData.passwordL = password;
                initServerConnect();
                break;
            case R.id.btn_regist:
                startActivity(new Intent(this, RegistActivity.class));
                break;
            case R.id.tv_forget_pw:
                startActivity(new Intent(this, FindPwActivity.class));
                break;
            default:
                break;
        }
    }

    private void cancelProgressDialog()
    {
        Util.cancelProgressDialog();
        TimerTaskHelper.getInstance().cancelTimer();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Skipped while the app is exiting; onResume then finishes the screen.
        if (appExit) return;
        String pwd = et2String(edt_pw);
        // Auto-login needs both the static flag and a non-empty password field, and initData fills
        // that field only when remember is checked. With a live connection it goes straight to the
        // login-success path with a null message; otherwise the login button's click handler does
        // the full check and connect. Example: remember checked and isAutoLogin true means a login
        // on each start. Without auto-login, a password that is not remembered is cleared on every
        // start.
        if (isAutoLogin && pwd.length() > 0)
        {
            if (PublicCmdHelper.getInstance().isConnected())
                receive03_userLoginSuccessSend04(null);
            else
                btn_login.performClick();
        }
        else if (!cb_remember.isChecked()) 
            edt_pw.setText("");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Uses up the appExit flag: resets it and finishes this screen.
        if(appExit)
        {
            appExit = false;
            finish();
            return;
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    protected void initView()
    {

    }

    private void initData()
    {
        // Device information from any earlier session is cleared before the saved login fields are
        // restored.
        GlobalData.clearDeviceInfos();
        boolean isRemember = SPUtil.getBoolean(context, AppSets.KEY_remember, false);
        cb_remember.setChecked(isRemember);
        edt_name.setText(SPUtil.getString(context, AppSets.KEY_username, ""));
        if (cb_remember.isChecked())
        {
            edt_pw.setText(SPUtil.getString(context, AppSets.KEY_password, ""));
        }
    }

    /* (non-Javadoc)
     * @see com.selsavel.chunghop.ParActivity#receive03_userLoginSuccessSend04()
     */
    @Override
    protected void receive03_userLoginSuccessSend04(Message msg)
    {
        // Preferences are written before the parent's handling goes on; this also runs when
        // onStart calls in with a null message.
        remember();
        super.receive03_userLoginSuccessSend04(msg);
    }
    
    @Override
    protected void receiveCMD05(Message msg)
    {
        // With at least one device, MainActivity waits for the timer query reply handled in
        // receiveCMD25; with zero devices it opens at once. Only device 0's timers are queried.
        if(GlobalData.getSize() > 0)
        {
            CMD24_QueryTimer cmd = new CMD24_QueryTimer(GlobalData.getInfo(0).getId());
            PublicCmdHelper.getInstance().sendCmd(cmd);
        }
        else 
        {

            cancelProgressDialog();
            startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }
    
    
    @Override
    protected void receiveCMD25()
    {
        // Ends the login sequence started by the timer query in receiveCMD05.
        cancelProgressDialog();
        startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
    
    @Override
    protected void receiveCMD52()
    {
        super.receiveCMD52();
    }

    /* (non-Javadoc)
     * @see com.selsavel.chunghop.ParActivity#receiveCMDFF(android.os.Message)
     */
    @Override
    protected void receiveCMDFF(Message msg)
    {
        // Every error drops the connection and closes the dialog; only a message carrying a
        // CMDFF_ServerException goes to the parent for reporting.
        PublicCmdHelper.getInstance().releaseThread();
        PublicCmdHelper.getInstance().closeSocket();
        cancelProgressDialog();
        if(msg.obj != null && msg.obj instanceof CMDFF_ServerException)
            super.receiveCMDFF(msg);
        cancelProgressDialog();
    }

    /**
     * 
     * 记住用户密码
     */
    private synchronized void remember()
    {
        // The remember checkbox sets both the auto-login key and the remember key. The username is
        // saved every time; the password is saved only when remembered and is otherwise replaced
        // with an empty string.
        SPUtil.getEditor(context).putBoolean(AppSets.KEY_atuoLogin, cb_remember.isChecked()).putBoolean(AppSets.KEY_remember, cb_remember.isChecked())
                .putString(AppSets.KEY_username, edt_name.getText().toString()).putString(AppSets.KEY_password, cb_remember.isChecked() ? edt_pw.getText().toString() : "").commit();

    }

    @Override
    public void onBackPressed()
    {
        // Back ends the whole process with System.exit instead of only finishing the activity.
        System.exit(0);
    }

}
