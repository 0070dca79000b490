/*
 * Gives one account three devices before each test, added the way the add-device screens add them.
 * It then drives the device list, each device's own screen, the weekly timers and the countdowns,
 * and checks both the screens and the state the server keeps. Rows are found by adapter position,
 * so the order of the setup's addDevice calls fixes which row each device is on. Icons are
 * compared by the drawable resource they were built from, swipes are sent as raw touch events, and
 * results that arrive after the server answers are polled with waitFor or given time with runFor.
 */
package com.selsavel.chunghop;

import static com.selsavel.chunghop.Screens.click;
import static com.selsavel.chunghop.Screens.texts;
import static com.selsavel.chunghop.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selsavel.chunghop.activity.AirControlActivity;
import com.selsavel.chunghop.activity.AirMatchStep1Activity;
import com.selsavel.chunghop.activity.AirMatchStep2Activity;
import com.selsavel.chunghop.activity.ConfigStep1Activity;
import com.selsavel.chunghop.activity.MainActivity;
import com.selsavel.chunghop.activity.OSocketActivity;
import com.selsavel.chunghop.activity.TSocketActivity;
import com.selsavel.chunghop.activity.TimerActivity;
import com.selsavel.chunghop.activity.TimerDownOActivity;
import com.selsavel.chunghop.activity.TimerDownTActivity;
import com.selsavel.chunghop.activity.TimerListAcitiviy;
import com.selsavel.chunghop_eight.R;
import com.valrirex.protocol.app.object.TimerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The device jobs, from the login screen, against the stand-in cloud server: a user with a single
 * socket, a two-outlet socket and an air conditioner, each added as the add-device screens add one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class DeviceJobsTest {
    /**
     * The server keys each device by its MAC with "00" in front, as state() and timers() do.
     */
    private static final String PLUG = "A1B2C3D4E501", TWIN = "A1B2C3D4E502", AIR = "A1B2C3D4E503";
    private Screens screens;
    private MainActivity main;

    /**
     * The order matters: the single socket, the two-outlet socket and the air conditioner become
     * rows 0, 1 and 2, which the tests open by position.
     */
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

    /**
     * A ListView only has children for rows that are laid out, so the position is shifted by the
     * first visible one; with row 0 first, position 3 is child 3. A row that is not laid out gives
     * null. The class's h800dp qualifier gives the screen an 800dp height.
     */
    private View row(int position) {
        return devices().getChildAt(position - devices().getFirstVisiblePosition());
    }

    /**
     * Reads, from the drawable's Robolectric shadow, the resource id it was made from, so it can
     * be compared with R.drawable ids.
     */
    private static int image(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Swipes a row of the device list to the left, which opens its menu. */
    private void swipe(int position) {
        View row = row(position);
        // The gesture runs along the row's vertical middle and starts 20px in from the list's
        // right edge.
        float y = row.getTop() + row.getHeight() / 2f, x = devices().getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        // Six events one millisecond apart: DOWN at i 0, MOVE at 1 to 4 and UP at 5, each 60px
        // further left, so the finger ends 300px left of where it started.
        for (int i = 0; i <= 5; i++)
            devices().dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        Screens.idle();
    }

    /** Taps an item of the menu that a swipe opened on a row. */
    private void menuItem(int position, String title) {
        // The menu is the row's first child. Every item whose text equals the title is clicked,
        // and none is when nothing matches; each child must be a TextView or the cast fails.
        ViewGroup menu = (ViewGroup) ((ViewGroup) row(position)).getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(title))
                menu.getChildAt(i).performClick();
        Screens.idle();
    }

    /**
     * This is the latest dialog Robolectric saw, which may already be closed, or null if none was
     * shown.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Confirms the dialog a screen shows, if any, and waits for the screen to close on the answer. */
    private void confirmAndBack(Activity screen) {
        // Only a dialog that is still showing is confirmed, since the latest one may be left from
        // an earlier step; back is called only once the screen is finishing.
        if (dialog() != null && dialog().isShowing())
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        screens.back();
    }

    /** Opens the device of a row of the list. */
    private <T extends ParActivity> T open(int position, Class<T> screen) {
        // The position serves as both the row's position and its id.
        devices().performItemClick(row(position), position, position);
        return screens.next(screen);
    }

    /** Taps an item of the title bar's menu (HeadPopMenu). */
    private static void titleMenu(ParActivity screen, int item) {
        // In these tests, item 0 of this menu renames the device and item 1 deletes it.
        click(screen, R.id.titie_right);
        ((ViewGroup) screen.headPopMenu.getContentView()).getChildAt(item).performClick();
        Screens.idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * This fails once the device is gone from the server.
     */
    private String state(String mac) {
        return screens.server.user("dan").device("00" + mac).getState();
    }

    /** The device's timers as the server keeps them. */
    private List<TimerInfo> timers(String mac) {
        return screens.server.user("dan").timers.get("00" + mac);
    }

    /** Lets the app run for a while, as when a screen redraws from the server's answer later. */
    private static void runFor(int millis) {
        // Polls through waitFor until the wall clock passes the end, so whatever waitFor does
        // between checks goes on for the whole time.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** What the remote shows: temperature, the lit mode, fan, manual and auto swing. */
    private static List<Object> remote(AirControlActivity air) {
        // The mode is the index of the last enabled view in this array, or -1 if none is enabled;
        // 1 stands for tv_cold.
        int[] modes = {R.id.tv_auto, R.id.tv_cold, R.id.tv_dehumidify, R.id.tv_swing, R.id.tv_heating};
        View root = air.getWindow().getDecorView();
        int mode = -1;
        for (int i = 0; i < modes.length; i++)
            if (air.findViewById(modes[i]).isEnabled())
                mode = i;
        // Five values in a fixed order, so a test can compare the whole remote with one
        // Arrays.asList.
        return Arrays.asList(text(air, R.id.tv_number), mode, image(root, R.id.img_wind_power),
                image(root, R.id.img_status_manual), air.findViewById(R.id.img_status_auto).isSelected());
    }

    /** Sets a countdown of the given hours and minutes on the countdown screen and goes back. */
    private void countdown(Activity screen, int hours, int minutes) {
        ((NumberPicker) screen.findViewById(R.id.hour)).setValue(hours);
        ((NumberPicker) screen.findViewById(R.id.minute)).setValue(minutes);
        // Any dialog the screen shows is accepted before the test returns to the socket's screen.
        click(screen, R.id.btn_set);
        confirmAndBack(screen);
    }

    @Test
    public void deviceListShowsEachDeviceAndRenamesAndDeletesBySwipe() {
        // A fifth device of type 0 is listed as offline with the unknown icon, and the list ends
        // with an "Add a device" row: rows run PLUG, TWIN, AIR, the new one, then the add row at
        // 4.
        screens.addDevice("A1B2C3D4E504", 0);
        assertEquals(Arrays.asList(PLUG, "Online Off", TWIN, "Online Outlet 1 off Outlet 2 off", AIR, "Online Off",
                "A1B2C3D4E504", "Offline ", "Add a device"), texts(devices()));
        assertEquals(Arrays.asList(R.drawable.icon_one_socket, R.drawable.two_socket, R.drawable.air_control_icon,
                R.drawable.unknow, R.drawable.add_device_icon),
                Arrays.asList(image(row(0), R.id.img_icon), image(row(1), R.id.img_icon), image(row(2), R.id.img_icon),
                        image(row(3), R.id.img_icon), image(row(4), R.id.img_icon)));

        // Tapping the unknown device only shows a toast; the add row opens the first add-device
        // screen, which is finished at once.
        devices().performItemClick(row(3), 3, 3);
        assertEquals("Unknown device", ShadowToast.getTextOfLatestToast());
        devices().performItemClick(row(4), 4, 4);
        screens.next(ConfigStep1Activity.class).finish();
        screens.back();

        // Rename chosen on the add row must show no new dialog, so the latest dialog stays the
        // same object.
        AlertDialog shown = dialog();
        swipe(4);
        menuItem(4, "Rename");
        assertSame(shown, dialog());

        // The rename dialog's view is an EditText; the new name must reach both the list and the
        // server's record.
        swipe(0);
        menuItem(0, "Rename");
        ((EditText) shadowOf(dialog()).getView()).setText("Desk lamp");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> texts(devices()).contains("Desk lamp"));
        assertEquals("Desk lamp", screens.server.user("dan").device("00" + PLUG).getName());

        // Deleting the unknown device's row removes it from the list and from the server, whose
        // lookup then gives null.
        swipe(3);
        menuItem(3, "Delete");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !texts(devices()).contains("A1B2C3D4E504"));
        assertNull(screens.server.user("dan").device("00A1B2C3D4E504"));
    }

    @Test
    public void singleSocketSwitchesAndIsRenamedAndDeletedFromItsTitleMenu() {
        OSocketActivity plug = open(0, OSocketActivity.class);
        // The on button toggles: its first click leaves the server's state at "1201" and the
        // second at "1200", which the screen shows as switched off once the report comes.
        click(plug, R.id.ibtn_on);
        waitFor(() -> "1201".equals(state(PLUG)));
        click(plug, R.id.ibtn_on);
        waitFor(() -> "1200".equals(state(PLUG)));
        // the screen shows the socket's report a moment after it comes
        runFor(3500);
        assertEquals("Switched off", text(plug, R.id.tv_state));
        assertFalse(plug.findViewById(R.id.ibtn_on).isSelected());

        // Renaming from the title menu changes the screen's title to the new name.
        titleMenu(plug, 0);
        ((EditText) shadowOf(dialog()).getView()).setText("Kettle");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(plug, R.id.title).equals("Kettle"));

        // Deleting from the title menu finishes the screen and removes the device from the list
        // and from the server.
        titleMenu(plug, 1);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(plug::isFinishing);
        screens.back();
        assertFalse(texts(devices()).contains("Kettle"));
        assertNull(screens.server.user("dan").device("00" + PLUG));
    }

    @Test
    public void twoOutletSocketSwitchesEachOutlet() {
        TSocketActivity twin = open(1, TSocketActivity.class);
        // Each wait must end before the next click, so the states come in this order; outlet 1
        // ends off and outlet 2 on.
        click(twin, R.id.ibtn_on_1);
        waitFor(() -> "340100".equals(state(TWIN)));
        click(twin, R.id.ibtn_on_2);
        waitFor(() -> "340101".equals(state(TWIN)));
        click(twin, R.id.ibtn_on_1);
        waitFor(() -> "340001".equals(state(TWIN)));
        runFor(3500);
        assertEquals(Arrays.asList("Outlet 1 off", "Outlet 2 on"),
                Arrays.asList(text(twin, R.id.tv_state), text(twin, R.id.tv_state1)));
    }

    @Test
    public void airConditionerRemoteSendsEachKeyWithTheStateItBuilds() {
        AirControlActivity air = open(2, AirControlActivity.class);
        // No temperature shows before the first key.
        assertEquals("--", text(air, R.id.tv_number));
        int[] keys = {R.id.ibtn_on_off, R.id.ibtn_up, R.id.ibtn_up, R.id.ibtn_down, R.id.ibtn_run,
                R.id.ibtn_windy_power, R.id.ibtn_manual, R.id.ibtn_auto_swing};
        // the remote's report of each: code low and high, temperature-16 / on / mode, swing / fan
        String[] reports = {"560000080000", "560000180000", "560000280000", "560000180000", "560000190000",
                "560000190100", "560000190900", "560000190D00"};
        // Each key is clicked only once the server holds the report of the key before, so the
        // reports arrive in the array's order.
        for (int i = 0; i < keys.length; i++) {
            click(air, keys[i]);
            String report = reports[i];
            waitFor(() -> report.equals(state(AIR)));
        }
        // After the keys, the remote shows 17, the tv_cold mode, the third fan level, manual swing
        // and auto swing selected.
        assertEquals(Arrays.asList("17", 1, R.drawable.wind_level_3, R.drawable.manual_swing, true), remote(air));
        // switch1 changes the number shown to 62 at once, and the number is still 62, with the
        // rest unchanged, after the app has run 5.5 seconds more.
        click(air, R.id.switch1);
        assertEquals("62", text(air, R.id.tv_number));
        runFor(5500);
        assertEquals(Arrays.asList("62", 1, R.drawable.wind_level_3, R.drawable.manual_swing, true), remote(air));
    }

    @Test
    public void airConditionerCodeIsMatchedByHandAndAutomatically() {
        AirControlActivity air = open(2, AirControlActivity.class);
        click(air, R.id.ibtn_set);
        AirMatchStep1Activity match = screens.next(AirMatchStep1Activity.class);
        // The brand field opens the brand list; picking its second row returns with Brand B in the
        // field.
        click(match, R.id.et_account);
        AirMatchStep2Activity brands = screens.next(AirMatchStep2Activity.class);
        ListView list = brands.findViewById(R.id.lv_airProduct);
        list.performItemClick(list.getChildAt(1), 1, 1);
        screens.back();
        assertEquals("Brand B", text(match, R.id.et_account));

        // Brand B's codes are 11, 13-20; each is sent as "on" in the remote's own state
        click(match, R.id.btn_down);
        // btn_down has moved to code 013; btn_up then goes back, btn_begin sends 013 again, and a
        // second btn_begin leaves the title at 013.
        assertEquals("Current code:013", text(match, R.id.tv_title));
        waitFor(() -> "560D00990700".equals(state(AIR)));
        click(match, R.id.btn_up);
        waitFor(() -> "560B00990700".equals(state(AIR)));
        click(match, R.id.btn_begin);
        waitFor(() -> "560D00990700".equals(state(AIR)));
        click(match, R.id.btn_begin);
        assertEquals("Current code:013", text(match, R.id.tv_title));

        // Raising the temperature while matching changes the state sent for code 013; after
        // leaving the match screen, the remote shows that code.
        click(match, R.id.ibtn_temp_up);
        waitFor(() -> "560D00A90700".equals(state(AIR)));
        click(match, R.id.titie_left);
        screens.back();
        assertEquals("Code:013", text(air, R.id.tv_code));
    }

    @Test
    public void weeklyTimersAreListedAddedEditedSwitchedAndDeleted() {
        TSocketActivity twin = open(1, TSocketActivity.class);
        click(twin, R.id.ibtn_timer);
        TimerListAcitiviy list = screens.next(TimerListAcitiviy.class);
        ListView rows = list.findViewById(R.id.lv_timers);

        // A new timer at 07:30 on Monday and Wednesday that turns outlet 2 off; the row shows the
        // time, the action and the days (with a trailing space), and the server keeps "340300" as
        // the state the timer sets.
        click(list, R.id.ibtn_add);
        TimerActivity timer = screens.next(TimerActivity.class);
        ((NumberPicker) timer.findViewById(R.id.hour)).setValue(7);
        ((NumberPicker) timer.findViewById(R.id.minute)).setValue(30);
        click(timer, R.id.btn_week1);
        click(timer, R.id.btn_week3);
        click(timer, R.id.btn_off);
        click(timer, R.id.btn_2);
        click(timer, R.id.btn_save);
        confirmAndBack(timer);
        waitFor(() -> texts(rows).equals(Arrays.asList("07:30", "Outlet 2 off", "Repeat:Mon Wed ")));
        assertEquals("340300", timers(TWIN).get(0).getCtrlinfo().getRawDevice().getState());

        // Editing the timer to 07:45 with both outlets on replaces it on the server rather than
        // adding a second one.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        timer = screens.next(TimerActivity.class);
        ((NumberPicker) timer.findViewById(R.id.minute)).setValue(45);
        click(timer, R.id.btn_both);
        click(timer, R.id.btn_on);
        click(timer, R.id.btn_save);
        confirmAndBack(timer);
        waitFor(() -> texts(rows).equals(Arrays.asList("07:45", "Both on", "Repeat:Mon Wed ")));
        assertEquals(1, timers(TWIN).size());

        // The row's switch turns the timer's enabled flag off on the server, and a second click
        // turns it back on.
        rows.getChildAt(0).findViewById(R.id.ss).performClick();
        waitFor(() -> !timers(TWIN).get(0).getSchedinfo().isEnabled());
        rows.getChildAt(0).findViewById(R.id.ss).performClick();
        waitFor(() -> timers(TWIN).get(0).getSchedinfo().isEnabled());

        // Once the screen has closed, the server's timer list is checked without waiting, while
        // the list's rows are polled until none is left.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        timer = screens.next(TimerActivity.class);
        click(timer, R.id.btn_delete);
        confirmAndBack(timer);
        assertTrue(timers(TWIN).isEmpty());
        waitFor(() -> rows.getChildCount() == 0);
    }

    @Test
    public void countdownsAreSetAndCancelledOnBothSockets() {
        OSocketActivity plug = open(0, OSocketActivity.class);
        // A countdown of 1h30 on the single socket shows as switching on; cancelling it clears the
        // text and the server's timers for that socket.
        click(plug, R.id.tv_timer_down);
        countdown(screens.next(TimerDownOActivity.class), 1, 30);
        // the minute under way counts as a whole one (unless a minute has passed since)
        waitFor(() -> text(plug, R.id.tv_time_down).matches("In 01:3[01] switches on"));
        click(plug, R.id.tv_timer_down);
        TimerDownOActivity down = screens.next(TimerDownOActivity.class);
        click(down, R.id.btn_cancel);
        confirmAndBack(down);
        waitFor(() -> text(plug, R.id.tv_time_down).isEmpty());
        assertTrue(timers(PLUG).isEmpty());
        // titie_left leaves the socket's screen, and back returns the record to the main screen
        // before the twin is opened.
        click(plug, R.id.titie_left);
        screens.back();

        // On the twin, outlet 2 is set to switch off in 45 minutes; its countdown shows on the
        // second line only, and the first line stays empty.
        TSocketActivity twin = open(1, TSocketActivity.class);
        click(twin, R.id.ibtn_timer_down);
        TimerDownTActivity twinDown = screens.next(TimerDownTActivity.class);
        click(twinDown, R.id.btn_switch_2);
        click(twinDown, R.id.ibtn_sel_timeoff);
        countdown(twinDown, 0, 45);
        waitFor(() -> text(twin, R.id.tv_time_down1).matches("In 00:4[56] switches off"));
        assertEquals("", text(twin, R.id.tv_time_down));
        click(twin, R.id.ibtn_timer_down);
        twinDown = screens.next(TimerDownTActivity.class);
        click(twinDown, R.id.btn_cancel);
        confirmAndBack(twinDown);
        waitFor(() -> text(twin, R.id.tv_time_down1).isEmpty());
    }
}
