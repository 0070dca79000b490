package com.selsavel.chunghop;

import static com.selsavel.chunghop.Screens.click;
import static com.selsavel.chunghop.Screens.texts;
import static com.selsavel.chunghop.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.selsavel.chunghop.activity.ConfigStep1Activity;
import com.selsavel.chunghop.activity.MainActivity;
import com.selsavel.chunghop_eight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * The device jobs, from the login screen, against the stand-in cloud server: a user with a single
 * socket, a two-outlet socket and an air conditioner, each added as the add-device screens add one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class DeviceJobsTest {
    private static final String PLUG = "A1B2C3D4E501", TWIN = "A1B2C3D4E502", AIR = "A1B2C3D4E503";
    private Screens screens;
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        screens = new Screens();
        screens.launch();
        screens.register("dan", "secret1", "dan@localhost");
        main = screens.login("dan", "secret1", false);
        screens.addDevice(PLUG, 119);
        screens.addDevice(TWIN, 136);
        screens.addDevice(AIR, 153);
    }

    @After
    public void closeApp() throws Exception {
        screens.close();
    }

    private ListView devices() {
        return main.findViewById(R.id.lv_devices);
    }

    private View row(int position) {
        return devices().getChildAt(position - devices().getFirstVisiblePosition());
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.img_icon)).getDrawable()).getCreatedFromResId();
    }

    /** Swipes a row of the device list to the left, which opens its menu. */
    private void swipe(int position) {
        View row = row(position);
        float y = row.getTop() + row.getHeight() / 2f, x = devices().getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++)
            devices().dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        Screens.idle();
    }

    /** Taps an item of the menu that a swipe opened on a row. */
    private void menuItem(int position, String title) {
        ViewGroup menu = (ViewGroup) ((ViewGroup) row(position)).getChildAt(0);
        for (String shown : texts(menu))
            if (shown.equals(title))
                for (int i = 0; i < menu.getChildCount(); i++)
                    if (texts(menu.getChildAt(i)).contains(title))
                        menu.getChildAt(i).performClick();
        Screens.idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void deviceListShowsEachDeviceAndRenamesAndDeletesBySwipe() {
        screens.addDevice("A1B2C3D4E504", 0);
        assertEquals(Arrays.asList(PLUG, "Online Off", TWIN, "Online Outlet 1 off Outlet 2 off", AIR, "Online Off",
                "A1B2C3D4E504", "Offline ", "Add a device"), texts(devices()));
        assertEquals(Arrays.asList(R.drawable.icon_one_socket, R.drawable.two_socket, R.drawable.air_control_icon,
                R.drawable.unknow, R.drawable.add_device_icon),
                Arrays.asList(icon(row(0)), icon(row(1)), icon(row(2)), icon(row(3)), icon(row(4))));

        devices().performItemClick(row(4), 4, 4);
        screens.next(ConfigStep1Activity.class).finish();
        screens.back();

        AlertDialog shown = dialog();
        swipe(4);
        menuItem(4, "Rename");
        assertSame(shown, dialog());

        swipe(0);
        menuItem(0, "Rename");
        ((EditText) shadowOf(dialog()).getView()).setText("Desk lamp");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(devices()).contains("Desk lamp"));
        assertEquals("Desk lamp", screens.server.user("dan").device("00" + PLUG).getName());

        swipe(3);
        menuItem(3, "Delete");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !texts(devices()).contains("A1B2C3D4E504"));
        assertNull(screens.server.user("dan").device("00A1B2C3D4E504"));
    }
}
