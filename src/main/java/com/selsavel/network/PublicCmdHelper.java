/*
 * Keeps one long-lived TCP connection to a command server, usually through the shared instance
 * from getInstance, and passes each server command to a registered listener. init stores host,
 * port, flags, listener and device prototypes. The first sendCmd with no socket calls
 * initConnected, which connects and starts a reader thread that parses through ClientCMDHelper,
 * then starts two WriteThread queues on one output stream: one for ordinary commands and one for
 * the busy-retried set from isOpimizeCMD. Received 0xFB and 0x03 restart a watchdog that closes
 * the socket and reports -3 after TIMEOUT. Timers also throttle cmd08 and resend unanswered cmd08
 * to check whether devices are online. readThreadFlag is shared by all paths: releaseThread clears
 * it so that the next failure is passed over once instead of being reported.
 */
package com.selsavel.network;

import android.util.Log;

import com.valrirex.protocol.app.ClientCMDHelper;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD00_ConnectRequet;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.cmd.client.CMDFC_IdleSucc;
import com.valrirex.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.valrirex.protocol.app.cmd.server.CMD09_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD15_ServerModifyUserResult;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PublicCmdHelper {

    /**
     * 遍历间隔
     */
    private final int TRAVELTIME = 5 * 1000; // 5s

    /**
     * 是否定时判断设备在线
     */
    private boolean is2judgeDeviceOnline = false;
    /** 设备遍历定时器 */
    private Timer t2judgeDeviceOnline;
    /** 遍历Timertask */
    private TimerTask2JudgeDeviceOnline tt2judgeDeviceOnline;

    /**
     * Current connection, or null once closeSocket has run; initConnected replaces it and the
     * reader compares against it to tell whether it still owns it.
     */
    private Socket socket;
    /**
     * Milliseconds the watchdog waits for the next 0xFB or 0x03 before dropping the connection; a
     * new value takes effect at the next startTimer.
     */
    private int TIMEOUT = 90000;
    /**
     * Watchdog timer; cancelTimer cancels it but leaves the field set, and startTimer replaces it.
     */
    private Timer timer;
    private CMDReceiveListener cmdlistener;

    private final String TAG = "PublicCmdHelper";
    /**
     * Static, so it outlives the instance; sendCmd reconnects with host and port.
     */
    public static String host;
    public static int port;
    private ClientCMDHelper helper;
    private Thread readThread;
    private WriteThread writeThread;
    /**
     * Created lazily under lock by getInstance.
     */
    private static PublicCmdHelper instance;
    public static Object lock = new Object();
    /**
     * Device prototypes; parseDevice builds a fresh instance of each one's class to match a type
     * code.
     */
    private List<CommonDevice> cls;
    /**
     * Set from a 0x03 or 0x15 reply and cleared by releaseThread.
     */
    public UserInfo userInfo;
    /**
     * Length of the cmd08 throttle window; public, so callers can change it before the next
     * start08Timer.
     */
    public int SEND_CMD8_SLEEP_TIME = 60;//cmd08 发送间隔(毫秒)
    private Timer timerSend08;
    /**
     * Latest cmd08 that arrived while the window was open; earlier ones are overwritten and never
     * sent.
     */
    private CMD08_ControlDevice pendingCmd08;
    /**
     * True while failures should be reported; releaseThread sets it false, and the reader, either
     * writer or sendCmd consumes it by setting it back to true and returning silently.
     */
    private boolean readThreadFlag = true;

    /**
     * Opens one cmd08 window: any earlier window is cancelled, and after SEND_CMD8_SLEEP_TIME ms
     * the task flushes the pending command.
     */
    public void start08Timer() {
        cancel08Timer();
        timerSend08 = new Timer();
        timerSend08.schedule(new TimerTask() {

            @Override
            public void run() {
                if (pendingCmd08 != null) {
                    // Runs on the timer thread and goes straight to writeThread, skipping the
                    // reconnect check in sendCmd.
                    writeThread.sendCMD(pendingCmd08);
                    pendingCmd08 = null;
                }
                // Cancelling from inside its own task ends the timer thread and nulls timerSend08,
                // so the next cmd08 in sendCmd is sent immediately again.
                cancel08Timer();
            }
        }, SEND_CMD8_SLEEP_TIME);
    }

    public void cancel08Timer() {
        if (timerSend08 != null) {
            timerSend08.cancel();
            timerSend08 = null;
        }
    }

    /**
     * Drops the task together with its list of entries, so a later start begins with an empty
     * table.
     */
    private void cancelT2judgeDeviceOnline() {
        //结束定时拿取cmd8命令遍历任务
        if (tt2judgeDeviceOnline != null) {
            tt2judgeDeviceOnline.cancel();
            tt2judgeDeviceOnline = null;
        }
        if (t2judgeDeviceOnline != null) {
            t2judgeDeviceOnline.cancel();
            t2judgeDeviceOnline = null;
        }
    }

    /**
     * 开启判断设备在线功能
     */
    public void openTimer2judgeDeviceOnline() {
        // Only sets the flag; the checking task starts at the next login response 0x03.
        this.is2judgeDeviceOnline = true;
    }

    /**
     * 关闭判断设备在线
     */
    public void closeTimer2judgeDeviceOnline() {
        // Stops the running task and clears the flag so that later logins do not restart it.
        cancelT2judgeDeviceOnline();
        this.is2judgeDeviceOnline = false;
    }

    /**
     * 开启判断设备在线
     */
    private void startT2judgeDeviceOnline() {
        // First run has no delay, then one every TRAVELTIME ms.
        cancelT2judgeDeviceOnline();
        t2judgeDeviceOnline = new Timer();
        tt2judgeDeviceOnline = new TimerTask2JudgeDeviceOnline();
        t2judgeDeviceOnline.schedule(tt2judgeDeviceOnline, 0, TRAVELTIME);
    }

    /**
     * 设置接收CMDFB的最长等待时间,最小为70000
     */
    public void setMaxTimeReceiveCMDFB(int i) {
        // Values below 70000 are raised: 30000 becomes 70000, while 120000 is kept as given.
        if (i < 70000) {
            TIMEOUT = 70000;
        } else {
            TIMEOUT = i;
        }
    }

    /**
     * 定时拿出设备结果判断其状态的队列
     */
    public class TimerTask2JudgeDeviceOnline extends TimerTask {
        //所有
        private List<InfoOfJudgeDOnline> list;
        //询问时间间隔
        private int periodMs;
        //询问次数
        private int maxResends;

        /**
         * Each entry is resent every 5000 ms for at most five periods after its first unanswered
         * send.
         */
        public TimerTask2JudgeDeviceOnline() {
            super();
            list = new ArrayList<InfoOfJudgeDOnline>();
            periodMs = TRAVELTIME;
            maxResends = 5;
        }

        /**
         * Returns the stored entry for the id, or a new one that is not added to the list; only
         * addItem stores entries.
         */
        public synchronized InfoOfJudgeDOnline getItemInfo(String deviceId) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDeviceId().equals(deviceId))
                    return list.get(i);
            }
            return new InfoOfJudgeDOnline(deviceId);
        }

        /**
         * Removes entries with the same id before appending, so the list holds the newest object
         * for a device.
         */
        public synchronized boolean addItem(InfoOfJudgeDOnline infoOfJudgeDOnline) {
            //每次数据写入之后会替换成最新的值,唯一
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDeviceId().equals(infoOfJudgeDOnline.getDeviceId())) {
                    list.remove(i);
                }
            }
            return list.add(infoOfJudgeDOnline);
        }

        public synchronized boolean removeOnList(InfoOfJudgeDOnline infoOfJudgeDOnline) {
            return list.remove(infoOfJudgeDOnline);
        }

        /**
         * Removes only the first entry whose id matches and returns whether one was found.
         */
        public synchronized boolean removeOnList(String deviceId) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDeviceId().equals(deviceId))
                    return list.remove(list.get(i));
            }
            return false;
        }

        public synchronized void clearOnList() {
            list.clear();
        }

        /**
         * Iterates over a snapshot taken under the lock, so addItem from the writer is not blocked
         * while commands are resent.
         */
        @Override
        public void run() {
            List<InfoOfJudgeDOnline> items;
            synchronized (this) {
                items = new ArrayList<InfoOfJudgeDOnline>(list);
            }
            for (int i = 0; i < items.size(); i++) {
                try {
                    InfoOfJudgeDOnline item = items.get(i);
                    // Skips entries whose last 0x09 marked the device offline and entries already
                    // answered, where the reply time is not older than the send time.
                    if (!item.isNeedCheck()) continue;
                    if (item.getSend8Time() <= item.getRec9Time()) continue;
                    if (shouldResend(item.getSend8Time())) {
                        // Goes back through sendCmd and the writer, which calls
                        // setSend8TimeAndCmd8 again; because the send is still unanswered,
                        // send8Time keeps its first value and the elapsed time keeps growing
                        // toward maxResends.
                        sendCmd(item.getCmd8());
                        log("send cmd8 to judge online!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 是否仍在重发cmd08的时限内
         *
         * @param sendedTime
         * @return
         */
        private boolean shouldResend(long sendedTime) {
            if (sendedTime == -1)
                return false;
            // Whole periods of periodMs since the first unanswered cmd08; the cmd08 is resent
            // while fewer than maxResends periods have passed. With 5000 ms and 5 tries, 12000 ms
            // elapsed gives 2 and resends, 26000 ms gives 5 and stops. -1 means never sent, so
            // nothing is resent.
            int repeatTime = (int) ((System.currentTimeMillis() - sendedTime) / periodMs);
            log("repeat time:" + repeatTime);
            return repeatTime < maxResends ? true : false;
        }

    }

    /**
     * 遍历表的条目信息
     */
    public class InfoOfJudgeDOnline {

        private String deviceId = null;
        /**
         * -1 in either time means never sent or never answered.
         */
        private long send8Time = -1, rec9Time = -1;
        private CMD08_ControlDevice cmd8 = null;
        /**
         * True until a 0x09 reports the device offline.
         */
        private boolean needCheck = true;

        public InfoOfJudgeDOnline() {
        }

        public InfoOfJudgeDOnline(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public long getSend8Time() {
            return send8Time;
        }

        public void setSend8Time(long send8Time) {
            this.send8Time = send8Time;
        }

        public long getRec9Time() {
            return rec9Time;
        }

        public void setRec9Time(long rec9Time) {
            this.rec9Time = rec9Time;
        }

        public CMD08_ControlDevice getCmd8() {
            return cmd8;
        }

        public void setCmd8(CMD08_ControlDevice cmd8) {
            this.cmd8 = cmd8;
        }

        public boolean isNeedCheck() {
            return needCheck;
        }

        public void setNeedCheck(boolean needCheck) {
            this.needCheck = needCheck;
        }

        /**
         * 接收处理了CMD09，设置rec9Time为接收时间及其可用性
         *
         * @param time      时间
         * @param checkable 是否可用
         */
        public void setRec9TimeAndCheckable(long time, boolean checkable) {
            // A reply newer than send8Time makes run skip this entry; checkable false excludes it
            // whatever the times are.
            log("setRec9Time:" + time + "And Checkable:" + (checkable ? "true" : "false"));
            this.rec9Time = time;
            this.needCheck = checkable;
        }

        /**
         * 发送cmd08，设置值
         *
         * @param time 发送的时间
         * @param cmd8 控制命令
         * @throws IOException
         */
        public void setSend8TimeAndCmd8(long time, CMD08_ControlDevice cmd8) throws IOException {
            // Reads cmd8.getDevice() for the log, so cmd8 must not be null.
            log("setSend8Time:" + time + "AndCmd8 id:" + cmd8.getDevice().getId());
            //上次已收到回复或尚未发送过时才更新发送时间
            if (rec9Time > send8Time || send8Time == -1) {
                this.send8Time = time;
            }
            // The command is always replaced, so resends use the latest cmd08 for the device.
            this.cmd8 = cmd8;
        }

    }

    public PublicCmdHelper() {
    }

    /**
     * Synchronizes on the static lock so concurrent callers get the same instance.
     */
    public static PublicCmdHelper getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new PublicCmdHelper();
            }
            return instance;
        }
    }

    /**
     * Routes through the shared instance, connecting first if needed.
     */
    public static void send(ClientCommand cmd) {
        getInstance().sendCmd(cmd);
    }

    public void devicesRegister(List<CommonDevice> cls) {
        this.cls = cls;
    }

    /**
     * @param host
     * @param port
     * @param is2judgeDeviceOnline
     * @param cls
     * @param cmdListener
     */
    public void init(String host, int port, boolean isWait3sToFreshView,
                     boolean is2judgeDeviceOnline,
                     List<CommonDevice> cls, CMDReceiveListener cmdListener) {
        // Flags and listener are set on the shared instance, but the device list on the receiver;
        // these are the same object when init is called on getInstance().
        PublicCmdHelper.host = host;
        PublicCmdHelper.port = port;
        getInstance().isWait3sToFreshView = isWait3sToFreshView;
        getInstance().is2judgeDeviceOnline = is2judgeDeviceOnline;
        getInstance().setCmdlistener(cmdListener);
        devicesRegister(cls);
    }

    /**
     * 建立长连接，然后打开长连接
     *
     * @throws UnknownHostException
     * @throws IOException
     */
    public synchronized void initConnected(String host, int port) throws UnknownHostException, IOException {
        // Reset first so that failures on the new connection are reported again.
        readThreadFlag = true;
        socket = new Socket();
        socket.setSoTimeout(10000);
        log("Address: " + host + " " + port);
        InetSocketAddress address = new InetSocketAddress(host, port);
        socket.connect(address);
        // Read timeout 0 lets the reader block with no limit; a silent server is detected by the
        // watchdog rather than by the socket.
        socket.setSoTimeout(0);
        // The command listener must be installed before the reader begins parsing.
        initClientCMDHelper();
        try {
            startReadThread(helper, socket.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            writeThread = new WriteThread(helper, socket.getOutputStream());
            writeThread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Second writer, for busy commands, on the same output stream as writeThread.
        initWriteThread(helper, socket.getOutputStream());
        isWait3sToFreshView = false;
        // Queued on the ordinary writer, which was started above.
        writeThread.sendCMD(new CMD00_ConnectRequet());
    }

    /**
     * The shared ClientCMDHelper gets this listener, which replaces any listener set earlier.
     */
    private void initClientCMDHelper() {
        helper = ClientCMDHelper.getInstance();
        helper.setCommandListener(new ClientCMDHelper.CommandListener() {

            @Override
            public void onReceiveCommand(ServerCommand command) {
                //收到包回执
                switch (command.CMDByte) {
                    // Replies to the idle probe and restarts the watchdog, so each 0xFB pushes the
                    // deadline TIMEOUT ms further.
                    case (byte) 0xFB:
                        sendCmd(new CMDFC_IdleSucc());
                        startTimer();
                        break;
                    case (byte) 0x03:
                        CMD03_ServerLoginRespond cmd03 = (CMD03_ServerLoginRespond) command;
                        userInfo = cmd03.getInfo();
                        // The online check starts only when the flag was set by init or
                        // openTimer2judgeDeviceOnline.
                        if (is2judgeDeviceOnline) startT2judgeDeviceOnline();//开始定时扫描遍历时间表
                        startTimer();
                        break;
                    case (byte) 0x09:
                        CMD09_ServerControlResult cmd9 = (CMD09_ServerControlResult) command;
                        //记录接收时间及设备在线状态
                        if (tt2judgeDeviceOnline != null)
                            tt2judgeDeviceOnline.getItemInfo(cmd9.getDevice().getId()).setRec9TimeAndCheckable(
                                    System.currentTimeMillis(), cmd9.getDevice().isOnline());
                        break;
                    case (byte) 0x15:
                        CMD15_ServerModifyUserResult cmd15 = (CMD15_ServerModifyUserResult) command;
                        userInfo = cmd15.getInfo();
                        break;
                    // Code 40 starts a retry of the current busy command when its byte matches the
                    // one the server names.
                    case (byte) 0xff:
                        isWait3sToFreshView = false;

                        CMDFF_ServerException ex = (CMDFF_ServerException) command;
                        //设备控制正在操作错误
                        if (ex.getCode() == 40) {
                            try {
                                //在繁忙优化cmd范围且当前的繁忙优化cmd的cmd值与返回的CMDFF_ServerException包判定的cmd值相同，
                                //相同则可以放心的进入优化
                                if (isOpimizeCMD(ex.getCMDCode())) {
                                    ClientCommand cmd = getBusy_cmd();
                                    if (cmd.CMDByte == ex.getCMDCode()) {
                                        //向线程存入新任务
                                        //当次数小于四时可以继续控制
                                        if (getBusyRetryCount() < 4) {
                                            sendCmd(getBusy_cmd());
                                            increaseBusyRetryCount();
                                            //return保证可控次数之内不会通知监听器
                                            return;
                                        } else
                                            setBusyCmdAndRetryCount(null, 0);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                // Every command reaches the listener except busy errors that were resent above.
                if (cmdlistener != null) {
                    cmdlistener.receiveCMD(command);
                }
            }

            // Instantiates each registered class through its no-argument constructor and returns
            // the first instance whose getType equals type; returns null when cls is null, when
            // none matches, or when creating one throws.
            public CommonDevice parseDevice(String id, int type, String state) {
                System.out.println("设备类型：" + type);
                if (cls != null) {
                    try {
                        for (int i = 0; i < cls.size(); i++) {
                            // 根据得到的设备Class创建实例
                            @SuppressWarnings("unchecked")
                            CommonDevice dv = cls.get(i).getClass().newInstance();
                            // 获取设备的索引类型
                            int index = dv.getType();
                            if (type == index) {
                                return dv;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    public CMDReceiveListener getCmdlistener() {
        return cmdlistener;
    }

    public void setCmdlistener(CMDReceiveListener cmdlistener) {
        this.cmdlistener = cmdlistener;
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // One-shot watchdog: unless restarted by 0xFB or 0x03 within TIMEOUT ms, it closes the
        // socket and reports -3.
        cancelTimer();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                closeSocket();
                if (cmdlistener != null) {
                    cmdlistener.errorMessage(-3);
                }
            }
        };
        timer.schedule(task, TIMEOUT);
        log("Timer start!");
    }

    /**
     * parseCMD blocks and returns only by throwing, so the catch is the reader's end of life.
     */
    private void startReadThread(final ClientCMDHelper helper, final InputStream is) {
        // Captures the socket this reader belongs to, for the ownership check after a failure.
        final Socket readSocket = socket;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    helper.parseCMD(is);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Under the lock that initConnected holds: a connection opened since this one
                    // was closed is not this reader's to close, and its reset flag is not read here.
                    synchronized (PublicCmdHelper.this) {
                        if (socket != null && socket != readSocket)
                            return;
                        closeSocket();
                        if (!readThreadFlag) {
                            readThreadFlag = true;
                            return;
                        }
                    }
                    // Reported outside the lock so that listener code cannot hold up closeSocket
                    // or initConnected.
                    if (cmdlistener != null) {
                        cmdlistener.errorMessage(-3);
                    }
                }
            }
        });
        readThread.start();
    }

    public boolean isConnected() {
        // Socket.isConnected stays true after close, so this mostly tests that closeSocket has not
        // yet nulled the field.
        return socket != null && socket.isConnected() ? true : false;
    }

    /**
     * Connects lazily, then sends busy commands to the busy writer and all others to the ordinary
     * writer.
     */
    public void sendCmd(ClientCommand cmd) {
        if (socket == null || !socket.isConnected()) {
            // After releaseThread the flag is false, so the first command with no socket is
            // dropped and only resets the flag; the next one reconnects.
            if (!readThreadFlag) {
                readThreadFlag = true;
                return;
            }
            try {
                releaseThread();
                closeSocket();
                initConnected(host, port);
            } catch (Exception e) {
                // Reports -2 for a failed reconnect and goes on to hand the command to whichever
                // writer is still set.
                closeSocket();
                if (cmdlistener != null) {
                    cmdlistener.errorMessage(-2);
                }
                e.printStackTrace();
            }
        }
        if (isOpimizeCMD(cmd.CMDByte)) {
            //发送繁忙优化包
            sendCmdBusy(cmd);
        } else {
            if (writeThread != null) {
                // cmd08 is throttled. The first goes out at once and opens a SEND_CMD8_SLEEP_TIME
                // window. Commands arriving in the window overwrite pendingCmd08, so only the last
                // one is sent when it closes. Three cmd08 within 60 ms: the first and third are
                // sent, the second never is.
                if (cmd.CMDByte == CMD08_ControlDevice.Command) {
                    if (timerSend08 == null) {
                        writeThread.sendCMD(cmd);
                        start08Timer();
                    } else {
                        pendingCmd08 = (CMD08_ControlDevice) cmd;
                    }
                } else {
                    writeThread.sendCMD(cmd);
                }
            }
        }
    }

    /**
     * Synchronized with initConnected and the reader's ownership check; also stops the watchdog.
     */
    public synchronized void closeSocket() {
        cancelTimer();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    /**
     * 关闭timer
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Stops threads and timers first, then closes the socket.
     */
    public synchronized void closeSession() {
        releaseThread();
        closeSocket();
    }

    /**
     * 关闭线程,销毁信息
     */
    public synchronized void releaseThread() {
        userInfo = null;
        releaseThreadBusy();
        cancelTimer();
        cancelT2judgeDeviceOnline();
        try {
            if (writeThread != null) {
                // The interrupt wakes the writer from cmdList.wait; its catch re-sets the
                // interrupt so the loop test ends the thread.
                writeThread.interrupt();
            }
            writeThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        readThreadFlag = false;
        if (readThread != null) {
            try {
                // Interrupt does not end a blocked socket read; closing the socket does, as
                // closeSession does next.
                readThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
            readThread = null;
        }

        userInfo = null;
    }


    /**
     * 接口回调
     */
    public interface CMDReceiveListener {
        public void receiveCMD(ServerCommand cmd);

        /**
         * Codes in the shown code: -2 when reconnecting fails, -3 when the connection fails or the
         * watchdog fires.
         */
        public void errorMessage(int errorcode);

    }

    /**
     * Queue drained in order by one thread; a command leaves the queue only after its write
     * succeeds.
     */
    class WriteThread extends Thread {

        private List<ClientCommand> cmdList = new ArrayList<ClientCommand>();
        private ClientCMDHelper helper;
        private OutputStream os;
        public boolean stop = false;

        public WriteThread(ClientCMDHelper helper, OutputStream os) {
            super();
            this.helper = helper;
            this.os = os;
        }

        /**
         * Appends and wakes the thread waiting in hasCMD; callable from any thread.
         */
        public void sendCMD(ClientCommand cmd) {
            synchronized (cmdList) {
                cmdList.add(cmd);
                cmdList.notifyAll();
            }

        }

        public void run() {
            // Thread.interrupted() clears the flag it tests, so the catch below re-interrupts
            // before continue to make this test end the loop.
            while (!this.interrupted()) {
                try {
                    try {
                        if (!hasCMD()) continue;
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        try {
                            this.interrupt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    if (stop) return;
                    ClientCommand cmd;
                    synchronized (cmdList) {
                        // Peeked, not removed, so a command stays at the head while the thread
                        // sleeps before a busy resend.
                        cmd = cmdList.get(0);
                    }
                    //CMD繁忙优化包
                    if (isOpimizeBusy) {
                        if (isOpimizeCMD(cmd.CMDByte)) {
                            setBusy_cmd(cmd);//设置当前需要优化的繁忙优化cmd
                            //繁忙次数不为0时，发送优化包之前先等待
                            if (getBusyRetryCount() != 0) {
                                try {
                                    // Wait before resending a busy command: busyRetryCount 1 or 2 waits
                                    // 2000 ms, 3 waits 4000 ms. A command outside the busy set
                                    // resets the busy state. Both write threads run this code.
                                    int time = (getBusyRetryCount() == 2 ? 1 : getBusyRetryCount()) * 1000;
                                    time += 1000;
                                    log("busy_count is " + getBusyRetryCount() + "; wait  " + time + "s to send cmd");
                                    sleep(time);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    this.interrupt();
                                    continue;
                                }
                            }
                        } else {
                            setBusy_cmd(null);
                            setBusyRetryCount(0);
                        }
                    }
                    // Records the send in the online-check table before writing, so the resend
                    // timer measures from the write.
                    if (cmd.CMDByte == CMD08_ControlDevice.Command) {
                        if (tt2judgeDeviceOnline != null) {
                            InfoOfJudgeDOnline item = tt2judgeDeviceOnline.getItemInfo(((CMD08_ControlDevice) cmd).getDevice().getId());
                            item.setSend8TimeAndCmd8(System.currentTimeMillis(), (CMD08_ControlDevice) cmd);
                            tt2judgeDeviceOnline.addItem(item);
                        }
                    }
                    helper.sendCMD(os, cmd);
                    synchronized (cmdList) {
                        cmdList.remove(cmd);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failure that follows releaseThread is consumed quietly; any other failure
                    // closes the socket and reports -3.
                    if (!readThreadFlag) {
                        readThreadFlag = true;
                        return;
                    }
                    try {
                        this.interrupt();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    closeSocket();
                    if (cmdlistener != null) {
                        cmdlistener.errorMessage(-3);
                    }
                }
            }
            cmdList = null;
        }

        /**
         * Waits when empty and returns false, so the caller loops back through the interruption
         * test before reading.
         */
        private boolean hasCMD() throws InterruptedException {
            synchronized (cmdList) {
                if (cmdList.size() > 0) {
                    return true;
                } else {
                    cmdList.wait();
                    return false;
                }
            }
        }

    }


    //繁忙队列优化

    //线程工序
    private WriteThread busyWriteThread;

    //CMD繁忙控制
    private boolean isOpimizeBusy = true;//是否优化繁忙命令
    /**
     * Written by the listener thread and by both writers without locking.
     */
    private ClientCommand busy_cmd = null;//繁忙优化cmd
    private int busyRetryCount = 0;//繁忙优化次数

    /**
     * Cleared by initConnected, 0xFF handling and cancelTimer9; not read in the shown code.
     */
    public boolean isWait3sToFreshView = false;//是否等待开启刷新的标记
    private final int FRESH_VIEW_WAIT_TIME = 3000;//等待刷新UI的时差
    private Timer timer9;

    //START---timer9的start以及stop
    public void cancelTimer9() {
        isWait3sToFreshView = false;
        if (timer9 != null)
            timer9.cancel();
    }

    /**
     * Posts 9 to NotificationCenter once, FRESH_VIEW_WAIT_TIME ms later, unless cancelTimer9 runs
     * first.
     */
    public void startTimer9() {
        log("start");
        cancelTimer9();
        timer9 = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                log("send cmd09 to view");
                //用线程发送命令到界面
                NotificationCenter.sendResult2Handler(9);
            }
        };
        timer9.schedule(task, FRESH_VIEW_WAIT_TIME);
    }
    //END

    //START---繁忙优化写线程
    public void initWriteThread(ClientCMDHelper helper, OutputStream os) {
        // Stops any earlier busy writer and resets busy tracking before a new connection uses it.
        releaseThreadBusy();
        busyWriteThread = new WriteThread(helper, os);
        busyWriteThread.start();
        busy_cmd = null;
        busyRetryCount = 0;
    }

    /**
     * Dropped when no busy writer exists, e.g. after releaseThread.
     */
    public void sendCmdBusy(ClientCommand cmd) {
        if (busyWriteThread != null) {
            busyWriteThread.sendCMD(cmd);
        }

    }


    /**
     * Also cancels the pending view refresh.
     */
    public void releaseThreadBusy() {
        cancelTimer9();
        try {
            if (busyWriteThread != null)
                busyWriteThread.interrupt();
            busyWriteThread = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //END

    //START---繁忙优化相关

    public void setOpimizeBusy(boolean b) {
        // When false, writers skip busy tracking and the pre-send waits.
        isOpimizeBusy = b;
    }

    public boolean isOpimizeBusy() {
        return isOpimizeBusy;
    }

    public void setBusyCmdAndRetryCount(ClientCommand clientCommand, int retryCount) {
        busy_cmd = clientCommand;
        busyRetryCount = retryCount;
    }

    public void setBusy_cmd(ClientCommand busy_cmd) {
        this.busy_cmd = busy_cmd;
    }

    public ClientCommand getBusy_cmd() {
        return busy_cmd;
    }

    public void increaseBusyRetryCount() {
        busyRetryCount += 1;
    }

    public void setBusyRetryCount(int busyRetryCount) {
        this.busyRetryCount = busyRetryCount;

    }

    public int getBusyRetryCount() {
        return busyRetryCount;
    }
    ///END

    /**
     * 关闭日志打印
     */
    public void closeLogPrint() {
        isLog = false;
    }

    /***
     * 开启日志打印
     */
    public void openLogPrint() {
        isLog = true;
    }

    /**
     * Log output is on unless closeLogPrint was called.
     */
    private boolean isLog = true;

    /**
     * 打印日志
     *
     * @param msg
     */
    private void log(String msg) {
        if (isLog) {
            Log.i(TAG, msg);
        }
    }

    //判断是否为繁忙优化
    public boolean isOpimizeCMD(int cmdByte) {
        // Busy commands go to the busy writer, wait before each retry and are resent on a code-40
        // error; every listed value fits in a signed byte, so CMDByte can match it.
        if (cmdByte == 10
                || cmdByte == 12
                || cmdByte == 14
                || cmdByte == 16
                || cmdByte == 88
                || cmdByte == 96
                || cmdByte == 98
                || cmdByte == 100
                || cmdByte == 102
                || cmdByte == 104
                || cmdByte == 106)
            return true;
        return false;
    }


}
