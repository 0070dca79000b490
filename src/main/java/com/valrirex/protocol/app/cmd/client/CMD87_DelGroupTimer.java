/*
 * Builds and parses the request that deletes one timed task from a device group, identified by a
 * group id and a task id. Both fields carry @Expose, and the command object itself is handed to
 * the Gson from ProtocolCodec.getExposeGson in both directions. decode parses into a temporary
 * instance of this class and copies its two fields onto the receiver.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 删除指定的组定时器<br>
 * 使用Gson解析,JSON定义:<br>
 *     {groupId:设备组ID,schedid:群组任务ID}<br>
 */
public class CMD87_DelGroupTimer extends ClientCommand
{

	public static final byte Command = (byte) 0x87;

    //---------------------Start CommandObject Fields-------------------//

    
	/*--------------------Start CommandObject Field:schedid--------------------*/
    @Expose
    private String schedid;

    public String getSchedid()
    {
        return schedid;
    }

    public void setSchedid(String schedid)
    {
        this.schedid = schedid;
    }

	/*--------------------End Field:schedid--------------------*/

	/*--------------------Start CommandObject Field:groupId--------------------*/
    @Expose
    private String groupId;

    public String getGroupId()
    {
        return groupId;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    //---------------------End CommandObject Fields-------------------//

    public CMD87_DelGroupTimer()
    {
        // The no-argument form leaves groupId and schedid null until decode or the setters fill
        // them.
        CMDByte = Command;
    }

    /***
     * 通过构造函数赋值组群ID和任务ID
     * 
     * @param groupId 群组ID
     * @param schedid 群组任务ID
     */
    public CMD87_DelGroupTimer(String groupId,String schedid)
    {
        CMDByte = Command;
        setGroupId(groupId);
        setSchedid(schedid);
    }
    

    @Override
    public final byte[] encode()
    {
        // Unlike CMD85, no separate holder object is built: this instance is serialised directly.
        String jsonstr = ProtocolCodec.getExposeGson().toJson(this);
        if(Log2.isLoggable(Log2.LEVEL_DEBUG)){Log2.log(this.getClass().getName()+"Generate JSON string is :\n"+jsonstr, Log2.LEVEL_DEBUG);}
        return ByteUtils.packTypeAndString(CMDByte, jsonstr);
    }

    @Override
    public final ClientCommand decode(byte[] array)
    {
        if(array == null)
        {
            return null;
        }

        // The framing is the same as in the other commands: the first byte becomes CMDByte and the
        // rest is JSON text in the platform default charset.
        CMDByte = array[0];
        String jsonstr = new String(array, 1, (array.length-1));
        if(Log2.isLoggable(Log2.LEVEL_DEBUG)){Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonstr, Log2.LEVEL_DEBUG);}

        // Gson creates a second CMD87_DelGroupTimer here; only its groupId and schedid are kept,
        // and the receiver is what gets returned.
        CMD87_DelGroupTimer cjd = ProtocolCodec.getExposeGson().fromJson(jsonstr,CMD87_DelGroupTimer.class);
        
        setGroupId(cjd.getGroupId());
        
        setSchedid(cjd.getSchedid());

        return this;
    }

    @Override
    public String toString()
    {
        return 
            "groupId:"+getGroupId()+
            ", schedid:"+getSchedid();
    }
}
