/*
 * Encodes a command with no payload: toBytes returns only the 0x2C command byte, and fromBytes
 * keeps just the first input byte.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

public class CMD2C_QueryNormalDevice extends ClientCommand {

    public static final byte Command = 0x2C;

    public CMD2C_QueryNormalDevice() {
        CMDByte = Command;
    }

    @Override
    public final byte[] toBytes() {
        return new byte[] { CMDByte };
    }

    @Override
    public final ClientCommand fromBytes(byte[] p_bytes) {
        // Null input yields null rather than a command.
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
