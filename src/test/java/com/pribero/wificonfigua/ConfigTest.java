/*
 * Runs a whole UDP configuration through Config against a local PlugDevice that listens on the TCP
 * and SmartConfig ports, and a WifiHost built from the router name, a device network name and the
 * device MAC. The listener records the result type and DeviceInfo. The test polls until result is
 * called, then checks what the device received and that the Wi-Fi lock is released.
 */
package com.pribero.wificonfigua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.pribero.wificonfigua.ap.tcp.TcpSocket;
import com.pribero.wificonfigua.hf.SmartConfig;
import com.pribero.wificonfigua.other.DeviceInfo;
import com.selsavel.chunghop.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.PlugDevice;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void udpConfigGivesTheDeviceTheRouterAndTheServerAndReportsItsMac() throws Exception {
        try (PlugDevice device = new PlugDevice("ACCF23A1B2C3", TcpSocket.PORT, SmartConfig.PORT);
             WifiHost host = new WifiHost("Home", "Chunghop_B2C3", device.mac)) {
            final AtomicReference<DeviceInfo> found = new AtomicReference<>();
            // An array, so the anonymous listener can write to it; -1 means result has not yet
            // been called.
            final int[] code = {-1};
            Config config = new Config();
            config.setListerner(new Config.ConfigHelperListerner() {
                public void result(int type, String msg, DeviceInfo deviceInfo) {
                    code[0] = type;
                    found.set(deviceInfo);
                }
                public void resultHf(int type, String msg) {
                }
                public void breakConfig(int type, String msg, String stationWifi) {
                }
            });
            // The name prefix, the router SSID and password, then the server host and port; each
            // should reach the device field checked below.
            config.startUDPConfig(RuntimeEnvironment.getApplication(), "Chunghop_", "Home", "secret", "plug.example", 327);
            Screens.waitFor(() -> code[0] != -1, 30);

            // Type 0 is the result reported with the device's MAC.
            assertEquals(0, code[0]);
            assertEquals(device.mac, found.get().mac);
            assertEquals("Home", device.ssid);
            assertEquals("secret", device.pwd);
            assertEquals("plug.example", device.serverHost);
            assertEquals(327, device.serverPort);
            // the Wi-Fi lock taken for the run is given back when it ends
            WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
            // Polled rather than asserted at once, since the lock may be released after result
            // arrives.
            Screens.waitFor(() -> shadowOf(wifi).getActiveLockCount() == 0);
        }
    }
}
