/*
 * Carries the device-added-to-group reply, command byte 0x7e, as a CMD7D_Object holder of groupId
 * and deviceInfo serialized to JSON after one type byte. toBytes first passes deviceInfo to
 * ProtocolCodec.encodeControlDevice, then serializes the holder with the plain Gson. fromBytes
 * parses the holder, copies its two fields and passes the copied deviceInfo to
 * ProtocolCodec.decodeControlDevice. The two fields lack @Expose, and this object itself is never
 * handed to Gson.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.other.CMD7D_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;

/**
 * 添加设备至群组成功
 *
 */
public class CMD7E_ServerAddDevice2GroupSucc extends ServerCommand {
    public static final byte Command = 0x7e;

    /**
     * 设备信息
     */
    private ControlDeviceInfo deviceInfo;
    /**
     * 群组id
     */
    private String groupId;

    public ControlDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(ControlDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public CMD7E_ServerAddDevice2GroupSucc() {
        CMDByte = Command;
    }

    public CMD7E_ServerAddDevice2GroupSucc(String groupId,
                                           ControlDeviceInfo deviceInfo) {
        CMDByte = Command;
        this.setGroupId(groupId);
        this.setDeviceInfo(deviceInfo);
    }

    @Override
    public final byte[] toBytes() throws IOException {
        Gson gson = ProtocolCodec.getGson();
        // Called before toJson on the same deviceInfo object that the holder then serializes. That
        // reference is passed straight from the field, so this instance still holds the object
        // after the call.
        ProtocolCodec.encodeControlDevice(this.getDeviceInfo());
        String jsonCommand = gson.toJson(new CMD7D_Object(this.getGroupId(),
                this.getDeviceInfo()));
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
        // An empty body fails here with ArrayIndexOutOfBoundsException. Otherwise byte 0 replaces
        // 0x7e in CMDByte.
        CMDByte = body[0];
        String jsonCommand = new String(body, 1, body.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Read JSON string is :\n"
                    + jsonCommand, Log2.LEVEL_DEBUG);
        }
        CMD7D_Object serverReturn = ProtocolCodec.getGson()
                .fromJson(jsonCommand, CMD7D_Object.class);
        // The holder's fields are read directly, not through getters. Decoding follows the copy,
        // so it acts on the deviceInfo this instance now holds.
        this.setGroupId(serverReturn.groupId);
        this.setDeviceInfo(serverReturn.deviceInfo);
        ProtocolCodec.decodeControlDevice(this.getDeviceInfo());
        return this;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("groupId:").append(getGroupId()).append(", ");
        sb.append("deviceInfo:").append(getDeviceInfo());
        return sb.toString();
    }
}
