/*
 * Lets a logged-in user change their password. A click checks the three fields, then sends a
 * CMD58_ChangePwd with the current user name from PublicCmdHelper, the new password and the old
 * one. The reply comes back through the handler callback set in onCreate. On arg1 89 that callback
 * reports success, turns off LoginActivity auto-login and returns to LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP. XMAutoBindView binds the views from the @FindView fields, so bindViews
 * must run after setContentView.
 */
package com.selsavel.chunghop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selsavel.chunghop.annotation.FindView;
import com.selsavel.chunghop.annotation.XMAutoBindView;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.PublicCmdHelper;
import com.valrirex.protocol.app.cmd.client.CMD58_ChangePwd;
import com.xm.codetection.util.Util;

public class ChangePwdActivity extends ParActivity implements View.OnClickListener
{

    @FindView(isSelfClickListener = true)
    private Button   btn_change;

    @FindView(id = R.id.et_oldPwd)
    private EditText et_oldPwd;

    @FindView(id = R.id.et_newPwd)
    private EditText et_newPwd;

    @FindView(id = R.id.et_newAgain)
    private EditText et_newAgain;

    /**
     * Handles any click routed here without checking which view was clicked. All three inputs are
     * trimmed first, so an old password made only of spaces counts as empty. The checks run in
     * order and stop at the first failure with a toast. The command is sent only when the
     * confirmation matches; otherwise the mismatch toast at the end is shown.
     */
    @Override
    public void onClick(View v)
    {
        String oldPw = et2String(et_oldPwd).trim();
        String newPw = et2String(et_newPwd).trim();
        String ckNewPw = et2String(et_newAgain).trim();

        if (oldPw.length() <= 0)
        {
            Util.showToast(context, getString(R.string.password_not_null));
            return;
        }
        if (!Util.isValidCredential(newPw, 4, 12))
        {
            Util.showToast(context, getString(R.string.new_password_illegal));
            return;
        }
        if (newPw.length() <= 0)
        {
            Util.showToast(context, getString(R.string.new_pwd_not_null));
            return;
        }
        if (newPw.equals(ckNewPw))
        {
            PublicCmdHelper.getInstance().sendCmd(
                    new CMD58_ChangePwd(PublicCmdHelper.getInstance().userInfo.getName(), newPw, oldPw));
            return;
        }
        Util.showToast(context, getString(R.string.password_again_error));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        XMAutoBindView.bindViews(this);
        setCallbackListerner(new OnHandlerCallbackListerner()
        {
            @Override
            public void viewOperator(Message msg)
            {
                // Messages with any other arg1 are ignored. Setting isAutoLogin to false stops
                // LoginActivity's onStart from logging straight back in with the old saved
                // password.
                if (msg.arg1 == 89)
                {
                    Util.showToast(context, getString(R.string.change_pwd_success));
                    LoginActivity.isAutoLogin = false;
                    Intent it = new Intent(context, LoginActivity.class);
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                    return;
                }
            }
        });
    }

}
