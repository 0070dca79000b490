package com.valrirex.protocol.app.cmd.client;

/**
 * Deletes a normal device. Inherits the NormalDevice JSON body of 0x26; only the command byte
 * differs.
 */
public class CMD28_DelNormalDevice extends CMD26_AddNormalDevice {

    public static final byte Command = 0x28;

    public CMD28_DelNormalDevice() {
        CMDByte = Command;
    }
}
