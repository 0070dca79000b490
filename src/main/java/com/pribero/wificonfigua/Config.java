/*
 * Puts a device onto a station wifi in one of two ways: a ConfigRunnable thread whose results come
 * back on a main-looper Handler, or a SmartConfig run whose messages come back on hfHandler. After
 * each runnable result, reconnectNetWork tries to rejoin the station wifi in stages, and
 * startTimer polls for a usable network before calling listerner.result or listerner.breakConfig.
 * The SmartConfig path reports through resultHf from three places: hfHandler, a two-minute
 * hfTimer, or breakConfig. State is shared through instance fields and CGlobalDatas statics, and
 * results are only delivered if setListerner has been called.
 */
package com.pribero.wificonfigua;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.pribero.wificonfigua.hf.SmartConfig;
import com.pribero.wificonfigua.other.CGlobalDatas;
import com.pribero.wificonfigua.other.DeviceInfo;
import com.pribero.wificonfigua.util.WifiHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * wifi配网入口
 */
@SuppressWarnings("AliDeprecation")
public class Config {

    private WifiHandler mWifiHandler;
    private Handler handler;
    private ConfigRunnable configThread;
    private String wifi;
    private int code;
    private DeviceInfo deviceInfo;
    private ConfigHelperListerner listerner;
    private String wifiPwd;
    private TYPE_CONFIG configType;

    private Context context;
    /**
     * Set by breakConfig and cleared at each start; while true, hfHandler drops messages and
     * startTimer reports through listerner.breakConfig instead of result.
     */
    private boolean isBreakConfig = false;
    /**
     * 0 means the first reconnect attempt is still pending and -1 means every attempt is used up;
     * it is written from both the main looper and the Timer thread.
     */
    int reconnectStage = 0;
    /**
     * 120000 ms, used only by hfTimer; the runnable path is bounded by startTimer's polling
     * instead.
     */
    private int TIMER_MAX = 1000 * 60 * 2; //配网超过2分钟则放弃
    private Timer timer;

    private SmartConfig hfConfig;
    private Handler hfHandler;
    private Timer hfTimer;


    /**
     * startConfig gives AUTO_CONFIG and HF_CONFIG their own paths; UDP_CLIENT and TCP_CLIENT both
     * go to startAPConfig and are passed on to ConfigRunnable.
     */
    public enum TYPE_CONFIG {
        UDP_CLIENT, // UDP广播配网
        TCP_CLIENT, // TCP局域网配网
        HF_CONFIG,
        AUTO_CONFIG
    }

    public Config() {
    }


    /**
     * 配网
     */
    public void startConfig(Context context, String wifi, String wifiPwd, TYPE_CONFIG type, String deviceWifi) {
        this.context = context;
        this.wifi = wifi;
        this.wifiPwd = wifiPwd;
        // Stored in a static, so the value is shared by every Config instance; AUTO_CONFIG uses it
        // as the SSID prefix in foundDevice.
        CGlobalDatas.deviceWifi = deviceWifi;
        this.configType = type;
        // Cleared before dispatch so a break from an earlier run does not silence this run's
        // results.
        isBreakConfig = false;
        if (type == TYPE_CONFIG.AUTO_CONFIG) {
            startConfigAutoChooseWay();
        } else if (type == TYPE_CONFIG.HF_CONFIG) {
            startHFConfig();
        } else {
            startAPConfig(type);
        }
    }

    /**
     * UDP配网
     */
    public void startUDPConfig(Context ctx, String deviceWifi, String stationWifi, String stationPwd, String host, int port) {
        this.context = ctx;
        this.wifi = stationWifi;
        this.wifiPwd = stationPwd;
        CGlobalDatas.deviceWifi = deviceWifi;
        // Host and port are only written to CGlobalDatas here; this class never reads them back.
        CGlobalDatas.HOST = host;
        CGlobalDatas.PORT = port;
        this.configType = TYPE_CONFIG.UDP_CLIENT;
        isBreakConfig = false;

        mWifiHandler = WifiHandler.getInstance(ctx);
        mWifiHandler.createWifiLock("1");
        mWifiHandler.acquireWifiLock();
        startAPConfig(configType);
    }


    /**
     * 开启配网
     */
    private void startAPConfig(TYPE_CONFIG type) {
        // The handler is built once, lazily, and initConfig also fills mWifiHandler, which the
        // lock call below needs even when startUDPConfig was never called.
        if (handler == null) {
            initConfig();
        }
        // Any previous run is stopped first, and deviceInfo is cleared so an old DeviceInfo is never
        // reported.
        stopAPConfig();
        deviceInfo = null;
        mWifiHandler.acquireWifiLock();
        // Each run gets a new thread, and the shared handler routes its results to initConfig's
        // callback.
        configThread = new ConfigRunnable(mWifiHandler, handler, wifi, wifiPwd, type, context);
        configThread.start();
    }

    /**
     * 开启配网
     */
    private void startHFConfig() {
        // Rebuilt on every HF start; SmartConfig posts its 1000 and 1001 messages to this handler.
        initHFHandler();
        mWifiHandler = WifiHandler.getInstance(context);
        mWifiHandler.createWifiLock("1");
        mWifiHandler.acquireWifiLock();

        hfConfig = new SmartConfig(context, hfHandler);
        // The phone's current wifi IPv4 address as an int, or 0 when there is no WifiManager or
        // connection info.
        int ip = getIP();
        hfConfig.startConfig(wifi, wifiPwd, ip);

        // Started after startConfig so that a run which never posts a message still ends after
        // TIMER_MAX.
        startHFTimer();
    }

    /**
     * 自动选择配网方式
     */
    private void startConfigAutoChooseWay() {
        // If no SSID starts with the prefix, HF is used; otherwise TCP is used. configType stays
        // AUTO_CONFIG, so breakConfig tells the two apart by whether configThread is null.
        if (!foundDevice(CGlobalDatas.deviceWifi)) {
            startHFConfig();
        } else {
            startAPConfig(TYPE_CONFIG.TCP_CLIENT);
        }
    }

    private void initHFHandler() {
        // The no-argument Handler binds to the calling thread's Looper, so HF starts must come
        // from a thread that has one.
        hfHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isBreakConfig) {
                    return;
                }
                // 1000 reports code 0 and 1001 reports -1, both with hfConfig's MAC; any other
                // what returns early and the run continues.
                switch (msg.what) {
                    case 1000:
                        if (listerner != null && hfConfig != null) {
                            listerner.resultHf(0, hfConfig.getMac());
                        }
                        break;
                    case 1001:
                        if (listerner != null && hfConfig != null) {
                            listerner.resultHf(-1, hfConfig.getMac());
                        }
                        break;
                    default:
                        return;
                }
                // Tearing down after a reported result also cancels hfTimer, which prevents a
                // second report of -1.
                stopHfConfig();
            }
        };
    }


    /**
     * 配网中断
     * 如果是HF配网或自动配网选了HF：停止HF配网并回调；
     * 如果是TCP配网或自动配网选了TCP：停止配网，并重新连接之前的网络；
     */
    public void breakConfig() {
        isBreakConfig = true;
        // In AUTO_CONFIG, a null configThread is taken to mean the HF path was chosen.
        if (configType == TYPE_CONFIG.HF_CONFIG || (configType == TYPE_CONFIG.AUTO_CONFIG && configThread == null)) {
            // hfConfig is captured before stopHfConfig nulls it, so the -2 report can still read
            // its MAC.
            SmartConfig stoppedConfig = hfConfig;
            stopHfConfig();
            if (listerner != null && stoppedConfig != null) {
                listerner.resultHf(-2, stoppedConfig.getMac());
            }
        } else if (configType == TYPE_CONFIG.TCP_CLIENT || configType == TYPE_CONFIG.AUTO_CONFIG) {
            stopAPConfig();
            // Because isBreakConfig is now true, the timer started by reconnectNetWork reports
            // through listerner.breakConfig.
            reconnectNetWork();
        }
    }


    /**
     * 停止空中配网
     */
    private void stopAPConfig() {
        // The timer is cancelled first so that a pending poll cannot report after the stop.
        cancelTimer();
        if (configThread != null) {
            configThread.stop();
        }
        configThread = null;
        if (mWifiHandler != null) {
            mWifiHandler.releaseWifiLock();
        }
    }

    private void stopHfConfig() {
        cancelHFTimer();
        if (hfConfig != null) {
            hfConfig.stopConfig();
        }
        // Once this is null, later hfHandler messages skip the listener because they check
        // hfConfig.
        hfConfig = null;
        if (mWifiHandler != null) {
            mWifiHandler.releaseWifiLock();
        }
    }

    private void startHFTimer() {
        cancelHFTimer();
        hfTimer = new Timer();
        // Fires on the Timer's own thread, not the main looper. The -1 with an empty string sets a
        // timeout apart from the 1001 case, which carries a MAC.
        hfTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopHfConfig();
                if (listerner != null) {
                    listerner.resultHf(-1, "");
                }
            }
        }, TIMER_MAX);
    }

    private void cancelHFTimer() {
        if (hfTimer != null) {
            hfTimer.cancel();
            hfTimer = null;
        }
    }

    /**
     * 判断是不是有可配网的设备
     */
    private boolean foundDevice(String prefix) {
        if (mWifiHandler == null) {
            mWifiHandler = WifiHandler.getInstance(context);
        }
        mWifiHandler.startScan();
        if (mWifiHandler.getWifiList() != null) {
            for (int i = 0; i < mWifiHandler.getWifiList().size(); i++) {
                // Returns true on the first SSID that starts with the prefix; the list is whatever
                // WifiHandler holds right after startScan is called.
                if (((ScanResult) mWifiHandler.getWifiList().get(i)).SSID.startsWith(prefix)) {
                    System.out.println("发现设备ssid: " + ((ScanResult) mWifiHandler.getWifiList().get(i)).SSID);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取ip地址
     */
    private int getIP() {
        WifiManager myWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (myWifiManager != null) {
            WifiInfo myWifiInfo = myWifiManager.getConnectionInfo();
            if (myWifiInfo != null) {
                return myWifiInfo.getIpAddress();
            }
        }
        return 0;
    }

    /**
     * 初始化配网数据
     */
    private void initConfig() {
        if (mWifiHandler == null) {
            mWifiHandler = WifiHandler.getInstance(context);
        }
        // Results from ConfigRunnable are handled on the main looper. A what of 0 carries a
        // DeviceInfo in obj. Every result resets reconnectStage to 0 and starts the reconnect sequence.
        handler = new Handler(context.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Kept so startTimer can index ERRORS_CONFIG with it when no DeviceInfo arrived.
                code = msg.what;
                if (msg.what == 0) {
                    deviceInfo = (DeviceInfo) msg.obj;
                } else {
                    deviceInfo = null;
                }
                reconnectStage = 0;
                reconnectNetWork();
                // Returning false lets Handler fall back to its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });
    }

    /**
     * 定时器
     */
    private void startTimer() {
        cancelTimer();
        timer = new Timer();
        // Runs once, 2000 ms later, on the Timer thread; the loop blocks that thread while it
        // sleeps.
        timer.schedule(new TimerTask() {
            public void run() {
                int i = 0;
                // After the 2 s delay, the network is polled every 2 s up to 10 times, about 20 s.
                // After that, reconnectStage -1 means every attempt is used up, so the result is reported.
                // Otherwise the next connection method is tried without reporting.
                while (!mWifiHandler.isAvailableNetWork()) {
                    // If the network stays down, ten sleeps take 20 s, and the eleventh check
                    // picks the branch below.
                    if (i < 10) {
                        try {
                            Thread.sleep(2000);
                            i++;
                        } catch (InterruptedException e) {
                            stopAPConfig();
                            return;
                        }
                    } else if (reconnectStage == -1) { //上面4种方式都试过之后，就放弃
                        System.out.println("remark:" + reconnectStage);
                        break;
                    } else { //网络连接有问题就尝试其他的方式

                        // reconnectNetWork calls startTimer, which cancels this timer and
                        // schedules a new one; returning here skips the report.
                        reconnectNetWork();
                        return;
                    }
                }
                if (listerner != null) {
                    String status = null;
                    try {
                        // An out-of-range code throws inside the try, which is caught, and status
                        // stays null.
                        if (deviceInfo == null) {
                            status = CGlobalDatas.ERRORS_CONFIG[code];
                        } else {
                            status = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isBreakConfig) {
                        listerner.breakConfig(code, status, wifi);
                    } else {
                        listerner.result(code, status, deviceInfo);
                    }
                }
                // After reporting, the thread is stopped and the wifi lock released.
                stopAPConfig();
            }
        }, 2000);
    }

    /**
     * 取消定时器
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * 出现错误后重新连接网络
     * 首先去连接之前的网络
     * 第二去连接有密码加密方式的网络
     * 第三去连接有WEP加密方式的网络
     * 第四去连接没有密码的网络
     */
    private synchronized void reconnectNetWork() {
        // reconnectStage steps 0 → 1 (WPA) → 2 (WPA) → -1 (WEP). With a null or empty password, any
        // nonzero reconnectStage jumps to the no-password attempt and sets -1. When reconnectStage is -1 and a
        // password is set, nothing is tried and only the timer restarts.
        if (!mWifiHandler.isCurrentConnected(wifi)) {
            // With an empty password, stage 0 still tries WPA with that empty password; the next
            // failed poll then goes to the no-password branch.
            if (reconnectStage == 0) {
                System.out.println("remark:" + reconnectStage);
                reconnectStage = 1;
                mWifiHandler.connetionConfiguration(mWifiHandler.createWifiConfiguration(wifi, wifiPwd, WifiHandler.WifiCipherType.WIFICIPHER_WPA));
            } else if (wifiPwd != null && wifiPwd.length() > 0) {
                if (reconnectStage == 1) {
                    System.out.println("remark:" + reconnectStage);
                    reconnectStage = 2;
                    mWifiHandler.connetionConfiguration(mWifiHandler.createWifiConfiguration(wifi, wifiPwd, WifiHandler.WifiCipherType.WIFICIPHER_WPA));
                } else if (reconnectStage == 2) {
                    System.out.println("remark:" + reconnectStage);
                    reconnectStage = -1;
                    mWifiHandler.connetionConfiguration(mWifiHandler.createWifiConfiguration(wifi, wifiPwd, WifiHandler.WifiCipherType.WIFICIPHER_WEP));
                }
            } else {
                reconnectStage = -1;
                if (!mWifiHandler.connetionConfiguration(mWifiHandler.createWifiConfiguration(wifi, null, WifiHandler.WifiCipherType.WIFICIPHER_NOPASS))) {
                    System.out.println("执行：第4种连接方式返回false");
                } else {
                    System.out.println("执行：第4种连接方式返回true");
                }
            }
        } else {
            // If already on this wifi, the connection is dropped and reconnectStage advanced, and the
            // timer checks again.
            mWifiHandler.breakCurrentConnect();
            // Example: at stage -1, if still connected, the stage becomes 0, so the next failed
            // poll starts the sequence again.
            reconnectStage++;
        }
        // Every branch restarts the timer, so each attempt gets a fresh 2 s delay plus up to about
        // 20 s of polling.
        startTimer();
    }

    public void setListerner(ConfigHelperListerner listerner) {
        this.listerner = listerner;
    }

    /**
     * result and breakConfig serve the runnable path; resultHf serves HF with 0, -1 or -2 and a
     * MAC or an empty string. Callbacks may run on the main looper or on a Timer thread.
     */
    public interface ConfigHelperListerner {
        void result(int type, String msg, DeviceInfo deviceInfo);

        void resultHf(int type, String msg);

        void breakConfig(int type, String msg, String stationWifi);
    }
}
