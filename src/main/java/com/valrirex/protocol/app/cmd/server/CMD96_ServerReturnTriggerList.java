/*
 * Server reply for command 0x96 returning a gateway's trigger list for a query type. toBytes runs
 * ProtocolCodec.encodeTrigger over each trigger and serialises the mac, query type and list
 * through CMD96_Object. fromBytes parses a CMD96_Object, runs decodeTrigger over each received
 * trigger, then stores all three values on this instance.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.TriggerInfo;
import com.valrirex.protocol.app.object.other.CMD96_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.List;

public class CMD96_ServerReturnTriggerList extends ServerCommand
{
	// 0x96: 服务器返回触发条件列表
	public final static byte Command = (byte) 0x96;

	/**
	 * 网关mac地址<br>
	 */
	private String mac;

	/**
	 * 查询类型<br>
	 */
	private int queryType;

	/**
	 * 触发条件列表<br>
	 */
	private List<TriggerInfo> triggerInfos;

	public List<TriggerInfo> getTriggerInfos()
	{
		return triggerInfos;
	}

	public void setTriggerInfos(List<TriggerInfo> triggerInfos)
	{
		this.triggerInfos = triggerInfos;
	}

	public String getMac()
	{
		return mac;
	}

	public void setMac(String mac)
	{
		this.mac = mac;
	}

	public int getQueryType()
	{
		return queryType;
	}

	public void setQueryType(int queryType)
	{
		this.queryType = queryType;
	}

	public CMD96_ServerReturnTriggerList()
	{
		super();
		this.CMDByte = CMD96_ServerReturnTriggerList.Command;
	}

	public CMD96_ServerReturnTriggerList(String mac, int queryType, List<TriggerInfo> triggerInfos)
	{
		super();
		this.CMDByte = CMD96_ServerReturnTriggerList.Command;
		setMac(mac);
		setQueryType(queryType);
		setTriggerInfos(triggerInfos);
	}

	@Override
	public final byte[] toBytes() throws IOException
	{
		Gson gson = ProtocolCodec.getGson();
		// A null list skips encoding and is serialised as given. Each trigger in a non-null list
		// is the caller's own object, since the list is used as held, so calling toBytes twice
		// passes the same objects to encodeTrigger twice.
		if (getTriggerInfos() != null)
		{
			for (TriggerInfo triggerInfo : getTriggerInfos())
			{
				ProtocolCodec.encodeTrigger(triggerInfo);
			}
		}
		String json = gson.toJson(new CMD96_Object(getMac(), getQueryType(), getTriggerInfos()));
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
		CMD96_Object tmp = ProtocolCodec.getGson().fromJson(json, CMD96_Object.class);
		// The received list is decoded before it is stored, so callers of getTriggerInfos see
		// triggers after decodeTrigger has run.
		if (tmp.triggerInfos != null)
		{
			for (TriggerInfo triggerInfo : tmp.triggerInfos)
			{
				ProtocolCodec.decodeTrigger(triggerInfo);
			}
		}
		// Unlike the 0x94 reply, every decoded field is copied back, so mac and queryType survive
		// a round trip.
		this.setMac(tmp.mac);
		this.setQueryType(tmp.queryType);
		this.setTriggerInfos(tmp.triggerInfos);
		return this;
	}

	@Override
	public String toString()
	{
		return "mac:" + getMac() + ", queryType:" + getQueryType() + ", triggerInfos:" + getTriggerInfos();
	}
}
