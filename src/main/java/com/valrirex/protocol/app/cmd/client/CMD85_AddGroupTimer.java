/*
 * Builds and parses the request that adds a timed task to a device group, carrying the group id,
 * the schedule and the devices to control, plus an optional control type with device-type and
 * sub-device-type lists. encode first passes every ControlDeviceInfo through
 * ProtocolCodec.encodeControlDevice, then copies the six fields into a CMD85_Object. That object
 * goes through the shared Gson, and the JSON is packed behind the command byte. decode reverses
 * this: it reads the command byte from the first array element, parses the rest as a CMD85_Object
 * and copies its fields back. CMD89_ModifyGroupTimer inherits both final methods, so the two
 * commands share one wire layout.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.SNDeviceTypeObject;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.app.object.other.CMD85_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.List;

/**
 * 添加一个群组定时任务的命令<br>
 *使用Gson解析,JSON定义:<br>
 *    { groupId:设备群组ID, schedinfo:{定时任务}, ctrlinfoList:[{控制设备信息}], controlType:控制设备类型(默认0)(可选),	deviceTypeList:指定类型控制时有效,表示控制的设备类型(可选),	snTypeList:指定子设备控制时有效,表示控制的子设备类型[{SNDeviceTypeObject}](可选)}<br>
 */
public class CMD85_AddGroupTimer extends ClientCommand
{

	/**
	 * Each constructor stores this value in CMDByte; encode writes CMDByte as the leading byte and
	 * decode replaces it with whatever byte arrives first.
	 */
	public static final byte Command = (byte) 0x85;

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

	/*--------------------Start CommandObject Field:schedinfo--------------------*/
    private TimerTask schedinfo;

    public TimerTask getSchedinfo()
    {
        return schedinfo;
    }

    /**
     * The parameter is spelled schedInfo but is stored in the field schedinfo, which is also the
     * name the JSON uses.
     */
    public void setSchedinfo(TimerTask schedInfo)
    {
        schedinfo = schedInfo;
    }

	/*--------------------End Field:schedinfo--------------------*/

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

	/**
	 * 通过构造函数赋值组ID、定时任务和控制的设备
	 * @param gId 设备组ID
	 * @param sInfo 定时计划
	 * @param cInfo 控制的设备信息
	 * @param type 设备种类
	 * @param dTypeList 设备类型列表
	 * @param sTypeList 子设备列表
	 */
	public CMD85_AddGroupTimer(String gId,TimerTask sInfo,List<ControlDeviceInfo> cInfo,int type,List<Integer> dTypeList,List<SNDeviceTypeObject> sTypeList)
	{
		// CMDByte is set before the setters run; each setter stores the reference it is given,
		// without copying the lists or rejecting null.
		CMDByte = Command;
		setGroupId(gId);
		setSchedinfo(sInfo);
		setCtrlinfoList(cInfo);
		setControlType(type);
		setDeviceTypeList(dTypeList);
		setSnTypeList(sTypeList);
	}

	/**
	 * 通过构造函数赋值组ID、定时任务和控制的设备
	 * @param gId 设备组ID
	 * @param sInfo 定时计划
	 * @param cInfo 控制的设备信息
	 */
	public CMD85_AddGroupTimer(String gId,TimerTask sInfo,List<ControlDeviceInfo> cInfo)
	{
		// Short form for plain device control: controlType falls back to 0 and both type lists are
		// left null.
		CMDByte = Command;
		setGroupId(gId);
		setSchedinfo(sInfo);
		setCtrlinfoList(cInfo);
		setControlType(0);
		setDeviceTypeList(null);
		setSnTypeList(null);
	}

	public CMD85_AddGroupTimer()
	{
		// Leaves every field null or 0, for use before decode; ctrlinfoList must be set before
		// encode is called.
		CMDByte = Command;
	}

    @Override
    public final byte[] encode() throws IOException
    {
        Gson gson = ProtocolCodec.getGson();
        
        // Each device entry is run through ProtocolCodec.encodeControlDevice before serialisation;
        // a null ctrlinfoList makes this for-each throw NullPointerException.
        for(ControlDeviceInfo controlDeviceInfo: getCtrlinfoList())
        {
            	ProtocolCodec.encodeControlDevice(controlDeviceInfo);
        }
        
        // The field order here must match the CMD85_Object constructor: group, schedule, device
        // list, control type, device-type list, sub-device-type list.
        String jsonstr = gson.toJson(new CMD85_Object(getGroupId(),getSchedinfo(),getCtrlinfoList(),getControlType(),getDeviceTypeList(),getSnTypeList()));
        if(Log2.isLoggable(Log2.LEVEL_DEBUG)){Log2.log(this.getClass().getName()+"Generate JSON string is :\n"+jsonstr, Log2.LEVEL_DEBUG);}

        // The result is the command byte followed by the JSON text, which is the layout decode
        // expects.
        return ByteUtils.packTypeAndString(CMDByte, jsonstr);
    }

    @Override
    public final ClientCommand decode(byte[] array)
    {
        if(array == null)
        {
            return null;
        }

        // Taking the command byte from the payload means a decoded instance keeps the byte that
        // arrived, for example 0x89 for a modify request. An empty array fails here with
        // ArrayIndexOutOfBoundsException.
        CMDByte = array[0];
        // The remaining length minus one bytes are decoded with the platform default charset.
        String jsonstr = new String(array, 1, (array.length-1));
        if(Log2.isLoggable(Log2.LEVEL_DEBUG)){Log2.log(this.getClass().getName()+"Read JSON string is :\n"+jsonstr, Log2.LEVEL_DEBUG);}
        
        // The fields are copied from the parsed holder onto this instance, so the caller gets back
        // the same object that decode was called on.
        CMD85_Object co = ProtocolCodec.getGson().fromJson(jsonstr,CMD85_Object.class);
        
        setGroupId(co.groupId);
        
        setSchedinfo(co.schedinfo);
        
        setCtrlinfoList(co.ctrlinfoList);
        
        setControlType(co.controlType);
        
        setDeviceTypeList(co.deviceTypeList);
        
        setSnTypeList(co.snTypeList);

        return this;
    }

    @Override
    public String toString()
    {
        // Prints all six fields in encode order and relies on each nested object's own toString.
        return 
            "groupId:"+getGroupId()+
            ", schedinfo:"+getSchedinfo()+
            ", ctrlinfoList:"+getCtrlinfoList()+
            ", controlType:"+getControlType()+
            ", deviceTypeList:"+getDeviceTypeList()+
            ", snTypeList:"+getSnTypeList();
    }
}
