/*
 * Checks under Robolectric that the login screen opens with its name, password, remember, login,
 * register and forgotten-password views shown, and that pressing login with nothing typed is
 * refused with a toast.
 */
package com.selsavel.chunghop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selsavel.chunghop_eight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void startsWithItsFieldsAndButtonsAndAsksForTheAccount() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        for (int id : new int[]{R.id.edt_name, R.id.edt_pw, R.id.ckb_remember, R.id.btn_login,
                R.id.btn_regist, R.id.tv_forget_pw})
            assertTrue(activity.findViewById(id).isShown());

        activity.findViewById(R.id.btn_login).performClick();
        // Both fields are still empty, so the latest toast must be the account_not_null message.
        assertEquals(activity.getString(R.string.account_not_null), ShadowToast.getTextOfLatestToast());
    }
}
