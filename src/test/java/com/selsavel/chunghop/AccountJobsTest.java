/*
 * Runs the account jobs through the app's screens, each test from a fresh launch, and checks both
 * what the screens show (fields, toasts, the pager's page) and what the server holds for the
 * account. A test registers either by hand on the register screen or through Screens.register,
 * then logs in through Screens.login; the tests pair true as login's last argument with a password
 * kept for the next launch, and false with none saved.
 */
package com.selsavel.chunghop;

import static com.selsavel.chunghop.Screens.click;
import static com.selsavel.chunghop.Screens.texts;
import static com.selsavel.chunghop.Screens.type;
import static com.selsavel.chunghop.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selsavel.chunghop.activity.MainActivity;
import com.selsavel.chunghop_eight.R;
import com.selsavel.server.CloudServer;
import com.valrirex.protocol.common.device.RawDevice;
import com.xm.codetection.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, from the login screen, against the stand-in cloud server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private Screens screens;

    /**
     * Runs before each test, so every test starts from a fresh launch of the app.
     */
    @Before
    public void startApp() throws Exception {
        screens = new Screens();
        screens.launch();
    }

    /**
     * Runs after each test, also when it fails, so what launch opened is closed before the next
     * test.
     */
    @After
    public void closeApp() throws Exception {
        screens.close();
    }

    /**
     * The id must name a TextView (or a subclass) on that screen, or the cast or the call fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void registerRefusesAShortNameAndMakesAnAccountToLogInWith() {
        // The register screen links to a terms screen, which is opened and finished at once; back
        // then returns the record to the register screen.
        click(screens.top(), R.id.btn_regist);
        RegistActivity regist = screens.next(RegistActivity.class);
        click(regist, R.id.btn3);
        screens.next(AgreeTCActivity.class).finish();
        screens.back();
        // A one-letter name is refused with the account_not_legal toast while the other fields
        // keep their text, so the retry only needs a new name.
        type(regist, R.id.edt_regist_name, "a");
        type(regist, R.id.et_regist_pw, "secret1");
        type(regist, R.id.edt_regist_tel, "ann@localhost");
        click(regist, R.id.btn1);
        click(regist, R.id.btn_regist);
        assertEquals(regist.getString(R.string.account_not_legal), ShadowToast.getTextOfLatestToast());

        type(regist, R.id.edt_regist_name, "ann");
        click(regist, R.id.btn_regist);
        LoginActivity login = screens.next(LoginActivity.class);
        // The field whose id speaks of a phone number takes the email, and the server stores it as
        // the account's email; the login screen then opens with the new name and password already
        // filled in.
        assertEquals("ann@localhost", screens.server.user("ann").email);
        assertEquals("ann", text(login, R.id.edt_name));
        assertEquals("secret1", text(login, R.id.edt_pw));
        click(login, R.id.btn_login);
        screens.next(MainActivity.class);
    }

    @Test
    public void loginShowsDevicesAndAccountRemembersAndLogsInByItselfAfterBackTwice() {
        // The device goes straight into the server's record for the account, so the list shows it
        // without the add-device screens.
        screens.register("bob", "secret1", "bob@localhost");
        screens.server.user("bob").devices.add(new RawDevice(0, 119, "00A1B2C3D4E5F6", null,
                "Desk lamp", "", 1, true, 0, null, false, "1201"));
        LoginActivity login = screens.top();
        type(login, R.id.edt_pw, "wrong1");
        click(login, R.id.btn_login);
        // The expected toast is the entry of error_code_msg at the server's login error code; it
        // is polled with waitFor rather than read at once.
        String error = login.getResources().getStringArray(R.array.error_code_msg)[CloudServer.ERR_LOGIN];
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        MainActivity main = screens.login("bob", "secret1", true);
        assertTrue(texts(main.findViewById(R.id.lv_devices)).contains("Desk lamp"));
        // radio2 switches the pager to its second page, which shows the version, the account name
        // and the email.
        click(main, R.id.radio2);
        assertEquals(1, main.pager.getCurrentItem());
        assertEquals("1.0", text(main, R.id.tv_version));
        assertEquals("bob", text(main, R.id.tv_account));
        assertEquals("bob@localhost", text(main, R.id.tv_email));

        // The first back key only shows the exit hint; the second finishes the main screen, back
        // returns to the login screen, which is finishing too, and a further back finds no screen
        // left.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exitHint), ShadowToast.getTextOfLatestToast());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screens.<LoginActivity>back().isFinishing());
        assertNull(screens.back());

        // On the next launch the saved password fills the login field, and the main screen follows
        // without a click on login.
        login = screens.launch();
        assertEquals("secret1", text(login, R.id.edt_pw));
        screens.next(MainActivity.class);
    }

    @Test
    public void forgottenPasswordIsReplacedWithTheMailedCode() {
        screens.register("carol", "secret1", "carol@localhost");
        screens.forgotPassword("carol", "carol@localhost", "newpw1");
        MainActivity main = screens.login("carol", "newpw1", false);
        // After a login with false, the saved password is empty even though the password was just
        // reset by code.
        assertEquals("", SPUtil.getString(main, "password", ""));
    }

    @Test
    public void changedPasswordIsTheOneToLogInWith() {
        screens.register("dave", "secret1", "dave@localhost");
        MainActivity main = screens.login("dave", "secret1", false);
        click(main, R.id.radio2);
        click(main, R.id.ll_1);
        // The change screen closes to the login screen; the later login with the new password must
        // reach the main screen.
        ChangePwdActivity change = screens.next(ChangePwdActivity.class);
        type(change, R.id.et_oldPwd, "secret1");
        type(change, R.id.et_newPwd, "newpw1");
        type(change, R.id.et_newAgain, "newpw1");
        click(change, R.id.btn_change);
        screens.next(LoginActivity.class);
        screens.login("dave", "newpw1", false);
    }

    @Test
    public void meTabOpensAboutAndHelpAndLogsOut() {
        screens.register("erin", "secret1", "erin@localhost");
        MainActivity main = screens.login("erin", "secret1", false);
        click(main, R.id.radio2);
        // The second and third rows of the "Me" page open the about and help screens; each is
        // finished, and back returns to the main screen.
        click(main, R.id.ll_2);
        screens.next(AboutUsActivity.class).finish();
        screens.back();
        click(main, R.id.ll_3);
        screens.next(HelpActivity.class).finish();
        screens.back();

        // Logging out returns to the login screen with the password field emptied.
        click(main, R.id.btn_exit);
        LoginActivity login = screens.back();
        assertEquals("", text(login, R.id.edt_pw));
    }
}
