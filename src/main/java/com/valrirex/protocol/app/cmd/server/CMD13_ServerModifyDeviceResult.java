/*
 * Modify-device result that reuses the slave-device reply's flag-and-device JSON body and
 * conversion; only the command byte differs, 19, set after the parent constructor sets 15.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.common.device.RawDevice;

/**
 * 修改设备返回结果，result标识该次操作是否成功
 */
public class CMD13_ServerModifyDeviceResult extends CMD0F_ServerAddSlaveDeviceResult {
    public static final byte Command = 19;
    
    public CMD13_ServerModifyDeviceResult() {
        this.CMDByte=Command;
    }
    
    public CMD13_ServerModifyDeviceResult(boolean result, RawDevice device) {
        this.CMDByte=Command;
        setResult(result);
        this.rawDevice = device;
    }

    
    public String toString() {
        return super.toString();
    }
}
