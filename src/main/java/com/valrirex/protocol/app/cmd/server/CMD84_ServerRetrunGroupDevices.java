/*
 * Carries a group's device list, command byte 0x84, as a serialized GroupInfo after one type byte,
 * using a different device type on each side. The constructor stores RawDevice objects; toBytes
 * places them into a new GroupInfo through setRawDeviceList and serializes it with the plain Gson.
 * fromBytes parses a GroupInfo, runs ProtocolCodec.decodeGroup on it, takes its groupId and
 * CommonDevice list, and clears rawDeviceList. So deviceList is filled only by fromBytes or
 * setDeviceList, and rawDeviceList only by the constructor.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.List;

/**
 * 返回群组设备信息请求
 *
 */
public class CMD84_ServerRetrunGroupDevices extends ServerCommand {
    /**
     * 0x84 is 132, so the byte cast stores -124.
     */
    public static final byte Command = (byte) 0x84;

    /**
     * 设备列表
     */
    private List<CommonDevice> deviceList;
    /**
     * 群组id
     */
    private String groupId;

    public List<RawDevice> getRawDeviceList() {
        return rawDeviceList;
    }

    private List<RawDevice> rawDeviceList;// 仅用于转换中间的数据，不可用

    public List<CommonDevice> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<CommonDevice> deviceList) {
        this.deviceList = deviceList;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public CMD84_ServerRetrunGroupDevices() {
        CMDByte = Command;
    }

    public CMD84_ServerRetrunGroupDevices(String groupId,
                                          List<RawDevice> devices) {
        CMDByte = Command;
        this.setGroupId(groupId);
        this.rawDeviceList = devices;
    }

    @Override
    public final byte[] toBytes() throws IOException {
        Gson gson = ProtocolCodec.getGson();
        // Only groupId and rawDeviceList come from this object; the other three constructor
        // arguments are null. deviceList is not sent, so an instance that was itself decoded sends
        // a null raw list.
        GroupInfo groupInfo = new GroupInfo(this.groupId, null, null, null);
        groupInfo.setRawDeviceList(this.rawDeviceList);
        String jsonCommand = gson.toJson(groupInfo);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Generate JSON string is :\n"
                    + jsonCommand, Log2.LEVEL_DEBUG);
        }
        return ByteUtils.packTypeAndString(CMDByte, jsonCommand);
    }

    @Override
    public final ServerCommand fromBytes(byte[] body) throws IOException {
        if (body == null) {
            return null;
        }
        CMDByte = body[0];
        String jsonCommand = new String(body, 1, body.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Read JSON string is :\n"
                    + jsonCommand, Log2.LEVEL_DEBUG);
        }
        GroupInfo groupInfo = ProtocolCodec.getGson().fromJson(
                jsonCommand, GroupInfo.class);
        // decodeGroup is given the parsed GroupInfo before its group id and device list are read
        // out.
        ProtocolCodec.decodeGroup(groupInfo);
        this.setGroupId(groupInfo.getGroupId());
        this.setDeviceList(groupInfo.getDeviceList());
        // The raw list is dropped after decoding, so getRawDeviceList returns null on a decoded
        // instance.
        this.rawDeviceList = null;
        return this;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("groupId:").append(getGroupId()).append(", ");
        sb.append("deviceList:").append(getDeviceList());
        return sb.toString();
    }

}
