/*
 * Carries the group-timer-added reply, command byte 0x86, as a CMD85_Object holder of groupId,
 * schedinfo and ctrlinfoList serialized to JSON after one type byte. toBytes passes each control
 * device to ProtocolCodec.encodeControlDevice, then serializes the holder with the plain Gson.
 * fromBytes parses the holder, passes each received device to ProtocolCodec.decodeControlDevice,
 * and then copies all three values into this instance. The TimerTask in schedinfo goes through
 * both directions without any encode or decode step.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.app.object.other.CMD85_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.List;

/**
 * 群组添加计时成功
 *
 */
public class CMD86_ServerAddGroupTimerSucc extends ServerCommand {
    /**
     * 0x86 is 134, so the byte cast stores -122.
     */
    public static final byte Command = (byte) 0x86;

    /**
     * 设备信息列表
     */
    private List<ControlDeviceInfo> ctrlinfoList;
    /**
     * 计时信息
     */
    private TimerTask schedinfo;
    /**
     * 群组id
     */
    private String groupId;

    public List<ControlDeviceInfo> getCtrlinfoList() {
        return ctrlinfoList;
    }

    public void setCtrlinfoList(List<ControlDeviceInfo> ctrlinfoList) {
        this.ctrlinfoList = ctrlinfoList;
    }

    public TimerTask getSchedinfo() {
        return schedinfo;
    }

    public void setSchedinfo(TimerTask schedinfo) {
        this.schedinfo = schedinfo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public CMD86_ServerAddGroupTimerSucc() {
        CMDByte = Command;
    }

    public CMD86_ServerAddGroupTimerSucc(String groupId,
                                         TimerTask schedinfo, List<ControlDeviceInfo> ctrlinfoList) {
        CMDByte = Command;
        this.setGroupId(groupId);
        this.setSchedinfo(schedinfo);
        this.setCtrlinfoList(ctrlinfoList);
    }

    @Override
    public final byte[] toBytes() throws IOException {
        Gson gson = ProtocolCodec.getGson();
        // A null list skips the loop and goes into the holder as null.
        if (getCtrlinfoList() != null) {
            for (ControlDeviceInfo deviceInfo : getCtrlinfoList()) {
                ProtocolCodec.encodeControlDevice(deviceInfo);
            }
        }
        // The last three holder arguments are always 0, null and null; fromBytes reads back only
        // groupId, schedinfo and ctrlinfoList.
        String jsonCommand = gson.toJson(new CMD85_Object(this.getGroupId(),
                this.getSchedinfo(), this.getCtrlinfoList(), 0, null, null));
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
        // The command byte comes from the data, so a body whose first byte is not 0x86 still
        // decodes, and that byte is kept in CMDByte.
        CMDByte = body[0];
        String jsonCommand = new String(body, 1, body.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Read JSON string is :\n"
                    + jsonCommand, Log2.LEVEL_DEBUG);
        }
        CMD85_Object serverReturn = ProtocolCodec.getGson()
                .fromJson(jsonCommand, CMD85_Object.class);
        this.setGroupId(serverReturn.groupId);
        this.setSchedinfo(serverReturn.schedinfo);
        // Devices are decoded on the holder's list before that list is assigned here. It is the
        // same list object either way, so the order does not change the result.
        if (serverReturn.ctrlinfoList != null) {
            for (ControlDeviceInfo deviceInfo : serverReturn.ctrlinfoList) {
                ProtocolCodec.decodeControlDevice(deviceInfo);
            }
        }
        this.setCtrlinfoList(serverReturn.ctrlinfoList);
        return this;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("groupId:").append(getGroupId()).append(", ");
        sb.append("schedinfo:").append(getSchedinfo()).append(", ");
        sb.append("ctrlinfoList:").append(getCtrlinfoList());
        return sb.toString();
    }
}
