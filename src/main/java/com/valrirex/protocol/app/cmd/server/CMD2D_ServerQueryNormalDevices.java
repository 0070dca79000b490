/*
 * Carries the server's answer to a device query as a bare JSON array of NormalDevice, with no
 * wrapper object or result flag. encode serializes the list with the shared Gson and packs it
 * after the command byte. decode takes the first byte as CMDByte and parses the rest back into a
 * list through a TypeToken, because the element type is erased at runtime.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.device.NormalDevice;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 服务器对查询设备指令的回复</p>
 *
 */
public class CMD2D_ServerQueryNormalDevices extends ServerCommand
{

    public static final byte Command = 0x2D;
    private List<NormalDevice> deviceList;

    public List<NormalDevice> getDeviceList()
    {
        return deviceList;
    }

    public void setDeviceList(List<NormalDevice> deviceList)
    {
        this.deviceList = deviceList;
    }

    public CMD2D_ServerQueryNormalDevices()
    {
        CMDByte = Command;
        // A fresh instance encodes as [] rather than the text null, which Gson writes for a null
        // list.
        this.setDeviceList(new ArrayList<NormalDevice>());
    }

    public CMD2D_ServerQueryNormalDevices(List<NormalDevice> list)
    {
        this.CMDByte = Command;
        this.setDeviceList(list);
    }

    @Override
    public final byte[] encode()
    {
        byte[] bResult;
        String sData = "";
        Gson gson = ProtocolCodec.getGson();

        sData = gson.toJson(getDeviceList());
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
        sData = new String(byteInputStream, 1, byteInputStream.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG))
        {
            Log2.log(this.getClass().getName() + "Read JSON string is :\n" + sData, Log2.LEVEL_DEBUG);
        }
        Gson gson = ProtocolCodec.getGson();
        // The anonymous TypeToken subclass keeps List<NormalDevice>, so Gson builds NormalDevice
        // elements rather than generic maps; the cast is unchecked. A payload of null yields a
        // null list.
        this.setDeviceList((List<NormalDevice>) gson.fromJson(sData, new TypeToken<List<NormalDevice>>()
        {
        }.getType()));
        return this;
    }

    @Override
    public String toString()
    {
        return "deviceList:" + getDeviceList();
    }

}
