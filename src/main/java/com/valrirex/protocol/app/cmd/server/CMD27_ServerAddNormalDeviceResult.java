/*
 * Carries the server's reply to an add-device request: a success flag and the device concerned.
 * encode wraps both in a NormalDeviceResult, serializes it with the shared Gson and packs the JSON
 * after the command byte. decode reads the first byte as CMDByte, parses the rest into a
 * NormalDeviceResult and copies its result and info fields. The delete-device reply reuses both
 * methods with its own command byte.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.device.NormalDevice;
import com.valrirex.protocol.app.object.other.NormalDeviceResult;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * <p>
 * Description: 服务器对添加设备指令的响应</p>
 *
 */
public class CMD27_ServerAddNormalDeviceResult extends ServerCommand
{

    /**
     * Command byte of this reply; because encode and decode are final, subclasses such as the
     * delete-device reply change only this value, by setting CMDByte.
     */
    public static final byte Command = 0x27;
    private NormalDevice device;
    private boolean result;

    public NormalDevice getDevice()
    {
        return device;
    }

    public void setDevice(NormalDevice device)
    {
        this.device = device;
    }

    public boolean isResult()
    {
        return result;
    }

    public void setResult(boolean result)
    {
        this.result = result;
    }

    public CMD27_ServerAddNormalDeviceResult()
    {
        CMDByte = Command;
    }

    public CMD27_ServerAddNormalDeviceResult(boolean r, NormalDevice d)
    {
        this.CMDByte = Command;
        this.setResult(r);
        this.setDevice(d);

    }

    @Override
    public final byte[] encode()
    {
        byte[] bResult;
        String sData = "";
        Gson gson = ProtocolCodec.getGson();
        NormalDeviceResult result = new NormalDeviceResult(isResult(), getDevice());
        sData = gson.toJson(result);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG))
        {
            Log2.log(this.getClass().getName() + "Generate JSON string is :\n" + sData, Log2.LEVEL_DEBUG);
        }
        bResult = ByteUtils.packTypeAndString(CMDByte, sData);
        return bResult;
    }

    @Override
    public final ServerCommand decode(byte[] byteInputStream)
    {
        String sData = "";
        if (byteInputStream == null) {
            return null;
        }
        CMDByte = byteInputStream[0];
        // The bytes after the command byte, decoded with the platform default charset, form the
        // JSON; an empty array has already thrown at the index above.
        sData = new String(byteInputStream, 1, byteInputStream.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG))
        {
            Log2.log(this.getClass().getName() + "Read JSON string is :\n" + sData, Log2.LEVEL_DEBUG);
        }
        Gson gson = ProtocolCodec.getGson();
        NormalDeviceResult result = gson.fromJson(sData, NormalDeviceResult.class);
        this.setResult(result.result);
        // The device travels under the wrapper's info field, not a field named device.
        this.setDevice(result.info);
        return this;
    }

    @Override
    public String toString()
    {
        return "result:" + isResult() + ", device:" + getDevice();
    }

}
