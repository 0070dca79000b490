/*
 * Server reply for command 0x88 carrying a group id and a timer id as JSON. toBytes serialises the
 * instance with the Gson from ProtocolCodec.getExposeGson and hands it, with the command byte, to
 * ByteUtils.packTypeAndString. fromBytes reads the byte back, parses the rest into a throwaway
 * instance and copies both ids onto this one.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

public class CMD88_ServerDelGroupTimerSucc extends ServerCommand
{
	// 0x88: 删除分组定时
	public final static byte Command = (byte) 0x88;

	/**
	 *	需要删除定时的组名称<br>
	 */
	@Expose
	private String groupId;

	/**
	 *	需要删除的定时id <br>
	 */
	@Expose
	private String schedid;

	public String getSchedid()
	{
		return schedid;
	}

	public void setSchedid(String schedid)
	{
		this.schedid = schedid;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public CMD88_ServerDelGroupTimerSucc()
	{
		super();
		this.CMDByte = CMD88_ServerDelGroupTimerSucc.Command;
	}

	public CMD88_ServerDelGroupTimerSucc(String groupId, String schedid)
	{
		super();
		this.CMDByte = CMD88_ServerDelGroupTimerSucc.Command;
		setGroupId(groupId);
		setSchedid(schedid);
	}

	@Override
	public final byte[] toBytes()
	{
		// Serialises this object directly rather than through a separate transfer class, so the
		// field names groupId and schedid become the JSON keys.
		String json = ProtocolCodec.getExposeGson().toJson(this);
		if (Log2.isLoggable(Log2.LEVEL_DEBUG))
		{
			Log2.log(this.getClass().getName() + "Generate JSON string is :\n" + json, Log2.LEVEL_DEBUG);
		}
		return ByteUtils.packTypeAndString(CMDByte, json);
	}

	@Override
	public final ServerCommand fromBytes(byte[] src)
	{
		if (src == null)
		{
			return null;
		}
		// Stores whatever first byte arrives as the command byte without checking that it equals
		// 0x88, so the array must hold at least this one byte.
		CMDByte = src[0];
		// Decodes every byte after the first with the platform default charset.
		String json = new String(src, 1, src.length - 1);
		if (Log2.isLoggable(Log2.LEVEL_DEBUG))
		{
			Log2.log(this.getClass().getName() + "Read JSON string is :\n" + json, Log2.LEVEL_DEBUG);
		}
		// Parsing into a second instance and copying its fields keeps this object as the one
		// returned, so callers holding a reference see the decoded values.
		CMD88_ServerDelGroupTimerSucc tmp = ProtocolCodec.getExposeGson().fromJson(json, CMD88_ServerDelGroupTimerSucc.class);
		setGroupId(tmp.getGroupId());
		setSchedid(tmp.getSchedid());
		return this;
	}

	@Override
	public String toString()
	{
		return "groupId:" + getGroupId() + ", schedid:" + getSchedid();

	}

}
