/*
 * Carries the server's reply to a device-sort request: a success flag and a device list. encode
 * wraps both in a NormalDeviceSortResult, serializes it with the shared Gson and prefixes the
 * command byte through ByteUtils.packTypeAndString. decode takes the first byte as CMDByte, parses
 * the remainder into a NormalDeviceSortResult and copies result and info back. Neither side
 * reorders the list, so it goes out in the order the caller supplied.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.device.NormalDevice;
import com.valrirex.protocol.app.object.other.NormalDeviceSortResult;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 服务器对排序设备指令的响应</p>
 *
 */
public class CMD2B_ServerSortNormalDeviceResult extends ServerCommand
{

    public static final byte Command = 0x2B;
    private List<NormalDevice> deviceList;
    private boolean result;

    public List<NormalDevice> getDeviceList()
    {
        return deviceList;
    }

    public void setDeviceList(List<NormalDevice> deviceList)
    {
        this.deviceList = deviceList;
    }

    public boolean isResult()
    {
        return result;
    }

    public void setResult(boolean result)
    {
        this.result = result;
    }

    /**
     * The empty list lets a fresh reply encode an empty array instead of null; the two-argument
     * form keeps the caller's list as given, null included.
     */
    public CMD2B_ServerSortNormalDeviceResult()
    {
        CMDByte = Command;
        this.setDeviceList(new ArrayList<NormalDevice>());
    }

    public CMD2B_ServerSortNormalDeviceResult(boolean r, List<NormalDevice> list)
    {
        this.CMDByte = Command;
        this.setResult(r);
        this.setDeviceList(list);
    }

    @Override
    public final byte[] encode()
    {
        byte[] bResult;
        String sData = "";
        Gson gson = ProtocolCodec.getGson();

        NormalDeviceSortResult result = new NormalDeviceSortResult(isResult(), getDeviceList());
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
        // Null input has already returned null; otherwise the first byte becomes CMDByte and
        // everything after it is parsed as JSON.
        CMDByte = byteInputStream[0];
        sData = new String(byteInputStream, 1, byteInputStream.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG))
        {
            Log2.log(this.getClass().getName() + "Read JSON string is :\n" + sData, Log2.LEVEL_DEBUG);
        }
        Gson gson = ProtocolCodec.getGson();
        NormalDeviceSortResult result = gson.fromJson(sData, NormalDeviceSortResult.class);
        this.setResult(result.result);
        // Replaces the list with the one Gson built from the info field; if info is absent from
        // the JSON, the list becomes null.
        this.setDeviceList(result.info);
        return this;
    }

    @Override
    public String toString()
    {
        return "result:" + isResult() + ", deviceList:" + getDeviceList();
    }

}
