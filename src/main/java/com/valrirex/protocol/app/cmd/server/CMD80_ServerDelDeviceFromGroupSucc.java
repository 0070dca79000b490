/*
 * Carries the device-removed-from-group reply, command byte 0x80, as JSON holding groupId and
 * devid after one type byte. toBytes serializes this object with the Expose-aware Gson. fromBytes
 * reads byte 0 as the command, parses the remaining text into the client-side
 * CMD7F_DelDeviceFromGroup class, and copies its groupId and devid into this instance. A main
 * method round-trips one sample through both conversions and prints the result.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.cmd.client.CMD7F_DelDeviceFromGroup;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 从群组中删除设备成功
 *
 */
public class CMD80_ServerDelDeviceFromGroupSucc extends ServerCommand {
    /**
     * 0x80 is 128, one past the signed byte maximum of 127, so the cast is needed and the stored
     * value is -128.
     */
    public static final byte Command = (byte) 0x80;

    /**
     * 设备id
     */
    @Expose
    private String devid;
    /**
     * 群组id
     */
    @Expose
    private String groupId;

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public CMD80_ServerDelDeviceFromGroupSucc() {
        CMDByte = Command;
    }

    public CMD80_ServerDelDeviceFromGroupSucc(String groupId, String devid) {
        CMDByte = Command;
        this.setGroupId(groupId);
        this.setDevid(devid);
    }

    @Override
    public final byte[] toBytes() {
        String jsonCommand = ProtocolCodec.getExposeGson().toJson(this);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Generate JSON string is :\n"
                    + jsonCommand, Log2.LEVEL_DEBUG);
        }
        return ByteUtils.packTypeAndString(CMDByte, jsonCommand);
    }

    @Override
    public final ServerCommand fromBytes(byte[] body) {
        if (body == null) {
            return null;
        }
        CMDByte = body[0];
        String jsonCommand = new String(body, 1, body.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Read JSON string is :\n"
                    + jsonCommand, Log2.LEVEL_DEBUG);
        }
        // The JSON is read as the request class, so only the values its getGroupId and getDevid
        // return reach this object.
        CMD7F_DelDeviceFromGroup serverReturn = ProtocolCodec.getExposeGson()
                .fromJson(jsonCommand, CMD7F_DelDeviceFromGroup.class);
        this.setGroupId(serverReturn.getGroupId());
        this.setDevid(serverReturn.getDevid());
        return this;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("groupId:").append(getGroupId()).append(", ");
        sb.append("devid:").append(getDevid());
        return sb.toString();
    }

    /**
     * Builds a reply for group "115" and device "00112233445566", encodes it, decodes the bytes
     * into a second instance and prints that instance's toString to standard error.
     */
    public static void main(String[] args) {
        CMD80_ServerDelDeviceFromGroupSucc sr = new CMD80_ServerDelDeviceFromGroupSucc(
                "115", "00112233445566");
        byte[] sendBytes = sr.toBytes();
        CMD80_ServerDelDeviceFromGroupSucc sendsr = new CMD80_ServerDelDeviceFromGroupSucc();
        sendsr = (CMD80_ServerDelDeviceFromGroupSucc) sendsr
                .fromBytes(sendBytes);
        System.err.println(sendsr);
    }

}
