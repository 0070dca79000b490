/*
 * Encodes and decodes a timer-task command that pairs a TimerTask with the ControlDeviceInfo of
 * the device it targets. toBytes wraps both in a TimerInfo, turns that into JSON with the shared
 * ProtocolCodec Gson and packs it with the command byte. fromBytes reverses this, taking byte 0 as
 * the command and the rest as JSON. CMD20_ModifyTimer reuses this encoding unchanged, since both
 * codec methods are final.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.logging.Log2;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.CommonDevice;

import java.io.IOException;

public class CMD18_AddTimerTask extends ClientCommand {

    public static final byte Command = 0x18;

    private ControlDeviceInfo ctrlinfo;
    private TimerTask schedinfo;

    public ControlDeviceInfo getCtrlinfo() {
        return ctrlinfo;
    }

    public void setCtrlinfo(ControlDeviceInfo p_ctrlinfo) {
        ctrlinfo = p_ctrlinfo;
    }

    public TimerTask getSchedinfo() {
        return schedinfo;
    }

    /**
     * Throws NullPointerException when no control info has been set, as after the no-argument
     * constructor.
     */
    public CommonDevice getDevice() {

        return ctrlinfo.getDevice();
    }

    public void setSchedinfo(TimerTask p_schedinfo) {
        schedinfo = p_schedinfo;
    }

    public CMD18_AddTimerTask() {
        CMDByte = Command;
    }

    public CMD18_AddTimerTask(TimerTask p_schedinfo, ControlDeviceInfo p_ctrlinfo) {
        CMDByte = Command;
        this.setSchedinfo(p_schedinfo);
        this.setCtrlinfo(p_ctrlinfo);
    }

    public CMD18_AddTimerTask(TimerTask p_schedinfo, CommonDevice p_device) {
        CMDByte = Command;
        this.setSchedinfo(p_schedinfo);
        // Wraps the bare device in a ControlDeviceInfo whose second argument is null.
        this.setCtrlinfo(new ControlDeviceInfo(p_device, null));
    }

    @Override
    public final byte[] toBytes() throws IOException {
        Gson gson = ProtocolCodec.getGson();
        byte[] bytes;
        // Runs before the JSON is built, so anything it does to the control info is in place when
        // TimerInfo is serialized; its return value is not used.
        ProtocolCodec.encodeControlDevice(this.getCtrlinfo());
        String json = gson.toJson(new TimerInfo(this.getSchedinfo(), this.getCtrlinfo()));
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Generate JSON string is :\n" + json, Log2.LEVEL_DEBUG);
        }

        bytes = ByteUtils.packTypeAndString(CMDByte, json);
        return bytes;
    }

    @Override
    public final ClientCommand fromBytes(byte[] p_bytes) {
        if (p_bytes == null)
            return null;
        CMDByte = p_bytes[0];
        // Bytes after the command byte are decoded with the platform default charset.
        String json = new String(p_bytes, 1, p_bytes.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Read JSON string is :\n" + json, Log2.LEVEL_DEBUG);
        }
        // An empty payload makes Gson return null, and the following getCtrlinfo call then throws.
        TimerInfo timerinfo = ProtocolCodec.getGson().fromJson(json, TimerInfo.class);
        setCtrlinfo(timerinfo.getCtrlinfo());
        setSchedinfo(timerinfo.getSchedinfo());
        return this;
    }

    @Override
    public String toString() {
        String s;
        StringBuilder builder = new StringBuilder();
        builder.append("ctrlinfo:").append(getCtrlinfo()).append(", ");
        builder.append("schedinfo:").append(getSchedinfo());
        s = builder.toString();
        return s;
    }

}
