/*
 * Carries the group-device-list-modified reply, command byte 0x82, as a CMD81_Object holder of
 * groupId and deviceList serialized to JSON after one type byte. toBytes passes each device to
 * ProtocolCodec.encodeControlDevice, then serializes the holder with the plain Gson. fromBytes
 * parses the holder and copies both fields, then passes each received device to
 * ProtocolCodec.decodeControlDevice. A null list goes through both directions without the
 * per-device loop.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.other.CMD81_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.List;

/**
 * 修改群组设备列表成功
 *
 */
public class CMD82_ServerModifyGroupDevicesSucc extends ServerCommand {
    /**
     * 0x82 is 130, above the signed byte range, so the cast stores -126.
     */
    public static final byte Command = (byte) 0x82;

    /**
     * 设备列表
     */
    private List<ControlDeviceInfo> deviceList;
    /**
     * 群组id
     */
    private String groupId;

    public List<ControlDeviceInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<ControlDeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public CMD82_ServerModifyGroupDevicesSucc() {
        CMDByte = Command;
    }

    public CMD82_ServerModifyGroupDevicesSucc(String groupId,
                                              List<ControlDeviceInfo> deviceList) {
        CMDByte = Command;
        this.setGroupId(groupId);
        this.setDeviceList(deviceList);
    }

    @Override
    public final byte[] toBytes() throws IOException {
        Gson gson = ProtocolCodec.getGson();
        // The null check keeps a missing list from throwing in the for-each. The list is not
        // copied, so toBytes works on the same ControlDeviceInfo objects the caller supplied.
        if (getDeviceList() != null) {
            for (ControlDeviceInfo deviceInfo : getDeviceList()) {
                ProtocolCodec.encodeControlDevice(deviceInfo);
            }
        }
        String jsonCommand = gson.toJson(new CMD81_Object(groupId, deviceList));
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
        // An empty body fails here with ArrayIndexOutOfBoundsException; a body of length 1 leaves
        // an empty JSON string.
        CMDByte = body[0];
        String jsonCommand = new String(body, 1, body.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Read JSON string is :\n"
                    + jsonCommand, Log2.LEVEL_DEBUG);
        }
        CMD81_Object serverReturn = ProtocolCodec.getGson()
                .fromJson(jsonCommand, CMD81_Object.class);
        this.setGroupId(serverReturn.groupId);
        // deviceList is set before the loop, so getDeviceList() in the loop iterates the list just
        // received. Both branches return this.
        this.setDeviceList(serverReturn.deviceList);
        if (getDeviceList() != null) {
            for (ControlDeviceInfo deviceInfo : getDeviceList()) {
                ProtocolCodec.decodeControlDevice(deviceInfo);
            }
            return this;
        } else {
            return this;
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("groupId:").append(getGroupId()).append(", ");
        sb.append("deviceList:").append(getDeviceList());
        return sb.toString();
    }

}
