/*
 * Group timer and control payload: one constructor fills all six public fields in parameter order.
 * The three lists and the timer task are stored by reference, not copied, so a caller that reuses
 * or clears a list after construction changes this object too. The constructor makes no null or
 * emptiness checks.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.BaseObject;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.SNDeviceTypeObject;
import com.valrirex.protocol.app.object.TimerTask;

import java.util.List;

/**
 * 组定时/组控制（CMD85、CMD86、CMD8D）
 */
public class CMD85_Object extends BaseObject{
	private static final long serialVersionUID = 1L;
	
	public String groupId;
	public TimerTask schedinfo;
	public List<ControlDeviceInfo> ctrlinfoList;
	public int controlType;
	public List<Integer> deviceTypeList;
	public List<SNDeviceTypeObject> snTypeList;
	
	public CMD85_Object(String groupId,TimerTask schedinfo,List<ControlDeviceInfo> ctrlinfoList,int controlType,
			List<Integer> deviceTypeList,List<SNDeviceTypeObject> snTypeList){
		this.groupId=groupId;
		this.schedinfo=schedinfo;
		this.ctrlinfoList=ctrlinfoList;
		this.controlType=controlType;
		this.deviceTypeList=deviceTypeList;
		this.snTypeList=snTypeList;
	}
}
