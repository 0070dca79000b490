package com.pribero.wificonfigua.other;

/**
 * What a configuration run learns about the device.
 */
public class DeviceInfo {
    /** From the hotspot's BSSID, 12 hex digits. */
    public String mac;
    public String devSSID;
    /** The MAC the device itself sent back ("CONFIG:<mac>"). */
    public String readedMac;
}
