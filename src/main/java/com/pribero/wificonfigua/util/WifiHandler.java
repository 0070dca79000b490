/*
 * Wraps the system WifiManager and ConnectivityManager behind one shared instance. Callers scan
 * and read the results, check whether the phone is already on a given SSID, and build a
 * WifiConfiguration from an SSID, password and cipher type. They then add that network and join
 * it. A Wi-Fi lock can be created, acquired and released around this work, and creating a new lock
 * first releases the old one.
 */
package com.pribero.wificonfigua.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi: scanning, the current connection and joining a network.
 */
public class WifiHandler {
    /**
     * Created on the first getInstance call and then reused; later calls ignore the context they
     * pass.
     */
    private static WifiHandler instance;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;
    private WifiManager.WifiLock wifiLock;

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    private WifiHandler(Context context) {
        // Both managers are taken from the application context rather than from the caller's
        // context.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized WifiHandler getInstance(Context context) {
        if (instance == null)
            instance = new WifiHandler(context);
        return instance;
    }

    public void createWifiLock(String tag) {
        // The previous lock is released before its reference is replaced, so it is not left held.
        releaseWifiLock();
        wifiLock = wifiManager.createWifiLock(tag);
    }

    public void releaseWifiLock() {
        // A reference-counted lock needs one release per acquire, so the loop keeps releasing
        // until the lock is no longer held.
        while (wifiLock != null && wifiLock.isHeld())
            wifiLock.release();
    }

    public void acquireWifiLock() {
        // Does nothing until createWifiLock has been called.
        if (wifiLock != null)
            wifiLock.acquire();
    }

    public void startScan() {
        // This only requests a scan; its results are read later through getWifiList.
        wifiManager.startScan();
    }

    /** The last scan's ScanResults. */
    public List getWifiList() {
        return wifiManager.getScanResults();
    }

    /** One of WifiManager.WIFI_STATE_*. */
    public int checkState() {
        return wifiManager.getWifiState();
    }

    public WifiInfo getCurrentWifiInfo() {
        return wifiManager.getConnectionInfo();
    }

    /** The current network's SSID without the quotes Android puts around it. */
    public String getCurrentWifiInfoSSID() {
        String ssid = getCurrentWifiInfo().getSSID();
        // For example "\"Home\"" becomes Home, while an unquoted name or a lone quote character is
        // returned unchanged.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\""))
            ssid = ssid.substring(1, ssid.length() - 1);
        return ssid;
    }

    public boolean isAvailableNetWork() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isWiFiENABLE() {
        return wifiManager.isWifiEnabled();
    }

    /** True when the phone is on the network named ssid. */
    public boolean isCurrentConnected(String ssid) {
        // A null SSID gives false; otherwise the names must match and the active network must also
        // be connected.
        return ssid != null && ssid.equals(getCurrentWifiInfoSSID()) && isAvailableNetWork();
    }

    public WifiConfiguration createWifiConfiguration(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // The SSID is wrapped in quotes so it is taken as a plain text name.
        config.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if (type == WifiCipherType.WIFICIPHER_WEP) {
            // The WEP key goes into slot 0 as quoted text, and both open and shared authentication
            // are allowed.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            // Both WIFICIPHER_NOPASS and WIFICIPHER_INVALID end up here as an open network.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /** Adds the network and joins it; false when Android refuses either. */
    public boolean connetionConfiguration(WifiConfiguration config) {
        int netId = wifiManager.addNetwork(config);
        // addNetwork returns -1 on refusal, and passing true to enableNetwork disables the other
        // networks so the phone attaches to this one.
        return netId != -1 && wifiManager.enableNetwork(netId, true);
    }

    public void breakCurrentConnect() {
        // Drops the current connection without removing any saved network.
        wifiManager.disconnect();
    }
}
