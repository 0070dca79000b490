/*
 * Encodes a timer query for one device id. toBytes wraps devid in a QueryDevice, turns it into
 * JSON with the ProtocolCodec Gson and packs it with the command byte. fromBytes reads byte 0 as
 * the command and parses the remaining bytes back into a QueryDevice to recover devid.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.logging.Log2;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.QueryDevice;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;

public class CMD24_QueryTimer extends ClientCommand {

    public static final byte Command = 0x24;

    private String devid;

    public String getDevid() {
        return devid;
    }

    public void setDevid(String p_devid) {
        devid = p_devid;
    }

    public CMD24_QueryTimer() {
        CMDByte = Command;
    }

    public CMD24_QueryTimer(String p_devid) {
        // Calling super() explicitly changes nothing; CMDByte is still set after it, as in the
        // no-argument constructor.
        super();
        CMDByte = Command;
        this.setDevid(p_devid);
    }

    @Override
    public final byte[] toBytes() {
        String json = ProtocolCodec.getGson().toJson(new QueryDevice(getDevid()));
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
        String json = new String(p_bytes, 1, p_bytes.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Read JSON string is :\n" + json, Log2.LEVEL_DEBUG);
        }
        // If no bytes follow the command byte, Gson returns null and reading info.devid throws
        // NullPointerException.
        QueryDevice info = ProtocolCodec.getGson().fromJson(json, QueryDevice.class);
        this.setDevid(info.devid);
        return this;
    }

    @Override
    public String toString() {
        return "devid:" + getDevid();
    }

}
