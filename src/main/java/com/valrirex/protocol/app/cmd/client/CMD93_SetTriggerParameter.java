/*
 * Builds and parses the request that sets a linkage trigger: a trigger type, a threshold value, an
 * enabled flag and the device action to run. encode packs the four fields into a TriggerInfo,
 * passes it to ProtocolCodec.encodeTrigger and serialises it with the shared Gson behind the
 * command byte. decode parses a TriggerInfo, restores the four fields and also keeps the RawDevice
 * that TriggerInfo reports.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.TriggerInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;

/**
 * 该命令用来设置联动的触发条件和动作<br>
 * 使用Gson解析,JSON定义:<br> { type:触发类型值,value:触发时的值,enable:是否使能,action:CommonDevice }<br>
 */
public class CMD93_SetTriggerParameter extends ClientCommand{


	public static final byte Command = (byte) 0x93;

    //---------------------Start CommandObject Fields-------------------//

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

	/*--------------------Start CommandObject Field:enable--------------------*/
    private boolean enable;

    public boolean isEnable()
    {
        return enable;
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

	/*--------------------End Field:enable--------------------*/

	/*--------------------Start CommandObject Field:value--------------------*/
    private double value;

    public double getValue()
    {
        return value;
    }

    public void setValue(double value)
    {
        this.value = value;
    }


	/*--------------------End Field:value--------------------*/

	/*--------------------Start CommandObject Field:rawDevice--------------------*/
    private RawDevice rawDevice;

    /**
     * Only decode fills this field, and it has no setter; after construction or a plain encode, it
     * stays null.
     */
    protected RawDevice getRawDevice()
    {
        return rawDevice;
    }

	/*--------------------End Field:rawDevice--------------------*/


	/*--------------------Start CommandObject Field:action--------------------*/
    private CommonDevice action;

    public CommonDevice getAction()
    {
        return action;
    }

    public void setAction(CommonDevice action)
    {
        this.action = action;
    }

	/*--------------------End Field:action--------------------*/

    //---------------------End CommandObject Fields-------------------//

    public CMD93_SetTriggerParameter()
    {
        // Leaves type 0, value 0.0, enable false and action null.
        CMDByte = Command;
    }

    /**
     * 构造函数
     * @param type 需要触发的类型
     * @param value 触发的条件值
     * @param enable 是否使能从该触发条件触发
     * @param action 触发后控制的设备动作
     */
    public CMD93_SetTriggerParameter(int type,double value,boolean enable,CommonDevice action)
    {
        // Stores the values unchanged; rawDevice is not touched.
        CMDByte = Command;
        setType(type);
        setValue(value);
        setEnable(enable);
        setAction(action);
    }


    @Override
    public final byte[] encode() throws IOException
    {
        Gson gson = ProtocolCodec.getGson();
        
        // rawDevice is not part of this object, because encode builds TriggerInfo from the four
        // settable fields only.
        TriggerInfo ti = new TriggerInfo(getType(),getValue(),isEnable(),getAction());
        // encodeTrigger is applied to the TriggerInfo before Gson serialises it, so the JSON
        // reflects whatever that step produces.
        ProtocolCodec.encodeTrigger(ti);
        String jsonstr = gson.toJson(ti);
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

        // Requires at least one byte; the first byte becomes CMDByte and the rest is JSON text in
        // the default charset.
        CMDByte = array[0];
        String jsonstr = new String(array, 1, (array.length-1));
        if(Log2.isLoggable(Log2.LEVEL_DEBUG)){Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonstr, Log2.LEVEL_DEBUG);}
        
        TriggerInfo ti = ProtocolCodec.getGson().fromJson(jsonstr,TriggerInfo.class);
        
        setType(ti.getType());
        
        setValue(ti.getValue());
        
        setEnable(ti.isEnable());
        
        setAction(ti.getAction());
        
        // This is assigned directly because the class offers no setter for it.
        rawDevice = ti.getRawDevice();

        return this;
    }

    @Override
    public String toString()
    {
        // Includes rawDevice, which shows null unless the instance came from decode.
        return
            "type:"+getType()+
            ", value:"+getValue()+
            ", enable:"+isEnable()+
            ", action:"+getAction()+
            ", rawDevice:"+getRawDevice();
    }
}
