package com.selsavel.chunghop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;

import com.pribero.wificonfigua.WifiHost;
import com.pribero.wificonfigua.ap.tcp.TcpSocket;
import com.pribero.wificonfigua.hf.SmartConfig;
import com.selsavel.chunghop_eight.R;
import com.xm.codetection.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlugDevice;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    private static final String MAC = "ACCF23A1B2C3", HOTSPOT = "Chunghop_B2C3";

    /** Step 3 on the router "Home" (location allowed): the user gives its password and starts. */
    private ConfigStep3Activity configure() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConfigStep3Activity a = Robolectric.setupActivity(ConfigStep3Activity.class);
        assertEquals("Home", ((EditText) a.findViewById(R.id.edt_name)).getText().toString());
        ((EditText) a.findViewById(R.id.edt_pw)).setText("secret");
        a.findViewById(R.id.btn_config).performClick();
        return a;
    }

    @Test
    public void addsADeviceThroughItsHotspot() throws Exception {
        try (PlugDevice device = new PlugDevice(MAC, TcpSocket.PORT, SmartConfig.PORT);
             WifiHost host = new WifiHost("Home", HOTSPOT, MAC)) {
            ConfigStep3Activity a = configure();
            host.await(() -> a.getString(R.string.config_success).equals(ShadowToast.getTextOfLatestToast()), 60);
            assertTrue(ShadowToast.showedToast(a.getString(R.string.fing_device_hotspot)));
            assertEquals("Home", device.ssid);
            assertEquals("secret", device.pwd);
        }
    }

    @Test
    public void addsADeviceWithNoHotspotInSightThroughSmartConfig() throws Exception {
        try (PlugDevice device = new PlugDevice(MAC, TcpSocket.PORT, SmartConfig.PORT);
             WifiHost host = new WifiHost("Home", null, MAC)) {
            ConfigStep3Activity a = configure();
            host.await(() -> a.getString(R.string.config_success).equals(ShadowToast.getTextOfLatestToast()), 60);
            assertFalse(ShadowToast.showedToast(a.getString(R.string.fing_device_hotspot)));
            assertEquals("Home", device.ssid);
            assertEquals("secret", device.pwd);
        }
    }

    @Test
    public void aDeviceThatDoesNotAnswerShowsTheConfigErrorAndAddsNothing() throws Exception {
        try (WifiHost host = new WifiHost("Home", HOTSPOT, MAC)) {
            ConfigStep3Activity a = configure();
            String error = a.getResources().getStringArray(R.array.config_error)[5];
            host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && error.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 60);
            assertEquals(a.getString(R.string.config_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void step21ShowsTheInstructionsPageAndLeadsToStep3() {
        ConfigStep21Activity a = Robolectric.setupActivity(ConfigStep21Activity.class);
        assertEquals("file:///android_asset/about.html", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        a.findViewById(R.id.btn_next).performClick();
        assertEquals(ConfigStep3Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void step3RemembersTheRouterAndItsPassword() throws Exception {
        new WifiHost("Home", null, MAC).close();
        ActivityController<ConfigStep3Activity> c = Robolectric.buildActivity(ConfigStep3Activity.class).setup();
        ((EditText) c.get().findViewById(R.id.edt_name)).setText("Office");
        ((EditText) c.get().findViewById(R.id.edt_pw)).setText("pass123");
        c.get().findViewById(R.id.btn_config).performClick();
        c.pause().stop().destroy();

        Context app = RuntimeEnvironment.getApplication();
        assertEquals("Office", SPUtil.getString(app, "CWIFI", null));
        assertTrue(SPUtil.getBoolean(app, "CREM", false));
        ConfigStep3Activity again = Robolectric.setupActivity(ConfigStep3Activity.class);
        assertEquals("pass123", ((EditText) again.findViewById(R.id.edt_pw)).getText().toString());
    }
}
