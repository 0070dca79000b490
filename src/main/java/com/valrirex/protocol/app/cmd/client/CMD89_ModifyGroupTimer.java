/*
 * Modifies a group timer using the same fields, JSON and final encode and decode as
 * CMD85_AddGroupTimer, differing only in the command byte 0x89.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.SNDeviceTypeObject;
import com.valrirex.protocol.app.object.TimerTask;

import java.util.List;

/**
 * 修改群组定时任务<br>
 * 与{@link CMD85_AddGroupTimer}使用相同的JSON<br>
 */
public class CMD89_ModifyGroupTimer extends CMD85_AddGroupTimer
{

	public static final byte Command = (byte) 0x89;

    public CMD89_ModifyGroupTimer()
    {
        // super() sets CMDByte to 0x85, so this assignment must come after it to leave 0x89.
        super();
        CMDByte = Command;
    }

    /**
     * 通过构造函数赋值组群ID、定时器和控制设备信息
     * @param groupId 群组ID
     * @param schedInfo 定时任务
     * @param ctrlInfo 控制的设备
     * @param device_type_list 设备种类
     * @param device_type 设备类型列表
     * @param sub_device_type SubDevice 类型列表
     */
    public CMD89_ModifyGroupTimer(String groupId,
        TimerTask schedInfo,
        List<ControlDeviceInfo> ctrlInfo,
        int device_type_list,
        List<Integer> device_type,
        List<SNDeviceTypeObject> sub_device_type)
    {
        // The int argument device_type_list is stored as controlType and the list device_type as
        // deviceTypeList, the same order as CMD85's six-argument constructor.
        super();
        CMDByte = Command;
        setGroupId(groupId);
        setSchedinfo(schedInfo);
        setCtrlinfoList(ctrlInfo);
        setControlType(device_type_list);
        setDeviceTypeList(device_type);
        setSnTypeList(sub_device_type);
    }
}
