/*
 * Server reply to a delete-device request; it inherits the add-device reply's fields and final
 * encode/decode, so only the command byte 0x29, set in each constructor, differs on the wire.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.device.NormalDevice;

/**
 * <p>
 * Description: 服务器对删除设备指令的响应</p>
 *
 */
public class CMD29_ServerDelNormalDeviceResult extends CMD27_ServerAddNormalDeviceResult
{

    public static final byte Command = 0x29;

    public CMD29_ServerDelNormalDeviceResult()
    {
        CMDByte = Command;
    }

    public CMD29_ServerDelNormalDeviceResult(boolean r, NormalDevice d)
    {
        this.CMDByte = Command;
        this.setResult(r);
        this.setDevice(d);
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

}
