/*
 * Builds and parses the request that looks up linkage triggers for a device, identified by MAC,
 * filtered by a query type. Both fields carry @Expose, and the object itself is serialised with
 * the Gson from ProtocolCodec.getExposeGson. decode parses a temporary instance and copies its two
 * fields onto the receiver.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 该命令用来查询联动的触发条件和动作<br>
 * 通过指定queryType和mac值进行查询，queryType为-1时表示查询所有类型<br>
 * 使用Gson解析,JSON定义:<br> { queryType:查询类型值, mac:设备MAC }<br>
 */
public class CMD95_QueryTrigger extends ClientCommand{


	public static final byte Command = (byte) 0x95;

    //---------------------Start CommandObject Fields-------------------//

	/*--------------------Start CommandObject Field:queryType--------------------*/
    @Expose
    private int queryType;

    public String getMac()
    {
        return mac;
    }

    public void setMac(String mac)
    {
        this.mac = mac;
    }

	/*--------------------End Field:queryType--------------------*/

	/*--------------------Start CommandObject Field:mac--------------------*/
    @Expose
    private String mac;

	/*--------------------End Field:mac--------------------*/

    public int getQueryType()
    {
        return queryType;
    }

    public void setQueryType(int type)
    {
        this.queryType = type;
    }

    //---------------------End CommandObject Fields-------------------//

    public CMD95_QueryTrigger()
    {
        // Leaves queryType at 0 and mac null, so an instance sent as-is asks for type 0 rather
        // than for all types.
        CMDByte = Command;
    }

    /**
     * 构造函数,查询类型为-1
     * @param mac 设备MAC
     */
    public CMD95_QueryTrigger(String mac)
    {
        CMDByte = Command;
        // -1 is the value that the class comment defines as querying every trigger type.
        setQueryType(-1);
        setMac(mac);
    }

    /**
     * 构造函数
     * @param queryType 需要查询的类型
     * @param mac 设备MAC
     */
    public CMD95_QueryTrigger(int queryType,String mac)
    {
        CMDByte = Command;
        setQueryType(queryType);
        setMac(mac);
    }

    @Override
    public final byte[] encode()
    {
        // The command object is serialised directly rather than through a separate holder.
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

        // Byte 0 is the command and the remaining bytes form the JSON string.
        CMDByte = array[0];
        String jsonstr = new String(array, 1, (array.length-1));
        if(Log2.isLoggable(Log2.LEVEL_DEBUG)){Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonstr, Log2.LEVEL_DEBUG);}
        
        // Gson builds a separate instance; only mac and queryType are copied onto this one, which
        // is then returned.
        CMD95_QueryTrigger to = ProtocolCodec.getExposeGson().fromJson(jsonstr,CMD95_QueryTrigger.class);
        
        setMac(to.getMac());
        setQueryType(to.getQueryType());

        return this;
    }

    @Override
    public String toString()
    {
        return
            "mac:"+getMac()+
            ", queryType:"+getQueryType();
    }
}
