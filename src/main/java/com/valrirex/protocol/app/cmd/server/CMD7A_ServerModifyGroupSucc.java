/*
 * Reuses the add-group reply's fields and its final toBytes and fromBytes for the group-modified
 * reply, changing only CMDByte to 0x7a.
 */
package com.valrirex.protocol.app.cmd.server;

/**
 * 群组修改成功
 *
 */
public class CMD7A_ServerModifyGroupSucc extends CMD76_ServerAddGroupSucc {
    public static final byte Command = 0x7a;

    public CMD7A_ServerModifyGroupSucc() {
        CMDByte = Command;
    }

    public CMD7A_ServerModifyGroupSucc(String groupId, String groupName) {
        CMDByte = Command;
        this.setGroupId(groupId);
        this.setGroupName(groupName);
    }
}
