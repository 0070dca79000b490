/*
 * Stand-in for the maker's cloud server (AppSets.HOST, port 327), which is not part of this project.
 * It speaks the app protocol through the project's own library (CommandParser.parseClientCommand
 * for what the app sends, the server command classes for the replies) and keeps users, their
 * devices and each device's timers in memory, made from what the app sends. No device is
 * connected to it: it answers a control command for the device, with the state the device would
 * report (report()). It sends no mail: a forgotten-password code is printed and kept in the user's
 * record (code(name)).
 */
package com.selsavel.server;

import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.CommandParser;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD00_ConnectRequet;
import com.valrirex.protocol.app.cmd.client.CMD02_Login;
import com.valrirex.protocol.app.cmd.client.CMD04_GetAllDeviceList;
import com.valrirex.protocol.app.cmd.client.CMD08_ControlDevice;
import com.valrirex.protocol.app.cmd.client.CMD0A_Register;
import com.valrirex.protocol.app.cmd.client.CMD0C_AddMasterDevice;
import com.valrirex.protocol.app.cmd.client.CMD10_DelDevice;
import com.valrirex.protocol.app.cmd.client.CMD12_ModifyDevice;
import com.valrirex.protocol.app.cmd.client.CMD18_AddTimerTask;
import com.valrirex.protocol.app.cmd.client.CMD20_ModifyTimer;
import com.valrirex.protocol.app.cmd.client.CMD22_DelTimer;
import com.valrirex.protocol.app.cmd.client.CMD24_QueryTimer;
import com.valrirex.protocol.app.cmd.client.CMD58_ChangePwd;
import com.valrirex.protocol.app.cmd.client.CMD62_ForgetPassWithVerifySetup1;
import com.valrirex.protocol.app.cmd.client.CMD64_ForgetPassWithVerifySetup2;
import com.valrirex.protocol.app.cmd.client.CMD73_SetParameter;
import com.valrirex.protocol.app.cmd.client.CMDFC_IdleSucc;
import com.valrirex.protocol.app.cmd.server.CMD01_ServerLoginPermit;
import com.valrirex.protocol.app.cmd.server.CMD03_ServerLoginRespond;
import com.valrirex.protocol.app.cmd.server.CMD05_ServerRespondAllDeviceList;
import com.valrirex.protocol.app.cmd.server.CMD09_ServerControlResult;
import com.valrirex.protocol.app.cmd.server.CMD0B_ServerRegisterResult;
import com.valrirex.protocol.app.cmd.server.CMD0D_ServerAddMasterDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD11_ServerDelDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD13_ServerModifyDeviceResult;
import com.valrirex.protocol.app.cmd.server.CMD19_ServerAddTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD21_ServerModifyTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD23_ServerDelTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD25_ServerQueryTimerResult;
import com.valrirex.protocol.app.cmd.server.CMD59_ServerChangePwdResponse;
import com.valrirex.protocol.app.cmd.server.CMD63_ServerReturnValidateCode;
import com.valrirex.protocol.app.cmd.server.CMD65_ServerForgetPassSucc;
import com.valrirex.protocol.app.cmd.server.CMD74_ServerReturnParameter;
import com.valrirex.protocol.app.cmd.server.CMDFB_ServerIdle;
import com.valrirex.protocol.app.cmd.server.CMDFF_ServerException;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.common.framing.WideHeaderReader;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudServer {
    public static final int PORT = 327;
    /** The app closes a connection that gets no CMDFB for 90 s. */
    public static final long IDLE_PERIOD = 30 * 1000;
    /** CMDFF codes, as the app's R.array.error_code_msg lists them. */
    public static final int ERR_UNKNOWN = 0, ERR_LOGIN = 1, ERR_USER_EXISTS = 2, ERR_NO_USER = 3,
            ERR_EMAIL = 4, ERR_CODE = 5, ERR_OLD_PASSWORD = 6, ERR_NO_DEVICE = 7, ERR_NO_TIMER = 10;

    /** An account, its devices (state as hex, as the device reports it) and each device's timers. */
    public static class User {
        public final String name, email;
        public String password;
        public final List<RawDevice> devices = new ArrayList<>();
        public final Map<String, List<TimerInfo>> timers = new HashMap<>();
        /** The open forgotten-password request: what CMD63 handed out and what the mail would carry. */
        String uuid, code;

        User(String name, String password, String email) {
            this.name = name;
            this.password = password;
            this.email = email;
        }

        public RawDevice device(String id) {
            for (RawDevice device : devices)
                if (device.getId().equals(id))
                    return device;
            return null;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    /** Devices that have reached the server (id "00"+MAC) and the type each one told. */
    private final Map<String, Integer> reached = new HashMap<>();
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private ServerSocket serverSocket;
    private Thread acceptor;
    private Timer idle;

    /** Listens on port 327 of this machine; each connection is served on its own thread. */
    public CloudServer start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(PORT));
        acceptor = new Thread(() -> {
            try {
                while (true) {
                    Session session = new Session(serverSocket.accept());
                    sessions.add(session);
                    new Thread(session, "stand-in session").start();
                }
            } catch (IOException closed) {
                // stop() closed the server socket
            }
        }, "stand-in server");
        acceptor.start();
        idle = new Timer("stand-in idle", true);
        idle.schedule(new TimerTask() {
            public void run() {
                for (Session session : sessions)
                    session.send(new CMDFB_ServerIdle(), (short) 0);
            }
        }, IDLE_PERIOD, IDLE_PERIOD);
        System.out.println("stand-in cloud server: listening on port " + PORT);
        return this;
    }

    /** Port 327 is free again when this returns. */
    public void stop() throws IOException, InterruptedException {
        idle.cancel();
        serverSocket.close();
        acceptor.join();
        for (Session session : sessions)
            session.close();
    }

    public synchronized User user(String name) {
        return users.get(name);
    }

    /** The code that a forgotten-password mail would carry to the user, or null. */
    public synchronized String code(String name) {
        User user = users.get(name);
        return user == null ? null : user.code;
    }

    /**
     * A device reaches the server, as a socket does once it is on the router's Wi-Fi, and tells its
     * type: 119 single socket, 136 two-outlet socket, 153 air conditioner. The app's add-device
     * command (0C, which carries no type) then gives it to the user who adds it.
     */
    public synchronized void plugIn(String mac, int type) {
        reached.put("00" + mac, type);
    }

    /**
     * What a device reports once it has carried out the state the app sent it (CMD08), given its
     * last report (null: none yet). The two-outlet socket is sent {0x34, outlet, on} (outlet 2 or
     * 3, 4 for both) and reports {0x34, on1, on2}; the air conditioner is sent {0x56, code high,
     * code low, key, state, swing} and reports {0x56, code low, code high, state, swing, flags 0};
     * any other state is reported as it was sent.
     */
    static String report(int type, String sent, String last) {
        byte[] s = ByteUtils.hexToBytes(sent);
        if (type == 136 && s.length == 3 && s[1] > 1) {
            byte[] r = last == null ? new byte[] {0x34, 0, 0} : ByteUtils.hexToBytes(last);
            if (s[1] != 3)
                r[1] = s[2];
            if (s[1] != 2)
                r[2] = s[2];
            return ByteUtils.bytesToHex(r);
        }
        if (type == 153 && s.length == 6 && s[0] == 0x56)
            return ByteUtils.bytesToHex(new byte[] {0x56, s[2], s[1], s[4], s[5], 0});
        return sent;
    }

    private static TimerInfo timer(List<TimerInfo> timers, String id) {
        if (timers != null)
            for (TimerInfo timer : timers)
                if (timer.getSchedinfo().getId().equals(id))
                    return timer;
        return null;
    }

    private static UserInfo info(User user, double offset, int appid) {
        return new UserInfo(user.name, null, null, user.email, offset, appid, null);
    }

    private static CMDFF_ServerException error(ClientCommand cmd, int code, String info) {
        return new CMDFF_ServerException(cmd.CMDByte, code, info);
    }

    /** One app connection: its frames are answered in order; user is set by a login. */
    class Session implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        User user;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
        }

        public void run() {
            try {
                WideHeaderReader reader = new WideHeaderReader(socket.getInputStream());
                reader.setListener(this::receive);
                reader.pump();
            } catch (Exception e) {
                // the app closed the connection
            }
            close();
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        private void receive(byte[] frame) {
            ClientCommand cmd;
            try {
                cmd = CommandParser.getInstance().parseClientCommand(frame);
            } catch (Exception e) {
                // a bad frame or a command the library does not know
                if (frame.length > 13)
                    send(new CMDFF_ServerException(frame[13], ERR_UNKNOWN, String.valueOf(e.getMessage())),
                            CommandParser.readSerialNumber(frame));
                return;
            }
            ServerCommand reply;
            synchronized (CloudServer.this) {
                try {
                    reply = answer(cmd);
                } catch (Exception e) {
                    // such as a command that needs a login on a connection that has none
                    reply = error(cmd, ERR_UNKNOWN, e.toString());
                }
            }
            if (reply != null)
                send(reply, cmd.getSerNum());
        }

        synchronized void send(ServerCommand reply, short serial) {
            try {
                reply.setSerNum(serial);
                out.write(CommandParser.getInstance().buildPacket(reply));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        private ServerCommand answer(ClientCommand cmd) {
            switch (cmd.CMDByte) {
                case CMD00_ConnectRequet.Command:
                    return new CMD01_ServerLoginPermit(UUID.randomUUID().toString());
                case CMD73_SetParameter.Command:
                    CMD73_SetParameter p = (CMD73_SetParameter) cmd;
                    return new CMD74_ServerReturnParameter(p.getAppid(), p.getLocale(), p.getPlatform(),
                            p.getDeviceToken(), p.isEnablePush(), p.getPhoneTime(), p.getAppVer(), null);
                case CMD02_Login.Command:
                    CMD02_Login login = (CMD02_Login) cmd;
                    User found = users.get(login.getUsername());
                    if (found == null || !found.password.equals(login.getPassword()))
                        return error(cmd, ERR_LOGIN, "wrong account or password");
                    user = found;
                    return new CMD03_ServerLoginRespond(true, info(user, login.getOffset(), login.getAppid()));
                case CMD0A_Register.Command:
                    CMD0A_Register register = (CMD0A_Register) cmd;
                    if (users.containsKey(register.getUsername()))
                        return error(cmd, ERR_USER_EXISTS, "the account already exists");
                    User added = new User(register.getUsername(), register.getPassword(), register.getEmail());
                    users.put(added.name, added);
                    return new CMD0B_ServerRegisterResult(true, info(added, 0, 0));
                case CMD62_ForgetPassWithVerifySetup1.Command:
                    CMD62_ForgetPassWithVerifySetup1 forgot = (CMD62_ForgetPassWithVerifySetup1) cmd;
                    User owner = users.get(forgot.getUsername());
                    if (owner == null)
                        return error(cmd, ERR_NO_USER, "the account does not exist");
                    if (!owner.email.equalsIgnoreCase(forgot.getEmail()))
                        return error(cmd, ERR_EMAIL, "the email does not match the account");
                    owner.uuid = UUID.randomUUID().toString();
                    owner.code = String.format("%06d", random.nextInt(1000000));
                    System.out.println("stand-in cloud server: code for " + owner.name + " (" + owner.email + "): " + owner.code);
                    return new CMD63_ServerReturnValidateCode(owner.uuid);
                case CMD64_ForgetPassWithVerifySetup2.Command:
                    CMD64_ForgetPassWithVerifySetup2 reset = (CMD64_ForgetPassWithVerifySetup2) cmd;
                    User asked = users.get(reset.getUsername());
                    if (asked == null || asked.code == null || !asked.uuid.equals(reset.getUuid())
                            || !asked.code.equals(reset.getCode()))
                        return error(cmd, ERR_CODE, "wrong verification code");
                    asked.password = reset.getPassword();
                    asked.uuid = asked.code = null;
                    return new CMD65_ServerForgetPassSucc();
                case CMD58_ChangePwd.Command:
                    CMD58_ChangePwd change = (CMD58_ChangePwd) cmd;
                    if (!user.password.equals(change.getOldPassword()))
                        return error(cmd, ERR_OLD_PASSWORD, "wrong old password");
                    user.password = change.getNewPassword();
                    return new CMD59_ServerChangePwdResponse();
                case CMD04_GetAllDeviceList.Command:
                    return new CMD05_ServerRespondAllDeviceList(new ArrayList<>(user.devices));
                case CMD24_QueryTimer.Command:
                    String devid = ((CMD24_QueryTimer) cmd).getDevid();
                    if (user.device(devid) == null)
                        return error(cmd, ERR_NO_DEVICE, "the device does not exist");
                    List<TimerInfo> timers = user.timers.get(devid);
                    return new CMD25_ServerQueryTimerResult(devid, timers == null ? new ArrayList<>() : new ArrayList<>(timers));
                case CMD0C_AddMasterDevice.Command:
                    CMD0C_AddMasterDevice add = (CMD0C_AddMasterDevice) cmd;
                    // a device that has not reached the server keeps the type the app sent, and is offline
                    Integer type = reached.get(add.getMac());
                    RawDevice bound = user.device(add.getMac());
                    if (bound == null) {
                        bound = new RawDevice(0, type == null ? add.getType() : type, add.getMac(), null,
                                add.getName(), add.getPlace(), 1, type != null, 0, null, false, null);
                        user.devices.add(bound);
                    }
                    return new CMD0D_ServerAddMasterDeviceResult(true, bound);
                case CMD08_ControlDevice.Command:
                    RawDevice sent = ((CMD08_ControlDevice) cmd).getCtrlinfo().getRawDevice();
                    RawDevice controlled = user.device(sent.getId());
                    if (controlled == null)
                        return error(cmd, ERR_NO_DEVICE, "the device does not exist");
                    controlled.setState(report(controlled.getType(), sent.getState(), controlled.getState()));
                    return new CMD09_ServerControlResult(controlled);
                case CMD10_DelDevice.Command:
                    RawDevice deleted = user.device(((CMD10_DelDevice) cmd).getDevid());
                    if (deleted == null)
                        return error(cmd, ERR_NO_DEVICE, "the device does not exist");
                    user.devices.remove(deleted);
                    user.timers.remove(deleted.getId());
                    return new CMD11_ServerDelDeviceResult(true, deleted);
                case CMD12_ModifyDevice.Command:
                    CMD12_ModifyDevice modify = (CMD12_ModifyDevice) cmd;
                    RawDevice renamed = user.device(modify.getDevid());
                    if (renamed == null)
                        return error(cmd, ERR_NO_DEVICE, "the device does not exist");
                    renamed.setName(modify.getName());
                    renamed.setPlace(modify.getPlace());
                    return new CMD13_ServerModifyDeviceResult(true, renamed);
                case CMD18_AddTimerTask.Command:
                case CMD20_ModifyTimer.Command:
                    // the timer and the state it sets, kept as the app sends them
                    CMD18_AddTimerTask task = (CMD18_AddTimerTask) cmd;
                    String target = task.getCtrlinfo().getRawDevice().getId();
                    if (user.device(target) == null)
                        return error(cmd, ERR_NO_DEVICE, "the device does not exist");
                    List<TimerInfo> list = user.timers.computeIfAbsent(target, id -> new ArrayList<>());
                    TimerInfo set = new TimerInfo(task.getSchedinfo(), task.getCtrlinfo());
                    if (cmd.CMDByte == CMD18_AddTimerTask.Command) {
                        task.getSchedinfo().setId(UUID.randomUUID().toString());
                        list.add(set);
                        return new CMD19_ServerAddTimerResult(true, task.getSchedinfo(), task.getCtrlinfo());
                    }
                    TimerInfo old = timer(list, task.getSchedinfo().getId());
                    if (old == null)
                        return error(cmd, ERR_NO_TIMER, "the timer does not exist");
                    list.set(list.indexOf(old), set);
                    return new CMD21_ServerModifyTimerResult(true, task.getSchedinfo(), task.getCtrlinfo());
                case CMD22_DelTimer.Command:
                    String schedid = ((CMD22_DelTimer) cmd).getSchedid();
                    for (List<TimerInfo> held : user.timers.values()) {
                        TimerInfo gone = timer(held, schedid);
                        if (gone != null) {
                            held.remove(gone);
                            return new CMD23_ServerDelTimerResult(true, gone.getSchedinfo());
                        }
                    }
                    return error(cmd, ERR_NO_TIMER, "the timer does not exist");
                case CMDFC_IdleSucc.Command:
                    // the app's answer to CMDFB
                    return null;
                default:
                    return error(cmd, ERR_UNKNOWN, "the stand-in does not serve this command");
            }
        }
    }
}
