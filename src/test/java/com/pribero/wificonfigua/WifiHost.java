package com.pribero.wificonfigua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import com.pribero.wificonfigua.util.WifiHandler;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Android host's Wi-Fi under Robolectric, set through its shadows (for the tests and AppStart):
 * the phone is on the router's network; a scan shows the router and, if given, a new socket's
 * hotspot, whose BSSID is the socket's MAC; when the app asks to join a network
 * (ConnectivityManager.requestNetwork, WifiManager.enableNetwork) the phone joins it, as a thread
 * of its own does until close.
 */
public class WifiHost implements AutoCloseable {
    private static final String ROUTER_BSSID = "02:00:00:00:00:01";
    private final String router, hotspot, deviceBssid;
    private final ShadowWifiManager wifi;
    private final Set<ConnectivityManager.NetworkCallback> answered = new HashSet<>();
    private Pair<Integer, Boolean> enabled;
    private final Thread thread;

    /** hotspot null: no socket hotspot in sight. */
    public WifiHost(String router, String hotspot, String deviceMac) throws ReflectiveOperationException {
        this.router = router;
        this.hotspot = hotspot;
        this.deviceBssid = deviceMac.replaceAll("(..)(?!$)", "$1:");
        Context app = RuntimeEnvironment.getApplication();
        wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        List<ScanResult> scan = new ArrayList<>();
        scan.add(ShadowScanResult.newInstance(router, ROUTER_BSSID, "[WPA2-PSK-CCMP]", -50, 2412));
        if (hotspot != null)
            scan.add(ShadowScanResult.newInstance(hotspot, deviceBssid, "[ESS]", -40, 2437));
        wifi.setScanResults(scan);
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        join(router, ROUTER_BSSID);
        // Robolectric makes a new application for each test; the app's WifiHandler keeps the first
        Field instance = WifiHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        thread = new Thread(() -> {
            try {
                while (true) {
                    step();
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                // closed
            }
        }, "wifi host");
        thread.setDaemon(true);
        thread.start();
    }

    private void join(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        wifi.setConnectionInfo(info);
    }

    private void step() {
        Context app = RuntimeEnvironment.getApplication();
        List<ConnectivityManager.NetworkCallback> callbacks;
        try {
            callbacks = new ArrayList<>(shadowOf((ConnectivityManager)
                    app.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks());
        } catch (ConcurrentModificationException e) {
            return; // the app is (un)registering one: next time
        }
        for (ConnectivityManager.NetworkCallback callback : callbacks) {
            if (!answered.add(callback))
                continue;
            if (hotspot == null) {
                callback.onUnavailable();
            } else {
                join(hotspot, deviceBssid);
                callback.onAvailable(ShadowNetwork.newInstance(2));
            }
        }
        Pair<Integer, Boolean> last = wifi.getLastEnabledNetwork();
        if (last != null && !last.equals(enabled)) {
            enabled = last;
            String ssid = wifi.getWifiConfiguration(last.first).SSID.replace("\"", "");
            join(ssid, ssid.equals(router) ? ROUTER_BSSID : deviceBssid);
        }
    }

    public void close() {
        thread.interrupt();
    }
}
