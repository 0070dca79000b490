/*
 * Control result that uses the device-status message's single-device JSON body and decode logic
 * unchanged, under command byte 9.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.common.device.RawDevice;

public class CMD09_ServerControlResult extends CMD07_ServerRespondDeviceStatus {
    public static final byte Command = 9;
    
    public CMD09_ServerControlResult() {
        this.CMDByte=Command;
    }
    
    public CMD09_ServerControlResult(RawDevice rawDevice) {
        this.CMDByte=Command;
        this.rawDevice=rawDevice;
    }

    
    public String toString() {
        return super.toString();
    }
}
