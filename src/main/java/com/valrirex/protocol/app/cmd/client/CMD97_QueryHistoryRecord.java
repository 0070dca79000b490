/*
 * Builds and parses the request for a device's history records of one data type between two dates.
 * encode places mac, type, startDate and endDate in a CMD98_Object, with its fifth argument null,
 * and serialises it with the shared Gson behind the command byte. decode parses the same holder
 * and restores those four fields.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.CMD98_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 通过该命令可以获取一个时间区间中指定设备的某种类型数据的历史记录。<br>
 * 使用GSON解析,JSON定义:<br>
 * 	   	{ mac, type, startDate, endDate }<br>
 */
public class CMD97_QueryHistoryRecord extends ClientCommand{


	public static final byte Command = (byte) 0x97;

    //---------------------Start CommandObject Fields-------------------//
    
	/*--------------------Start CommandObject Field:endDate--------------------*/
    private String endDate;

    public String getEndDate()
    {
        return endDate;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

	/*--------------------End Field:endDate--------------------*/

	/*--------------------Start CommandObject Field:startDate--------------------*/
    private String startDate;

    public String getStartDate()
    {
        return startDate;
    }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

	/*--------------------End Field:startDate--------------------*/

	/*--------------------Start CommandObject Field:type--------------------*/
    private int type;

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

	/*--------------------End Field:type--------------------*/

	/*--------------------Start CommandObject Field:mac--------------------*/
    private String mac;

    public String getMac()
    {
        return mac;
    }

    public void setMac(String mac)
    {
        this.mac = mac;
    }
    //---------------------End CommandObject Fields-------------------//

    public CMD97_QueryHistoryRecord()
    {
        // Leaves the MAC and both dates null and the type 0.
        CMDByte = Command;
    }

    /**
     * The dates are kept as the strings given; no parsing or ordering check is done, so their
     * format must be what the receiver accepts.
     */
    public CMD97_QueryHistoryRecord(String mac,int type,String sdate,String edate)
    {
        CMDByte = Command;
        this.setMac(mac);
        this.setType(type);
        this.setStartDate(sdate);
        this.setEndDate(edate);
    }
    
    @Override
    public final byte[] encode()
    {
        // CMD98_Object's fifth argument is null, so only the four query fields are filled in the
        // request.
        String jsonstr = ProtocolCodec.getGson().toJson(new CMD98_Object(getMac(),getType(),getStartDate(),getEndDate(),null));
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

        // Requires at least one byte; byte 0 is the command and the remaining bytes are JSON in
        // the default charset.
        CMDByte = array[0];
        String jsonstr = new String(array, 1, (array.length-1));
        if(Log2.isLoggable(Log2.LEVEL_DEBUG)){Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonstr, Log2.LEVEL_DEBUG);}
        CMD98_Object cmd = ProtocolCodec.getGson().fromJson(jsonstr, CMD98_Object.class);
        
        // Only the four query fields are read from the parsed holder; whatever fills its fifth
        // slot is not kept.
        setMac(cmd.mac);
        setType(cmd.type);
        setStartDate(cmd.startDate);
        setEndDate(cmd.endDate);
        
        return this;
    }

    @Override
    public String toString()
    {
        // Lists the four query fields in the same order the constructor takes them.
        return
        	"mac:"+this.getMac()+
        	", type:"+this.getType()+
        	", startDate:"+this.getStartDate()+
        	", endDate:"+this.getEndDate();
    }

}
