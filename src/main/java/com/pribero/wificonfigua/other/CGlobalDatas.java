package com.pribero.wificonfigua.other;

/**
 * Values shared by one configuration run.
 */
public class CGlobalDatas {
    /** The device hotspot's SSID, or its prefix until a hotspot is found. */
    public static String deviceWifi;
    /** The server the configured device is told to connect to (sent in the UDP packet). */
    public static String HOST = "";
    public static int PORT;
    /** Messages for the result codes: 0 success, 1-7 the step that failed. */
    public static String[] ERRORS_CONFIG = {
            "success",
            "no device hotspot found",
            "could not join the device hotspot",
            "no network on the device hotspot",
            "could not read the device MAC address",
            "the device did not answer",
            "could not open the UDP socket",
            "configuration interrupted"
    };
}
