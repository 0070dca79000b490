package com.selsavel.chunghop;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavel.chunghop.activity.ConfigStep1Activity;
import com.selsavel.chunghop.activity.ConfigStep2Activity;
import com.selsavel.chunghop.activity.ConfigStep3Activity;
import com.selsavel.chunghop.activity.MainActivity;
import com.selsavel.chunghop_eight.R;
import com.selsavel.network.NotificationCenter;
import com.selsavel.network.PublicCmdHelper;
import com.selsavel.server.CloudServer;
import com.valrirex.protocol.app.cmd.client.CMD0C_AddMasterDevice;
import com.xm.codetection.util.TimerTaskHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Runs the app's screens under Robolectric the way a user goes through them, against the stand-in
 * cloud server, which it starts on this machine. Robolectric does not follow startActivity, so
 * this keeps the stack of screens: it opens each screen that the top one starts and brings back
 * the one below a screen that finished.
 */
public class Screens {
    public final CloudServer server;
    /** Called with each screen that opens (the start command prints it). */
    public Consumer<Activity> onScreen = activity -> { };
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public Screens() throws IOException {
        // the app's statics outlive a test in Robolectric's class loader
        LoginActivity.isAutoLogin = true;
        ParActivity.appExit = false;
        server = new CloudServer().start();
    }

    /** Starts the app as the launcher does: the activity that answers the MAIN intent. */
    public LoginActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(LoginActivity.class.getName(), name);
        return open(LoginActivity.class, launch.setClassName(RuntimeEnvironment.getApplication(), name));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top() {
        return (T) stack.peek().get();
    }

    /** Waits for the top screen to start another, and opens that one over it. */
    public <T extends Activity> T next(Class<T> type) {
        Activity top = top();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(top).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        stack.peek().pause().stop();
        if ((started[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
            while (stack.stream().anyMatch(c -> c.get().getClass() == type))
                stack.pop().destroy();
        return open(type, started[0]);
    }

    /** The top screen has finished: it goes and the one below comes back (null: the app is closed). */
    public <T extends Activity> T back() {
        assertTrue(top().isFinishing());
        stack.pop().pause().stop().destroy();
        if (stack.isEmpty())
            return null;
        synchronized (server) {
            stack.peek().restart().resume();
        }
        idle();
        onScreen.accept(top());
        return top();
    }

    /**
     * The server answers only once the screen is up (it waits for its lock), as on a phone, where
     * a reply takes longer than a screen takes to open: the screens take replies from onResume on.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller;
        synchronized (server) {
            controller = Robolectric.buildActivity(type, intent).setup();
        }
        stack.push(controller);
        idle();
        onScreen.accept(controller.get());
        return controller.get();
    }

    /** Registers a user through the register screen (terms agreed); ends on the login screen. */
    public LoginActivity register(String name, String password, String email) {
        click(top(), R.id.btn_regist);
        RegistActivity regist = next(RegistActivity.class);
        type(regist, R.id.edt_regist_name, name);
        type(regist, R.id.et_regist_pw, password);
        type(regist, R.id.edt_regist_tel, email);
        click(regist, R.id.btn1);
        click(regist, R.id.btn_regist);
        return next(LoginActivity.class);
    }

    /** Sets a new password through the forgotten-password screens, with the code the server mailed. */
    public LoginActivity forgotPassword(String name, String email, String password) {
        click(top(), R.id.tv_forget_pw);
        FindPwActivity find = next(FindPwActivity.class);
        type(find, R.id.et_account, name);
        type(find, R.id.edt_email, email);
        click(find, R.id.tv_send_email);
        TextView getCode = find.findViewById(R.id.tv_send_email);
        waitFor(() -> getCode.getText().toString().startsWith("59s"));
        type(find, R.id.edt_regist_code, server.code(name));
        click(find, R.id.btn_regist);
        FindPw2Activity reset = next(FindPw2Activity.class);
        type(reset, R.id.et_pw, password);
        type(reset, R.id.et_pw_again, password);
        click(reset, R.id.btn_regist);
        return next(LoginActivity.class);
    }

    /** Logs in from the login screen; ends on the main screen. */
    public MainActivity login(String name, String password, boolean remember) {
        LoginActivity login = top();
        type(login, R.id.edt_name, name);
        type(login, R.id.edt_pw, password);
        ((CheckBox) login.findViewById(R.id.ckb_remember)).setChecked(remember);
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    /**
     * Gives the logged-in user a device the way the add-device screens end on the main screen: the
     * device reaches the server and tells its type (0: it never does, so it stays unknown and
     * offline), the app sends 0C for its MAC, and the device list shows it.
     */
    public void addDevice(String mac, int type) {
        if (type != 0)
            server.plugIn(mac, type);
        PublicCmdHelper.getInstance().sendCmd(new CMD0C_AddMasterDevice("123", "00" + mac, mac, "", 0));
        waitFor(() -> texts(top().findViewById(R.id.lv_devices)).contains(mac));
    }

    /**
     * From the main screen's device list, its last row ("add device") and configuration steps 1
     * and 2 to step 3, where the user allows location, gives the router's password (the router is
     * the network the phone is on) and starts.
     */
    public ConfigStep3Activity addDeviceOverWifi(String routerPassword) {
        ListView devices = top().findViewById(R.id.lv_devices);
        devices.performItemClick(null, devices.getCount() - 1, 0);
        click(next(ConfigStep1Activity.class), R.id.ll_1);
        click(next(ConfigStep2Activity.class), R.id.btn_next);
        ConfigStep3Activity step3 = next(ConfigStep3Activity.class);
        Intent asked = shadowOf(step3).getNextStartedActivity();
        if (asked != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction()))
            shadowOf(step3.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        type(step3, R.id.edt_pw, routerPassword);
        click(step3, R.id.btn_config);
        return step3;
    }

    /** Lets the main looper run while the app's socket threads and the server work (10 s at most). */
    public static void waitFor(BooleanSupplier done) {
        waitFor(done, 10);
    }

    public static void waitFor(BooleanSupplier done, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; last message: " + ShadowToast.getTextOfLatestToast(),
                    System.currentTimeMillis() < end);
            LockSupport.parkNanos(10000000);
            idle();
        }
    }

    public static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The texts the screen shows, in view order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** Closes the app's connection and stops the server. */
    public void close() throws Exception {
        PublicCmdHelper.getInstance().closeSession();
        TimerTaskHelper.getInstance().cancelTimer();
        NotificationCenter.clearNotifyHandler();
        server.stop();
    }
}
