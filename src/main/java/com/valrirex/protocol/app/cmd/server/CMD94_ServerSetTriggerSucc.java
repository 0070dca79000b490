/*
 * Server reply for command 0x94 echoing a trigger setting. toBytes packs type, value, enable and
 * rawDevice into a TriggerInfo, runs ProtocolCodec.encodeTrigger on it and serialises it.
 * fromBytes parses a TriggerInfo, runs decodeTrigger, then copies type, value, enable and action
 * onto this instance. rawDevice travels only outward and action only inward: toBytes never reads
 * action, and fromBytes never sets rawDevice.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.TriggerInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;

public class CMD94_ServerSetTriggerSucc extends ServerCommand
{
	// 0x94: 服务器返回设置触发条件成功
	public final static byte Command = (byte) 0x94;

	// 原样返回触发类型
	private int type;

	/**
	 * 原样返回触发值<br>
	 */
	private double value;

	/**
	 * 原样返回触发条件状态<br>
	 */
	private boolean enable;

	/**
	 * 原样返回动作 控制类型和状态<br>
	 */
	private CommonDevice action;

	/**
	 * 原样返回触发传感器的式样
	 */
	private RawDevice rawDevice;
	
	/**
	 * Only the four-argument constructor sets rawDevice, so a decoded instance returns null here.
	 */
	public RawDevice getRawDevice() {
		return rawDevice;
	}

	public CommonDevice getAction()
	{
		return action;
	}

	public void setAction(CommonDevice action)
	{
		this.action = action;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	public double getValue()
	{
		return value;
	}

	public void setValue(double value)
	{
		this.value = value;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public CMD94_ServerSetTriggerSucc()
	{
		super();
		this.CMDByte = CMD94_ServerSetTriggerSucc.Command;
	}

	public CMD94_ServerSetTriggerSucc(int type, double value, boolean enable, RawDevice rawDevice)
	{
		super();
		this.CMDByte = CMD94_ServerSetTriggerSucc.Command;
		setType(type);
		setValue(value);
		setEnable(enable);
		this.rawDevice=rawDevice;
	}

	@Override
	public final byte[] toBytes() throws IOException
	{
		Gson gson = ProtocolCodec.getGson();
		// action is left out of the TriggerInfo built for sending, whatever setAction stored.
		TriggerInfo triggerInfo = new TriggerInfo(getType(), getValue(), isEnable(), rawDevice);
		// Encoding runs on the TriggerInfo before Gson sees it, so the JSON holds the encoded
		// form.
		ProtocolCodec.encodeTrigger(triggerInfo);
		String json = gson.toJson(triggerInfo);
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
		TriggerInfo triggerInfo = ProtocolCodec.getGson().fromJson(json, TriggerInfo.class);
		// Decoding must come before the copies below, which read from the decoded TriggerInfo.
		ProtocolCodec.decodeTrigger(triggerInfo);
		this.setType(triggerInfo.getType());
		this.setValue(triggerInfo.getValue());
		this.setEnable(triggerInfo.isEnable());
		this.setAction(triggerInfo.getAction());
		return this;
	}

	@Override
	public String toString()
	{
		// A decoded instance shows rawDevice as null, and a constructed one shows action as null
		// unless setAction was called.
		return "type:" + getType() + ", value:" + getValue() + ", enable:" + isEnable() + ", action:" + getAction() + ", rawDevice:"+getRawDevice();
	}
}
