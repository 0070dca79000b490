/*
 * Encodes a command with no payload: toBytes emits only the 0x16 command byte, and fromBytes reads
 * back just the first byte.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

public class CMD16_QueryUserInfo extends ClientCommand {

    public static final byte Command = 0x16;

    public CMD16_QueryUserInfo() {
        CMDByte = Command;
    }

    @Override
    public final byte[] toBytes() {
        return new byte[] { CMDByte };
    }

    @Override
    public final ClientCommand fromBytes(byte[] p_bytes) {
        // Null input yields null; an empty array would throw on index 0.
        if (p_bytes == null)
            return null;
        CMDByte = p_bytes[0];
        return this;
    }

    @Override
    public String toString() {
        return "";
    }

}
