/*
 * Carries the group-deleted reply, command byte 0x78, whose only payload is the group id as JSON
 * after one type byte. toBytes serializes this object with the Expose-aware Gson and packs it
 * behind CMDByte. fromBytes reads byte 0 as the command, parses the rest into a scratch instance
 * and copies groupId into this one, which it returns.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 群组删除成功
 *
 */
public class CMD78_ServerDelGroupSucc extends ServerCommand {
    public static final byte Command = 0x78;

    /**
     * 群组id
     */
    @Expose
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public CMD78_ServerDelGroupSucc() {
        CMDByte = Command;
    }

    public CMD78_ServerDelGroupSucc(String groupId) {
        CMDByte = Command;
        this.setGroupId(groupId);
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
        // Null input gives null, so callers get no instance back to read.
        if (body == null) {
            return null;
        }
        // Byte 0 overwrites the constructor's 0x78. The JSON text starts at index 1, is
        // body.length - 1 bytes long, and is decoded with the platform default charset.
        CMDByte = body[0];
        String jsonCommand = new String(body, 1, body.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Read JSON string is :\n"
                    + jsonCommand, Log2.LEVEL_DEBUG);
        }
        CMD78_ServerDelGroupSucc serverReturn = ProtocolCodec.getExposeGson()
                .fromJson(jsonCommand, CMD78_ServerDelGroupSucc.class);
        // Only groupId is copied from the parsed instance; nothing else of it is kept.
        this.setGroupId(serverReturn.getGroupId());
        return this;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("groupId:").append(getGroupId());
        return sb.toString();
    }
}
