/*
 * Server reply for command 0x8E confirming a group control, and asymmetric. The sending side is
 * built with RawDevice entries, which toBytes serialises with the group id via CMD8E_Object.
 * fromBytes instead converts each received raw device to a CommonDevice with
 * ProtocolCodec.toCommonDevice and stores those in ctrlinfoList. rawDeviceList is set only by the
 * two-argument constructor and never by decoding.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.other.CMD8E_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CMD8E_ServerControlGroupDeviceSucc extends ServerCommand
{
	// 0x8E: 服务器返回分组控制设备成功
	public final static byte Command = (byte) 0x8E;

	/**
	 * 组名称<br>
	 */
	private String groupId;
	/**
	 * 控制信息<br>
	 */
	private List<CommonDevice> ctrlinfoList;
	/**
	 * 原始控制信息<br>
	 */
	private List<RawDevice> rawDeviceList;
	
	public List<RawDevice> getRawDeviceList() {
		return rawDeviceList;
	}

	public List<CommonDevice> getCtrlinfoList()
	{
		return ctrlinfoList;
	}

	public void setCtrlinfoList(List<CommonDevice> ctrlinfoList)
	{
		this.ctrlinfoList = ctrlinfoList;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public CMD8E_ServerControlGroupDeviceSucc()
	{
		super();
		this.CMDByte = CMD8E_ServerControlGroupDeviceSucc.Command;
	}

	public CMD8E_ServerControlGroupDeviceSucc(String groupId, List<RawDevice> rawDeviceList)
	{
		super();
		this.CMDByte = CMD8E_ServerControlGroupDeviceSucc.Command;
		setGroupId(groupId);
		// No setter exists for rawDeviceList, so this constructor is the only way to give toBytes
		// devices to send.
		this.rawDeviceList=rawDeviceList;
	}


	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getGson();
		String json = gson.toJson(new CMD8E_Object(groupId, rawDeviceList));
		if (Log2.isLoggable(Log2.LEVEL_DEBUG))
		{
			Log2.log(this.getClass().getName() + "Generate JSON string is :\n" + json, Log2.LEVEL_DEBUG);
		}
		return ByteUtils.packTypeAndString(CMDByte, json);
	}

	@Override
	public final ServerCommand fromBytes(byte[] src) throws IOException
	{
		if (src == null)
		{
			return null;
		}
		CMDByte = src[0];
		String json = new String(src, 1, src.length - 1);
		if (Log2.isLoggable(Log2.LEVEL_DEBUG))
		{
			Log2.log(this.getClass().getName() + "Read JSON string is :\n" + json, Log2.LEVEL_DEBUG);
		}
		CMD8E_Object tmp = ProtocolCodec.getGson().fromJson(json, CMD8E_Object.class);
		this.setGroupId(tmp.groupId);
		// If the message has no device list, ctrlinfoList keeps whatever value it had before,
		// which is null on a fresh instance.
		if (tmp.rawDeviceList != null)
		{
			List<CommonDevice> commonDeviceList = new ArrayList<CommonDevice>();
			for(RawDevice rawDevice:tmp.rawDeviceList){
				// A device whose conversion throws is logged and dropped while the rest are kept;
				// e.g. three raw devices where the second fails yield a two-element ctrlinfoList.
				try{
					CommonDevice commonDevice = ProtocolCodec.toCommonDevice(rawDevice);
					commonDeviceList.add(commonDevice);
				}catch(Exception e){
					Log2.log("Parse device:"+rawDevice.getId()+" error,ignore this device", Log2.LEVEL_FATAL, e);
				}
			}
			setCtrlinfoList(commonDeviceList);
		}
		return this;
	}

	@Override
	public String toString()
	{
		// Prints ctrlinfoList only, so an instance built for sending shows null there unless
		// setCtrlinfoList was called.
		return "groupId:" + getGroupId() + ", ctrlinfoList:" + getCtrlinfoList();
	}

}
