/*
 * Builds and parses the request that directly controls the devices in a group, with an optional
 * control type, device-type list and sub-device-type list. It reuses CMD85_Object as its JSON
 * holder and leaves the schedule slot null, so the layout matches the add-timer command without a
 * schedule. encode runs each ControlDeviceInfo through ProtocolCodec.encodeControlDevice before
 * Gson serialises the holder behind the command byte. decode reads the first byte as the command,
 * parses the rest and copies every field except the schedule.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.SNDeviceTypeObject;
import com.valrirex.protocol.app.object.other.CMD85_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.List;

/**
 * 控制设备群组中的设备<br>
 * 使用Gson解析,JSON定义:<br> { groupId:设备群组ID, ctrlinfoList:[{控制设备信息}], controlType:控制设备类型(默认0)(可选),	deviceTypeList:指定类型控制时有效,表示控制的设备类型(可选),	snTypeList:指定子设备控制时有效,表示控制的子设备类型[{SNDeviceTypeObject}](可选)}<br>
 */
public class CMD8D_ControlGroupDevice extends ClientCommand
{

	/**
	 * Stored in CMDByte by each constructor and sent as the first byte by encode.
	 */
	public static final byte Command = (byte) 0x8D;

    //---------------------Start CommandObject Fields-------------------//

    
	/*--------------------Start CommandObject Field:ctrlinfoList--------------------*/
    private List<ControlDeviceInfo> ctrlinfoList;

    public List<ControlDeviceInfo> getCtrlinfoList()
    {
        return ctrlinfoList;
    }

    public void setCtrlinfoList(List<ControlDeviceInfo> ctrlinfoList)
    {
        this.ctrlinfoList = ctrlinfoList;
    }

	/*--------------------End Field:ctrlinfoList--------------------*/

	/*--------------------Start CommandObject Field:snTypeList--------------------*/
    /**snTypeList:指定子设备控制时有效,表示控制的子设备类型[{SNDeviceTypeObject}](可选)*/
    private List<SNDeviceTypeObject> snTypeList;

    public List<SNDeviceTypeObject> getSnTypeList()
    {
        return snTypeList;
    }

    public void setSnTypeList(List<SNDeviceTypeObject> snTypeList)
    {
        this.snTypeList = snTypeList;
    }

	/*--------------------End Field:snTypeList--------------------*/

	/*--------------------Start CommandObject Field:deviceTypeList--------------------*/
    /**deviceTypeList:指定类型控制时有效,表示控制的设备类型(可选)*/
    private List<Integer> deviceTypeList;

    public List<Integer> getDeviceTypeList()
    {
        return deviceTypeList;
    }

    public void setDeviceTypeList(List<Integer> deviceTypeList)
    {
        this.deviceTypeList = deviceTypeList;
    }

	/*--------------------End Field:deviceTypeList--------------------*/

	/*--------------------Start CommandObject Field:controlType--------------------*/
    /**controlType:控制设备类型(默认0)(可选)*/
    private int controlType;

    public int getControlType()
    {
        return controlType;
    }

    public void setControlType(int controlType)
    {
        this.controlType = controlType;
    }

	/*--------------------End Field:controlType--------------------*/

	/*--------------------Start CommandObject Field:groupId--------------------*/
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
    
    public CMD8D_ControlGroupDevice()
    {
        // Leaves ctrlinfoList null, so the setters or decode must fill it before encode can
        // iterate it.
        CMDByte = Command;
    }
    
    /**
	 * 通过构造函数赋值组ID和控制的设备
	 * @param gId 设备组ID
	 * @param cInfo 控制的设备信息
	 */
	public CMD8D_ControlGroupDevice(String gId,List<ControlDeviceInfo> cInfo,int type,List<Integer> dTypeList,List<SNDeviceTypeObject> sTypeList)
	{
		// Stores the given references as they are; nothing is copied or checked for null.
		CMDByte = Command;
		setGroupId(gId);
		setCtrlinfoList(cInfo);
		setControlType(type);
		setDeviceTypeList(dTypeList);
		setSnTypeList(sTypeList);
	}

	/**
	 * 通过构造函数赋值组ID和控制的设备
	 * @param gId 设备组ID
	 * @param cInfo 控制的设备信息
	 */
	public CMD8D_ControlGroupDevice(String gId,List<ControlDeviceInfo> cInfo)
	{
		// Plain control form: controlType is 0 and both type lists are null.
		CMDByte = Command;
		setGroupId(gId);
		setCtrlinfoList(cInfo);
		setControlType(0);
		setDeviceTypeList(null);
		setSnTypeList(null);
	}

    @Override
    public final byte[] encode() throws IOException
    {
        Gson gson = ProtocolCodec.getGson();
        
        // A null ctrlinfoList throws NullPointerException in this loop, so encode requires a
        // device list, even an empty one.
        for(ControlDeviceInfo controlDeviceInfo: getCtrlinfoList())
        {
        	ProtocolCodec.encodeControlDevice(controlDeviceInfo);
        }
        
        // The second argument is the schedule slot of CMD85_Object; passing null keeps this
        // command from carrying a timer.
        String jsonstr = gson.toJson(new CMD85_Object(getGroupId(),null,getCtrlinfoList(),getControlType(),getDeviceTypeList(),getSnTypeList()));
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

        // Requires at least one byte; the command byte is taken from the payload and the remaining
        // bytes become the JSON string in the default charset.
        CMDByte = array[0];
        String jsonstr = new String(array, 1, (array.length-1));
        if(Log2.isLoggable(Log2.LEVEL_DEBUG)){Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonstr, Log2.LEVEL_DEBUG);}
        
        CMD85_Object co = ProtocolCodec.getGson().fromJson(jsonstr,CMD85_Object.class);
        
        // Any schedinfo in the parsed holder is ignored, because this class has no schedule field.
        setGroupId(co.groupId);

        setCtrlinfoList(co.ctrlinfoList);
        
        setControlType(co.controlType);
        
        setDeviceTypeList(co.deviceTypeList);
        
        setSnTypeList(co.snTypeList);

        return this;
    }

    @Override
    public String toString()
    {
        // Mirrors the encoded fields, with no schedule entry.
        return 
            "groupId:"+getGroupId()+
            ", ctrlinfoList:"+getCtrlinfoList()+
            ", controlType:"+getControlType()+
            ", deviceTypeList:"+getDeviceTypeList()+
            ", snTypeList:"+getSnTypeList();
    }
}
