/*
 * Drives the add-device flow through Screens against a local CloudServer, a PlugDevice answering
 * on the TCP and SmartConfig ports, and a WifiHost that reports the phone's network "Home" and,
 * optionally, the socket's hotspot. Each test starts logged in as a newly registered user with no
 * devices. A success is checked on the main screen's list and in the server's record for the user.
 * A failure is checked through the error dialog and the still-empty device list.
 */
package com.selsavel.chunghop.activity;

import static com.selsavel.chunghop.Screens.click;
import static com.selsavel.chunghop.Screens.texts;
import static com.selsavel.chunghop.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.pribero.wificonfigua.WifiHost;
import com.pribero.wificonfigua.ap.tcp.TcpSocket;
import com.pribero.wificonfigua.hf.SmartConfig;
import com.selsavel.chunghop.Screens;
import com.selsavel.chunghop_eight.R;
import com.xm.codetection.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlugDevice;

/** Adding a socket over Wi-Fi, from the device list's "add device" row, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * The hotspot name ends with the MAC's last four digits, B2C3.
     */
    private static final String MAC = "ACCF23A1B2C3", HOTSPOT = "Chunghop_B2C3";
    private Screens screens;

    /** Logged in as ann, who has no devices yet. */
    @Before
    public void startApp() throws Exception {
        screens = new Screens();
        screens.launch();
        // Registering returns to the login screen, so the login can follow at once; it ends on
        // MainActivity.
        screens.register("ann", "secret1", "ann@localhost");
        screens.login("ann", "secret1", false);
    }

    @After
    public void closeApp() throws Exception {
        // Closes the app's session, timer and notification handlers and stops the server, so the
        // next test starts its own.
        screens.close();
    }

    /** Step 3 has configured the device and logged in again: back on the main screen. */
    private void added(ConfigStep3Activity step3) {
        // Configuring takes a while, so this waits up to 60 s for step 3 to start another screen;
        // next then asserts that the screen is MainActivity.
        waitFor(() -> shadowOf(step3).peekNextStartedActivity() != null, 60);
        MainActivity main = screens.next(MainActivity.class);
        assertTrue(texts(main.findViewById(R.id.lv_devices)).contains(MAC));
        // The server keys the device by the MAC with "00" in front, the same form addDevice sends
        // in 0C, and names it after the bare MAC.
        assertEquals(MAC, screens.server.user("ann").device("00" + MAC).getName());
    }

    @Test
    public void addsADeviceThroughItsHotspot() throws Exception {
        addsOverWifi(HOTSPOT);
    }

    @Test
    public void addsADeviceWithNoHotspotInSightThroughSmartConfig() throws Exception {
        // With no hotspot in sight, the device must still be reached; the test name expects
        // SmartConfig.
        addsOverWifi(null);
    }

    /** The socket answers; its hotspot is in sight when one is named, and the toast tells so. */
    private void addsOverWifi(String hotspot) throws Exception {
        // Try-with-resources closes the device and the host even when an assertion fails.
        try (PlugDevice device = new PlugDevice(MAC, TcpSocket.PORT, SmartConfig.PORT);
             WifiHost host = new WifiHost("Home", hotspot, MAC)) {
            ConfigStep3Activity step3 = screens.addDeviceOverWifi("secret");
            added(step3);
            // The hotspot toast must appear exactly when a hotspot was named.
            assertEquals(hotspot != null, ShadowToast.showedToast(step3.getString(R.string.fing_device_hotspot)));
            // The device must have received the network "Home" and the password typed in step 3.
            assertEquals("Home", device.ssid);
            assertEquals("secret", device.pwd);
        }
    }

    @Test
    public void aDeviceThatDoesNotAnswerShowsTheConfigErrorAndAddsNothing() throws Exception {
        // No PlugDevice is opened here, so nothing answers the app.
        try (WifiHost host = new WifiHost("Home", HOTSPOT, MAC)) {
            ConfigStep3Activity step3 = screens.addDeviceOverWifi("secret");
            String error = step3.getResources().getStringArray(R.array.config_error)[5];
            // Polls for up to 60 s until the latest dialog carries that message; an earlier dialog
            // with other text does not end the wait.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && error.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 60);
            assertEquals(step3.getString(R.string.config_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            // Failure leaves step 3 in place and the server with no device for ann.
            assertNull(shadowOf(step3).getNextStartedActivity());
            assertTrue(screens.server.user("ann").devices.isEmpty());
        }
    }

    @Test
    public void step21ShowsTheInstructionsPageAndLeadsToStep3() {
        ListView devices = screens.top().findViewById(R.id.lv_devices);
        // The list's last row opens step 1, where ll_3 leads to the instructions screen, step 21,
        // instead of step 2.
        devices.performItemClick(null, devices.getCount() - 1, 0);
        click(screens.next(ConfigStep1Activity.class), R.id.ll_3);
        ConfigStep21Activity step21 = screens.next(ConfigStep21Activity.class);
        assertEquals("file:///android_asset/about.html", shadowOf((WebView) step21.findViewById(R.id.webview)).getLastLoadedUrl());
        click(step21, R.id.btn_next);
        screens.next(ConfigStep3Activity.class);
    }

    @Test
    public void step3RemembersTheRouterAndItsPassword() throws Exception {
        try (WifiHost host = new WifiHost("Home", null, MAC)) {
            // Going back finishes step 3; back() then restores step 2, and its next button starts
            // a new step 3.
            screens.addDeviceOverWifi("pass123").onBackPressed();
            click(screens.<ConfigStep2Activity>back(), R.id.btn_next);
            ConfigStep3Activity again = screens.next(ConfigStep3Activity.class);
            // The new step 3 must show the earlier password, and the preferences must hold the
            // SSID under CWIFI with CREM set.
            assertEquals("pass123", ((EditText) again.findViewById(R.id.edt_pw)).getText().toString());
            assertEquals("Home", SPUtil.getString(again, "CWIFI", null));
            assertTrue(SPUtil.getBoolean(again, "CREM", false));
        }
    }
}
