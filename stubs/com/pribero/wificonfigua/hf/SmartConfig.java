/*
 * Stand-in for the Wi-Fi module maker's SmartConfig provisioning library, which is not published.
 * It sends the router's SSID and password as a UDP datagram "smartconfig/<ssid>/<pwd>/<phone ip>"
 * to HOST:PORT (the broadcast address unless -Ddevice.host sets another) once a second, until a device answers
 * "CONFIG:<mac>"; then the handler gets what = 1000, or 1001 when the socket cannot be used.
 */
package com.pribero.wificonfigua.hf;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class SmartConfig {
    /** Where the datagrams go; the tests and the start command point it at this machine. */
    public static String HOST = System.getProperty("device.host", "255.255.255.255");
    public static int PORT = 49999;

    private final Handler handler;
    private volatile boolean running;
    private volatile DatagramSocket socket;
    private volatile String mac;

    public SmartConfig(Context context, Handler handler) {
        this.handler = handler;
    }

    /** ip is the phone's address as WifiInfo.getIpAddress gives it (lowest byte first). */
    public void startConfig(final String ssid, final String pwd, final int ip) {
        running = true;
        new Thread(new Runnable() {
            public void run() {
                String phoneIp = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
                byte[] data = ("smartconfig/" + ssid + "/" + pwd + "/" + phoneIp).getBytes();
                byte[] buf = new byte[256];
                try {
                    socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    socket.setSoTimeout(1000);
                    while (running) {
                        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(HOST), PORT));
                        DatagramPacket reply = new DatagramPacket(buf, buf.length);
                        try {
                            socket.receive(reply);
                        } catch (SocketTimeoutException e) {
                            continue;
                        }
                        String answer = new String(buf, 0, reply.getLength()).trim();
                        if (answer.startsWith("CONFIG:")) {
                            mac = answer.substring(7);
                            running = false;
                            handler.sendEmptyMessage(1000);
                        }
                    }
                } catch (IOException e) {
                    if (running)
                        handler.sendEmptyMessage(1001);
                } finally {
                    if (socket != null)
                        socket.close();
                }
            }
        }).start();
    }

    public void stopConfig() {
        running = false;
        DatagramSocket s = socket;
        if (s != null)
            s.close();
    }

    public String getMac() {
        return mac;
    }
}
