/*
 * Encodes a payload-free command: toBytes returns just the 0x50 command byte, and fromBytes copies
 * only the first input byte.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

public class CMD50_Logout extends ClientCommand {

    public static final byte Command = 0x50;

    public CMD50_Logout() {
        CMDByte = Command;
    }

    @Override
    public final byte[] toBytes() {
        return new byte[] { CMDByte };
    }

    @Override
    public final ClientCommand fromBytes(byte[] p_bytes) {
        // Null input returns null; an empty array throws on index 0.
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
