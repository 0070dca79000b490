/*
 * Wraps another client command together with an offset and a length, so that only a slice of that
 * command's list is requested. encode converts the nested command with
 * ProtocolCodec.toCommandObject and serialises it, with the two numbers, in a CMD91_Object behind
 * the command byte. decode parses that holder, rebuilds the nested command with
 * ProtocolCodec.toCommand and restores the offset and length.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.CMD91_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 查询列表的封装命令<br>
 * 使用Gson解析,JSON定义:<br> { queryCMD:封装查询命令对象, offset:起始位置,length:长度(表示要查询的个数) }<br>
 */
public class CMD91_QuerySubList extends ClientCommand
{

	public static final byte Command = (byte) 0x91;

    //---------------------Start CommandObject Fields-------------------//

	/*--------------------Start CommandObject Field:length--------------------*/
    private int length;

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

	/*--------------------End Field:length--------------------*/

	/*--------------------Start CommandObject Field:offset--------------------*/
    private int offset;

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

	/*--------------------End Field:offset--------------------*/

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
    
    public CMD91_QuerySubList()
    {
        // Without arguments, queryCMD stays null and offset and length are 0.
        CMDByte = Command;
    }

	/**
	 * 设置需要查询的命令类
	 * @param cmd ClientCommand
	 * @param s int 起始位置
	 * @param l int 项目长度(个数)
	 */
	public CMD91_QuerySubList(ClientCommand cmd, int s, int l)
	{
		// The values are stored unchecked. For example, (cmd, 20, 10) sends offset 20 and length
		// 10, which by the JSON definition means starting at position 20 and asking for 10 items.
		CMDByte = Command;
		setQueryCMD(cmd);
		setOffset(s);
		setLength(l);
	}

    @Override
    public final byte[] encode()
    {
        // The offset and length are passed positionally after the converted nested command, so the
        // order must match the CMD91_Object constructor.
        String jsonstr = ProtocolCodec.getGson().toJson(new CMD91_Object(ProtocolCodec.toCommandObject(this.getQueryCMD()),this.getOffset(),this.getLength()));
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

        // Byte 0 is the command and the remaining bytes form the JSON string.
        CMDByte = array[0];
        String jsonstr = new String(array, 1, (array.length-1));
        if(Log2.isLoggable(Log2.LEVEL_DEBUG)){Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonstr, Log2.LEVEL_DEBUG);}
        
        CMD91_Object co = ProtocolCodec.getGson().fromJson(jsonstr,CMD91_Object.class);
        
        // The nested command is rebuilt before the two numbers are copied; the cast throws if
        // toCommand returns something that is not a ClientCommand.
        this.setQueryCMD((ClientCommand)ProtocolCodec.toCommand(co.queryCMD));
        
        this.setOffset(co.offset);
        
        this.setLength(co.length);

        return this;
    }

    @Override
    public String toString()
    {
        // Shows the nested command in parentheses, followed by the slice bounds.
        return "queryCMD:( "+getQueryCMD()+" ), offset:"+getOffset()+", length:"+getLength();
    }
}
