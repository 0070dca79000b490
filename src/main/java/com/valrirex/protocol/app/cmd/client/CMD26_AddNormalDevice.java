/*
 * Carries a whole NormalDevice as the command payload. toBytes serializes the device straight to
 * JSON with the ProtocolCodec Gson and packs it with the command byte. fromBytes parses the bytes
 * after byte 0 back into a new NormalDevice that replaces info.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.logging.Log2;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.device.NormalDevice;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;

public class CMD26_AddNormalDevice extends ClientCommand {

    public static final byte Command = 0x26;

    private NormalDevice info;

    public NormalDevice getInfo() {
        return info;
    }

    public void setInfo(NormalDevice p_info) {
        info = p_info;
    }

    public CMD26_AddNormalDevice() {
        CMDByte = Command;
    }

    public CMD26_AddNormalDevice(NormalDevice p_info) {
        CMDByte = Command;
        this.setInfo(p_info);
    }

    @Override
    public final byte[] toBytes() {
        // With no device set, Gson writes the JSON literal null, which fromBytes turns back into a
        // null info.
        String json = ProtocolCodec.getGson().toJson(getInfo());
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Generate JSON string is :\n" + json, Log2.LEVEL_DEBUG);
        }
        return ByteUtils.packTypeAndString(CMDByte, json);
    }

    @Override
    public final ClientCommand fromBytes(byte[] p_bytes) {
        if (p_bytes == null)
            return null;
        CMDByte = p_bytes[0];
        // Everything after byte 0 is the JSON text, decoded with the platform default charset; a
        // one-byte input gives an empty string.
        String json = new String(p_bytes, 1, p_bytes.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Read JSON string is :\n" + json, Log2.LEVEL_DEBUG);
        }
        NormalDevice info = ProtocolCodec.getGson().fromJson(json, NormalDevice.class);
        this.setInfo(info);
        return this;
    }

    @Override
    public String toString() {
        return "info:" + getInfo();
    }

}
