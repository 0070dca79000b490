/*
 * Server reply listing every device. encode sends only rawDevices, as a JSON array after the
 * command byte. decode parses that array back, then converts each RawDevice to a CommonDevice with
 * ProtocolCodec.toCommonDevice. rawDevices is kept in full, so entries that fail to convert remain
 * available there. deviceList is derived data: decode rebuilds it each time, and encode never
 * sends it.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.reflect.TypeToken;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询所有设备状态结果<br>
 * 返回的List<RawDevice>只用作无法解析为CommonDevice的原始数据，如果可以解析为CommonDevice，以List<CommonDevice>为准<br>
 * CommonDevice为对RawDevice中的数据解析为的公共设备格式，包含有解析后的具体设备状态数据，使用方便，优先使用它。RawDevice中只包含设备的基础数据，便于兼容
 */
public class CMD05_ServerRespondAllDeviceList extends ServerCommand {
    private List<CommonDevice> deviceList;
    private List<RawDevice> rawDevices=new ArrayList<>();
    public CMD05_ServerRespondAllDeviceList() {
        this.CMDByte = Command;
        setDeviceList(new ArrayList<>());
    }
    
    /**
     * This constructor leaves deviceList unset; only decode fills it.
     */
    public CMD05_ServerRespondAllDeviceList(List<RawDevice> rawDevices) {
        this.CMDByte = Command;
        this.rawDevices=rawDevices;
    }
    
    public static final byte Command = 5;

    public List<RawDevice> getRawDevices() {
		return rawDevices;
	}

	public List<CommonDevice> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<CommonDevice> deviceList) {
        this.deviceList = deviceList;
    }

    @Override
    public final byte[] encode() {
        String content = ProtocolCodec.getGson().toJson(rawDevices);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG))
            Log2.log(getClass().getName() + "Generate JSON string is :\n" + content,
                    Log2.LEVEL_DEBUG);
        return ByteUtils.packTypeAndString(CMDByte, content);
    }

    @Override
    public final ServerCommand decode(byte[] data) throws IOException {
        if (data == null)
            return null;
        CMDByte = data[0];
        String content = new String(data, 1, data.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG))
            Log2.log(getClass().getName() + "Read JSON string is :\n" + content,
                    Log2.LEVEL_DEBUG);
        // The anonymous TypeToken subclass keeps the List<RawDevice> element type, which a plain
        // class literal would lose to erasure.
        rawDevices = ProtocolCodec.getGson().fromJson(content, new TypeToken<List<RawDevice>>()
        {
        }.getType());
        // A fresh list is made on each decode, so repeated decodes don't pile up devices; if the
        // JSON parsed to null, the list stays empty.
        deviceList=new ArrayList<CommonDevice>();
        if(rawDevices!=null)
        for (RawDevice rawDevice : rawDevices)
        {
        	// A conversion failure is logged and that device skipped. For example, three raw
        	// devices with one bad one leave deviceList with two entries while rawDevices keeps
        	// all three.
        	try{
        		CommonDevice device = ProtocolCodec.toCommonDevice(rawDevice);
        		deviceList.add(device);
        	}
        	catch (Exception e)
			{
        		Log2.log("Parse device:"+rawDevice.getId()+" error,ignore this device", Log2.LEVEL_FATAL, e);
			}
        }
        return this;
    }

    public String toString()
    {
    	return "deviceList:"+getDeviceList()+", rawDevices:"+ getRawDevices();
    }

}
