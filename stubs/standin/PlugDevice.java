/*
 * Stand-in for the smart socket itself, a device that is not rebuilt here. It answers on this
 * machine what the app's Wi-Fi configuration sends a new socket, keeps the router's SSID and
 * password it was given, and answers with its own MAC:
 * - TCP line "wificonfig/<ssid>/<pwd>\n" (ap.tcp.TcpSocket, on port): "CONFIG:<mac>", then closes;
 * - UDP packet 0xEE 0xEE (ap.udp.ClientWiFiConfigCmd on port: SSID, password, server host and
 *   port): the same header with a zero checksum and result 0x01 at byte 11, then the MAC;
 * - UDP datagram "smartconfig/<ssid>/<pwd>/<phone ip>" (the SmartConfig stand-in, on
 *   smartConfigPort): "CONFIG:<mac>".
 */
package standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;

public class PlugDevice implements Closeable {
    /** 12 hex digits. */
    public final String mac;
    /** What the last configuration gave it. */
    public volatile String ssid, pwd, serverHost;
    public volatile int serverPort;

    private final ServerSocket tcp;
    private final DatagramSocket udp, smartConfig;

    public PlugDevice(String mac, int port, int smartConfigPort) throws IOException {
        this.mac = mac;
        tcp = new ServerSocket(port);
        udp = new DatagramSocket(port);
        smartConfig = new DatagramSocket(smartConfigPort);
        new Thread(new Runnable() {
            public void run() {
                serveTcp();
            }
        }, "device tcp").start();
        serveUdp(udp);
        serveUdp(smartConfig);
    }

    private void serveTcp() {
        while (!tcp.isClosed()) {
            try (Socket s = tcp.accept()) {
                String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                if (line != null && line.startsWith("wificonfig/")) {
                    int slash = line.indexOf('/', 11);
                    ssid = line.substring(11, slash);
                    pwd = line.substring(slash + 1);
                    OutputStream out = s.getOutputStream();
                    out.write(("CONFIG:" + mac).getBytes());
                    out.flush();
                }
            } catch (IOException e) {
                // closed, or the phone went away
            }
        }
    }

    private void serveUdp(final DatagramSocket socket) {
        new Thread(new Runnable() {
            public void run() {
                byte[] buf = new byte[512];
                while (!socket.isClosed()) {
                    try {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        socket.receive(p);
                        byte[] answer = answer(buf, p.getLength());
                        if (answer != null)
                            socket.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        }, "device udp").start();
    }

    private byte[] answer(byte[] d, int length) {
        if (length > 12 && d[0] == (byte) 0xEE && d[1] == (byte) 0xEE) {
            int i = 11;
            ssid = new String(d, i + 1, d[i] & 0xff);
            i += 1 + (d[i] & 0xff);
            pwd = new String(d, i + 1, d[i] & 0xff);
            i += 1 + (d[i] & 0xff);
            serverHost = new String(d, i + 1, d[i] & 0xff);
            i += 1 + (d[i] & 0xff);
            serverPort = (d[i] & 0xff) | (d[i + 1] & 0xff) << 8;
            byte[] r = new byte[12 + mac.length()];
            r[0] = r[1] = (byte) 0xEE;
            r[3] = (byte) r.length;
            r[4] = d[4];
            r[5] = d[5];
            r[11] = 0x01;
            System.arraycopy(mac.getBytes(), 0, r, 12, mac.length());
            return r;
        }
        String text = new String(d, 0, length);
        if (text.startsWith("smartconfig/")) {
            int slash = text.indexOf('/', 12);
            ssid = text.substring(12, slash);
            pwd = text.substring(slash + 1, text.lastIndexOf('/'));
            return ("CONFIG:" + mac).getBytes();
        }
        return null;
    }

    public void close() throws IOException {
        tcp.close();
        udp.close();
        smartConfig.close();
    }
}
