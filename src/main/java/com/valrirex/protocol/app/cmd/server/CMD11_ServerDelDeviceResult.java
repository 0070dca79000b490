/*
 * Delete-device result that uses the slave-device reply's flag-and-device body and decode
 * unchanged; its constructors set command byte 17 after the parent constructor has set 15.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.common.device.RawDevice;

/**
 * 删除设备（包括主设备和子设备）返回结果，result标识该次操作是否成功
 */
public class CMD11_ServerDelDeviceResult extends CMD0F_ServerAddSlaveDeviceResult {
    public static final byte Command = 17;
    
    public CMD11_ServerDelDeviceResult() {
        this.CMDByte=Command;
    }
    
    public CMD11_ServerDelDeviceResult(boolean result, RawDevice device) {
        this.CMDByte=Command;
        setResult(result);
        this.rawDevice = device;
    }

    
    public String toString() {
        return super.toString();
    }

}
