/*
 * Carries the group-added reply, command byte 0x76, holding a group id and name as JSON after one
 * type byte. toBytes serializes this object through the Expose-aware Gson and packs it with
 * CMDByte. fromBytes reads the type from byte 0, parses the remainder into a fresh instance and
 * copies both fields into this one. Both conversion methods are final, so the subclass for command
 * 0x7a reuses them unchanged.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 群组添加成功
 *
 */
public class CMD76_ServerAddGroupSucc extends ServerCommand {
    public static final byte Command = 0x76;

    /**
     * 群组名称
     */
    @Expose
    private String groupName;
    /**
     * 群组id
     */
    @Expose
    private String groupId;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public CMD76_ServerAddGroupSucc() {
        CMDByte = Command;
    }

    /**
     * Argument order is groupId then groupName, the reverse of the field declaration order.
     */
    public CMD76_ServerAddGroupSucc(String groupId, String groupName) {
        CMDByte = Command;
        this.setGroupId(groupId);
        this.setGroupName(groupName);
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
        // Keeping the received byte means the instance reports whatever command the data carried,
        // e.g. 0x7a when the subclass decodes its own message.
        CMDByte = body[0];
        String jsonCommand = new String(body, 1, body.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Read JSON string is :\n"
                    + jsonCommand, Log2.LEVEL_DEBUG);
        }
        // The parse target is always this class, even when this object is the subclass; only
        // groupId and groupName are copied.
        CMD76_ServerAddGroupSucc serverReturn = ProtocolCodec.getExposeGson()
                .fromJson(jsonCommand, CMD76_ServerAddGroupSucc.class);
        this.setGroupId(serverReturn.getGroupId());
        this.setGroupName(serverReturn.getGroupName());
        return this;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("groupId:").append(getGroupId()).append(", ");
        sb.append("groupName:").append(getGroupName());
        return sb.toString();
    }
}
