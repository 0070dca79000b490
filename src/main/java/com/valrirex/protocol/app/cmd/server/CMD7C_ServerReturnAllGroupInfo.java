/*
 * Carries the full group list, command byte 0x7c, as a bare JSON array of GroupInfo after one type
 * byte. toBytes serializes only the list, not this object, with the plain Gson from ProtocolCodec.
 * fromBytes reads the type byte, parses the array back through a TypeToken, then passes each
 * element to ProtocolCodec.decodeGroup. The list field carries no @Expose marker and is written
 * directly rather than as a field of this object.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.reflect.TypeToken;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.List;

/**
 * 返回群组列表
 *
 */
public class CMD7C_ServerReturnAllGroupInfo extends ServerCommand {
    public static final byte Command = 0x7c;


    /**
     * 群组列表
     */
    private List<GroupInfo> groupInfoList;

    public List<GroupInfo> getGroupInfoList() {
        return groupInfoList;
    }

    public void setGroupInfoList(List<GroupInfo> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    public CMD7C_ServerReturnAllGroupInfo() {
        CMDByte = Command;
    }

    public CMD7C_ServerReturnAllGroupInfo(List<GroupInfo> groupInfoList) {
        CMDByte = Command;
        this.setGroupInfoList(groupInfoList);
    }

    @Override
    public final byte[] toBytes() {
        // A null list serializes as the JSON literal null, which fromBytes reads back as a null
        // list and then skips decoding.
        String jsonCommand = ProtocolCodec.getGson().toJson(getGroupInfoList());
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
        // The anonymous TypeToken subclass keeps the element type GroupInfo, which erasure would
        // drop from a plain List class.
        setGroupInfoList((List<GroupInfo>) ProtocolCodec.getGson().fromJson(
                jsonCommand, new TypeToken<List<GroupInfo>>() {
                }.getType()));
        List<GroupInfo> groupInfoList = this.groupInfoList;
        // Each element is passed to decodeGroup after parsing. A null list skips the loop, and
        // both branches return this.
        if (groupInfoList != null) {
            for (GroupInfo groupInfo : groupInfoList) {
                ProtocolCodec.decodeGroup(groupInfo);
            }
            return this;
        } else
            return this;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("groupInfoList:").append(getGroupInfoList());
        return sb.toString();
    }
}
