/*
 * Encodes a timer-deletion command carrying one schedule id. toBytes wraps schedid in a DelTimer,
 * serializes it with the ProtocolCodec Gson and packs it with the command byte. fromBytes takes
 * byte 0 as the command and parses the rest back into a DelTimer.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.logging.Log2;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.DelTimer;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;

public class CMD22_DelTimer extends ClientCommand {

    public static final byte Command = 0x22;

    private String schedid;

    public String getSchedid() {
        return schedid;
    }

    public void setSchedid(String p_schedid) {
        schedid = p_schedid;
    }

    public CMD22_DelTimer() {
        CMDByte = Command;
    }

    public CMD22_DelTimer(String p_schedid) {
        CMDByte = Command;
        this.setSchedid(p_schedid);
    }

    @Override
    public final byte[] toBytes() {
        String json = ProtocolCodec.getGson().toJson(new DelTimer(getSchedid()));
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Generate JSON string is :\n" + json, Log2.LEVEL_DEBUG);
        }
        return ByteUtils.packTypeAndString(CMDByte, json);
    }

    @Override
    public final ClientCommand fromBytes(byte[] p_bytes) {
        if (p_bytes == null)
            return null;
        // The command byte is copied from the input as is, so it may differ from Command.
        CMDByte = p_bytes[0];
        String json = new String(p_bytes, 1, p_bytes.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Read JSON string is :\n" + json, Log2.LEVEL_DEBUG);
        }
        // An empty payload makes Gson return null, and the field read below throws
        // NullPointerException.
        DelTimer info = ProtocolCodec.getGson().fromJson(json, DelTimer.class);
        this.setSchedid(info.schedid);
        return this;
    }

    @Override
    public String toString() {
        return "schedid:" + getSchedid();
    }

}
