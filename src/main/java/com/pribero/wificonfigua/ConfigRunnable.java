/*
 * Provisions a device over Wi-Fi on a worker thread. It scans for an access point whose SSID
 * starts with CGlobalDatas.deviceWifi, joins it, waits for the network, and derives the device MAC
 * from the BSSID. It then sends the home network SSID and password over UDP or TCP until the
 * device answers. Each outcome is posted to the caller's Handler: code 0 carries DeviceInfo, and
 * other codes index CGlobalDatas.ERRORS_CONFIG. Socket clients report replies through operate(),
 * which sets CONFIG_STATE for the send loops to poll; stop() sets isStop, releases sockets and
 * interrupts the thread so a pending sleep throws InterruptedException.
 */
package com.pribero.wificonfigua;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.PatternMatcher;

import com.pribero.wificonfigua.ap.tcp.TcpSocket;
import com.pribero.wificonfigua.ap.udp.ClientWiFiConfigCmd;
import com.pribero.wificonfigua.ap.udp.UDPClient;
import com.pribero.wificonfigua.ap.udp.WifiInformation;
import com.pribero.wificonfigua.other.CGlobalDatas;
import com.pribero.wificonfigua.other.DeviceInfo;
import com.pribero.wificonfigua.util.WifiHandler;

import java.io.IOException;
import java.net.SocketException;

/**
 * 配网控制类，提供start(),stop()方法
 */
public class ConfigRunnable implements Runnable, UDPClient.MyUDPServerListerner {
    private Thread thread;
    private boolean isStop = false;
    private WifiHandler wifiHandler;
    private Handler handler;
    private String wifi = "";
    private String wifiPwd = "";
    private UDPClient udpClient;// UDP-client
    private TcpSocket tcpClient;// TCP-client
    private String udpHost = TcpSocket.HOST;//UDP-host
    private int udpPort = TcpSocket.PORT;//UDP-port
    private DeviceInfo deviceInfo;// 找到的设备信息
    private Config.TYPE_CONFIG socketClient = Config.TYPE_CONFIG.UDP_CLIENT;// socket-client
    /**
     * Set to 0x01 by operate() when a socket client hears back from the device; the send loops
     * reset it to 0 after consuming it so the next loop does not see a stale reply.
     */
    private int CONFIG_STATE; // 0x00 配网； 0x01 读到MAC；
    final int SLEEP_RE_WAIT_TIME = 3000; // 重新查找模块的等待时间
    final int FOUND_RE_TIMES = 3; // 重新查找模块次数
    final int CONNECT_RE_TIMES = 3; // 重新连接模块次数
    final int SLEEP_CHECK_CONNECTED = 2000; // 查询是否连接成功时间间隔
    final int CHECK_TIMES = 20; // 尝试连接的次数
    final int READ_MAC_TIMES = 20; // 读取MAC次数
    final int SLEEP_RE_READ_MAC = 1000; // 重新读MAC的等待时间
    final int SEND_INFO_TO_DEVICE_TIMES = 20; // 发送UDP配网的次数;TCP配网等待超时
    final int SLEEP_RE_SEND_INFO = 1000; // 重新发送配网信息的时间间隔
    private Context mContext;

    /**
     * Tracks the Android Q+ network request: null means none is registered, -1 pending, 1
     * available, 0 unavailable; run's finally block unregisters the callback only when this is
     * non-null.
     */
    private Integer connectDeviceFlag = null;
    /**
     * Registered by changeWIFIConnectToDeviceWIFI on Q and later; its callbacks only record the
     * outcome, which the next retry of that method reads.
     */
    final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            connectDeviceFlag = 1;
            System.out.println("onAvailable");
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            connectDeviceFlag = 0;
            System.out.println("onUnavailable");
        }
    };


    /**
     * @param wifiHandler  wifiHandler封装
     * @param handler      activity的handler对象
     * @param wifi
     * @param wifiPwd
     * @param socketClient
     */
    public ConfigRunnable(WifiHandler wifiHandler, Handler handler, String wifi, String wifiPwd, Config.TYPE_CONFIG socketClient, Context mContext) {
        this.wifiHandler = wifiHandler;
        this.handler = handler;
        this.wifi = wifi;
        this.wifiPwd = wifiPwd;
        this.socketClient = socketClient;
        this.mContext = mContext;
    }

    public void setSocketClient(Config.TYPE_CONFIG socketClient) {
        this.socketClient = socketClient;
    }

    /**
     * 设置UDP的服务器ip
     *
     * @param udpHost
     */
    public void setUdpHost(String udpHost) {
        this.udpHost = udpHost;
    }

    /**
     * 设置UDP的服务器Port
     *
     * @param udpPort
     */
    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }

    @Override
    public void run() {
        // A fresh DeviceInfo per run, so a restart never reports the MAC of an earlier attempt.
        deviceInfo = new DeviceInfo();
        if (isStop) {
            return;
        }
        try {
            // 查询模块
            for (int i = 0; i <= FOUND_RE_TIMES; i++) {
                // With i running 0..FOUND_RE_TIMES, the scan is tried 4 times with 3 s pauses
                // between tries before code 1 is posted.
                if (foundDevice()) {
                    break;
                }
                if (i >= FOUND_RE_TIMES) {
                    handlerSend(1);
                    return;
                }
                Thread.sleep(SLEEP_RE_WAIT_TIME);
            }
            // 连接模块
            for (int i = 0; i <= CONNECT_RE_TIMES; i++) {
                // Tried up to 4 times, 3 s apart; on Q+ the first call only files the network
                // request, so success arrives on a later retry once the callback has set the flag.
                if (changeWIFIConnectToDeviceWIFI()) {
                    break;
                }
                if (i >= CONNECT_RE_TIMES) {
                    handlerSend(2);
                    return;
                }
                Thread.sleep(SLEEP_RE_WAIT_TIME);
            }
            // 确定连接设备
            int checkTimes = 0;
            // Sleeps before each availability check; with CHECK_TIMES 20 and 2000 ms this waits
            // about 40 s before code 3.
            do {
                if (checkTimes >= CHECK_TIMES) {
                    handlerSend(3);
                    return;
                }
                Thread.sleep(SLEEP_CHECK_CONNECTED);
                checkTimes++;
            } while (!wifiHandler.isAvailableNetWork());
            // 读取设备MAC并发送配网信息
            for (int i = 0; ; i++) {
                // Up to 20 reads of the connected BSSID, 1 s apart, before code 4.
                if (i >= READ_MAC_TIMES) {
                    handlerSend(4);
                    return;
                }
                try {
                    // Any failure here, for example missing Wi-Fi info, is logged and treated as
                    // no MAC yet.
                    deviceInfo.mac = getMACAddress(wifiHandler.getCurrentWifiInfo().getBSSID());
                    deviceInfo.devSSID = wifiHandler.getCurrentWifiInfo().getSSID();
                } catch (Exception e) {
                    System.err.println(e);
                    deviceInfo.mac = null;
                }
                // A usable MAC is 12 hex characters, six octets with separators removed.
                if (deviceInfo.mac == null || deviceInfo.mac.length() != 12) {
                    Thread.sleep(SLEEP_RE_READ_MAC);
                    continue;
                }

                int sendWifiConfigTimes;
                if (socketClient == Config.TYPE_CONFIG.TCP_CLIENT) {
                    sendWifiConfigTimes = tcpCommunication();
                } else {
                    sendWifiConfigTimes = udpCommunication(0);
                }
                // -100 means the send loop timed out and has already posted code 5; any other
                // value, including an early exit because the phone left the device network, is
                // treated as success.
                if (sendWifiConfigTimes == -100) {
                    return;
                }
                // 结束本次配网
                stop();
                // 发送配网成功消息
                handlerSend(0);
                break;
            }

        } catch (InterruptedException e) {
            //当等待、阻塞等方法由于未完成异常中断时告知
            if (!isStop) {// 配网完成外,告知异常
                // An interrupt caused by stop() is a deliberate cancel and is not reported; other
                // interrupts post code 7.
                handlerSend(7);
            }
            System.err.println(e);
        } catch (SocketException e) {
            //UDP的Socket创建失败时，告知
            handlerSend(6);
            System.err.println(e);
        } finally {
            //退出前释放资源
            if (udpClient != null) {
                udpClient.stopReciveThread();
                udpClient.closeSocket();
            }
            // Clearing the flag after unregistering lets the next run file a new network request.
            if (connectDeviceFlag != null) {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connectDeviceFlag = null;
            }
        }
    }

    /**
     * 转换手机WIFI到固定的WIFI设备
     */
    private boolean changeWIFIConnectToDeviceWIFI() {
        // Before Q this connects through a legacy open WifiConfiguration and returns that call's
        // result. From Q on, the first call files a NetworkRequest and returns false. Later calls
        // return true only after onAvailable has set the flag to 1. A flag of 0 keeps returning
        // false, because no new request is filed while the flag is non-null.
        boolean isConnect = true;
        // The SSID is read before the Wi-Fi-enabled check, so this lookup runs even when Wi-Fi is
        // off.
        String currentSSID = wifiHandler.getCurrentWifiInfo().getSSID();
        if (!wifiHandler.isWiFiENABLE()) {
            // 未打开WIFI，请打开WIFI重新搜索
            return false;
        }

        // The reported SSID may be wrapped in double quotes, so both forms are compared.
        if (currentSSID.equals(CGlobalDatas.deviceWifi) || currentSSID.equals("\"" + CGlobalDatas.deviceWifi + "\"")) {
            //手机已经连接设备wifi,直接返回连接成功
            return true;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            WifiConfiguration wifiConfiguration = wifiHandler.createWifiConfiguration(CGlobalDatas.deviceWifi, null, WifiHandler.WifiCipherType.WIFICIPHER_NOPASS);
            isConnect=wifiHandler.connetionConfiguration(wifiConfiguration);
        } else {
            if (connectDeviceFlag != null) {
                if(connectDeviceFlag==1){
                    return true;
                }else{
                    return false;
                }
            }
            // Marks the request as pending so the retries in run do not register the same callback
            // twice.
            connectDeviceFlag = -1;
            // The prefix is the full SSID stored by foundDevice. The request drops
            // NET_CAPABILITY_INTERNET so that an access point without internet access can still
            // satisfy it.
            WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                    .setSsidPattern(new PatternMatcher(CGlobalDatas.deviceWifi, PatternMatcher.PATTERN_PREFIX))
                    .build();
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(wifiNetworkSpecifier)
                    .build();
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.requestNetwork(networkRequest, networkCallback);
            isConnect = false;
        }
        return isConnect;
    }

    /**
     * 查找模块设备
     */
    private boolean foundDevice() {
        // Starts a scan, then checks the list the handler returns for a matching SSID.
        wifiHandler.startScan();// 用WifiManager 开启一次扫描
        if (wifiHandler.getWifiList() != null) {
            for (int i = 0; i < wifiHandler.getWifiList().size(); i++) {
                String ssid = ((ScanResult) wifiHandler.getWifiList().get(i)).SSID;
                // The length guard keeps substring(1) valid, and the second test matches an SSID
                // with one leading character, such as a quote, before the prefix.
                if (ssid != null && ssid.length() >= CGlobalDatas.deviceWifi.length()) {
                    if (ssid.startsWith(CGlobalDatas.deviceWifi) || ssid.substring(1).startsWith(CGlobalDatas.deviceWifi)) {
                        // Replaces the global prefix with the full scanned SSID; later steps
                        // compare the current SSID against it exactly.
                        CGlobalDatas.deviceWifi = ssid;
                        System.out.println("发现设备ssid: " + ((ScanResult) wifiHandler.getWifiList().get(i)).SSID);
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * UDP通信配置
     *
     * @param i 尝试配网次数的起始值
     * @return 忽略 超时时返回-100
     * @throws InterruptedException
     * @throws SocketException
     */
    private int udpCommunication(int i) throws InterruptedException, SocketException {
        // A new UDP client is created on every call; its constructor is the source of the
        // SocketException handled in run.
        udpClient = new UDPClient(udpHost, udpPort);
        udpClient.startReciveThread();
        udpClient.setMyUDPServerListerner(this);
        // Starting at 0, this sends up to 21 times, one second apart. It stops early on a device
        // reply, or when the phone is no longer on the device network or that network is
        // unavailable.
        for (; i <= SEND_INFO_TO_DEVICE_TIMES; i++) {
            try {
                udpClient.send(new ClientWiFiConfigCmd().getSendCmd(new WifiInformation(wifi, wifiPwd)));
                System.out.println("UDP SEND---WIFI:" + wifi);
            } catch (IOException e) {
                System.err.println(e);
            }
            Thread.sleep(SLEEP_RE_SEND_INFO);

            if (CONFIG_STATE == 0x01) {// 已经收到设备的回复
                CONFIG_STATE = 0;
                break;
            }

            // 发送配网信息后已断开设备WIFI（网络）
            try {
                String currentSSID = wifiHandler.getCurrentWifiInfo().getSSID();
                if (!(currentSSID.equals(CGlobalDatas.deviceWifi) || currentSSID.equals("\"" + CGlobalDatas.deviceWifi + "\""))) {
                    break;
                } else {
                    if (!wifiHandler.isAvailableNetWork()) {
                        break;
                    }
                }
            } catch (Exception e) {
                // Failures in the SSID check are only logged, and sending continues.
                System.err.println(e);
            }

            // Timeout: the socket is closed and nulled here so stop() and run's finally do not
            // close it again.
            if (i == SEND_INFO_TO_DEVICE_TIMES) { // 超时
                udpClient.stopReciveThread();
                udpClient.closeSocket();
                udpClient = null;
                handlerSend(5);
                return -100;
            }
        }
        return i;
    }

    /**
     * TCP通信配置，忽略返回值
     *
     * @return
     * @throws InterruptedException
     */
    private int tcpCommunication() throws InterruptedException {
        // The TCP client is kept across calls; the configuration packet is sent once, then replies
        // are polled.
        int i = 0;
        if (tcpClient == null) {
            tcpClient = new TcpSocket();
            tcpClient.setListerner(this);
        }
        // Example: wifi "Home" and password "abc" give the bytes of "wificonfig/Home/abc\n",
        // encoded with the platform default charset.
        byte[] sendInfo = ("wificonfig" + "/" + wifi + "/" + wifiPwd + "\n").getBytes();// 配网数据包
        tcpClient.sendMessage(sendInfo);
        // Polls 21 times at 1 s intervals, with the same early exits as the UDP loop.
        for (; i <= SEND_INFO_TO_DEVICE_TIMES; i++) {
            Thread.sleep(SLEEP_RE_SEND_INFO);
            if (CONFIG_STATE == 0x01) {// 已经收到设备的回复
                CONFIG_STATE = 0;
                // The MAC the TCP client read from the device reply is stored alongside the
                // BSSID-derived one.
                deviceInfo.readedMac = tcpClient.getMacReaded();// 读到MAC
                break;
            }

            // 发送配网信息后已断开设备WIFI（网络）
            try {
                String currentSSID = wifiHandler.getCurrentWifiInfo().getSSID();
                if (!(currentSSID.equals(CGlobalDatas.deviceWifi) || currentSSID.equals("\"" + CGlobalDatas.deviceWifi + "\"")))
                    break;
                else {
                    if (!wifiHandler.isAvailableNetWork()) {
                        break;
                    }
                }
            } catch (Exception e) {
                System.err.println(e);
            }

            if (i == SEND_INFO_TO_DEVICE_TIMES) {// 超时
                tcpClient.release();
                tcpClient = null;
                handlerSend(5);
                return -100;
            }
        }
        return i;
    }

    public void start() {
        // isStop must be cleared before the thread starts, or run returns at once; start() does
        // not end a running thread, which is why restart() calls stop() first.
        isStop = false;
        thread = new Thread(this);
        thread.start();
    }

    public void restart() {
        stop();
        start();
    }

    /**
     * Each resource is released in its own try block, so a failure in one does not skip the
     * others; the interrupt wakes any sleep in run.
     */
    public void stop() {
        isStop = true;
        try {
            if (udpClient != null) {
                udpClient.stopReciveThread();
                udpClient.closeSocket();
                udpClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (tcpClient != null) {
                tcpClient.release();
                tcpClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (thread != null) {
                thread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * socket收到设备回复时回调，更新配网状态
     *
     * @param state 配网状态，1表示已收到设备回复
     */
    @Override
    public void operate(int state) {
        // Called by the UDP or TCP client from its own thread; only the value 1 is acted on by the
        // send loops.
        CONFIG_STATE = state;
    }

    /**
     * 消息发送给调用者。MAC地址0表示配网成功，其他数据查看CGlobalDatas.ERRORS_CONFIG文件
     *
     * @param what 消息
     */
    private void handlerSend(int what) {
        // Code 0 carries DeviceInfo. Every other code uses ERRORS_CONFIG[what] as the message
        // object, so it must lie within that array; code 0 with a null deviceInfo also falls back
        // to ERRORS_CONFIG[0].
        if (what == 0 && deviceInfo != null) {
            if (handler != null) {
                handler.obtainMessage(what, deviceInfo).sendToTarget();
            }
        } else {
            if (handler != null) {
                handler.obtainMessage(what, CGlobalDatas.ERRORS_CONFIG[what]).sendToTarget();
            }
        }
    }


    public String getMACAddress(String mactemp) {
        // Example: "a4:cf:12:b:3:e" gives "a4cf120b030e". With only five fields, "00" is appended.
        // A field longer than two characters yields null from format2numberString, which string
        // concatenation appends as the text "null".
        String[] str = mactemp.split(":");
        String macAddress = "";
        String temp;
        for (int i = 0; i < str.length; i++) {
            temp = format2numberString(str[i]);
            macAddress = macAddress + temp;
        }

        if (str.length < 6) {
            System.out.println("读取到mac的最后两位数为空，用“00”补齐！");
            temp = "00";
            macAddress = macAddress + temp;
        }
        System.out.println("Mac 地址为： " + macAddress);

        return macAddress;
    }

    /**
     * Left-pads one-character fields and maps empty fields to "00", so each octet contributes two
     * characters.
     */
    private String format2numberString(String hex) {
        switch (hex.length()) {
            case 0:
                return "00";
            case 1:
                return "0" + hex;
            case 2:
                return hex;
            default:
                return null;
        }
    }
}
