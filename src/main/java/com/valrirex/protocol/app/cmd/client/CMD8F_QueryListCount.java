/*
 * Wraps another client command so that it can be sent as a request to count the entries of that
 * command's list. encode turns the nested command into a command object with
 * ProtocolCodec.toCommandObject and serialises it inside a CMD8F_Object behind the command byte.
 * decode parses that holder and rebuilds the nested command with ProtocolCodec.toCommand.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.CMD8F_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 查询列表数量的封装命令<br>
 * 如果需要查询列表的数量则需要使用该命令,将需要查询的命令封包。<br>
 * 使用Gson解析,JSON定义:<br> { queryCMD:封装查询命令对象 } <br>
 */
public class CMD8F_QueryListCount extends ClientCommand
{

	public static final byte Command = (byte) 0x8F;

    //---------------------Start CommandObject Fields-------------------//

    
	/*--------------------Start CommandObject Field:queryCMD--------------------*/
    private ClientCommand queryCMD;

    public ClientCommand getQueryCMD()
    {
        return queryCMD;
    }

    public void setQueryCMD(ClientCommand queryCMD)
    {
        this.queryCMD = queryCMD;
    }

	/*--------------------End Field:queryCMD--------------------*/

    //---------------------End CommandObject Fields-------------------//
    
    public CMD8F_QueryListCount()
    {
        // The nested command stays null until the setter or decode supplies it.
        CMDByte = Command;
    }

	/**
	 * 设置需要查询的命令类
	 * @param cmd ClientCommand
	 */
	public CMD8F_QueryListCount(ClientCommand cmd)
	{
		// Keeps the caller's command reference; it is converted only when encode runs.
		CMDByte = Command;
		setQueryCMD(cmd);
	}

    @Override
    public final byte[] encode()
    {
        // The nested command goes through toCommandObject before Gson sees it, so its JSON form is
        // whatever ProtocolCodec produces for that command.
        String jsonstr = ProtocolCodec.getGson().toJson(new CMD8F_Object(ProtocolCodec.toCommandObject(this.getQueryCMD())));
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

        // The framing is the same as elsewhere: byte 0 is the command and the remaining bytes are
        // JSON in the default charset.
        CMDByte = array[0];
        String jsonstr = new String(array, 1, (array.length-1));
        if(Log2.isLoggable(Log2.LEVEL_DEBUG)){Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonstr, Log2.LEVEL_DEBUG);}
        
        CMD8F_Object co = ProtocolCodec.getGson().fromJson(jsonstr,CMD8F_Object.class);
        
        // The result of toCommand is cast to ClientCommand; any other type causes a
        // ClassCastException here.
        this.setQueryCMD((ClientCommand)ProtocolCodec.toCommand(co.queryCMD));

        return this;
    }

    @Override
    public String toString()
    {
        // The nested command's own toString is wrapped in parentheses.
        return "queryCMD:( "+getQueryCMD()+" )";
    }
}
