/*
 * Asks for a group's timer information with the same payload and parsing as CMD77_DelGroup,
 * changing only the command byte to 0x8B.
 */
package com.valrirex.protocol.app.cmd.client;

/**
 * 请求主机返回GroupId对应的群组定时器信息,解析方式和格式与CMD77_DelGroup相同<br>
 */
public class CMD8B_QueryGroupTimer extends CMD77_DelGroup
{

	public static final byte Command = (byte) 0x8B;

    public CMD8B_QueryGroupTimer()
    {
        super();
        CMDByte = Command;
    }

    public CMD8B_QueryGroupTimer(String groupId)
    {
        super();
        // This overwrites the byte set in super() before the group id is stored.
        CMDByte = Command;
        setGroupId(groupId);
    }
}
