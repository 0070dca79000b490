/*
 * Server reply for command 0x8C returning a group's timers. toBytes runs each timer's
 * control-device info through ProtocolCodec.encodeControlDevice, wraps the group id and timer list
 * in a GroupInfo and serialises that after the command byte. fromBytes parses a GroupInfo, runs
 * decodeControlDevice over every timer's control info, then copies the id and list onto this
 * instance.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.GroupInfo;
import com.valrirex.protocol.app.object.GroupTimerInfo;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.List;

public class CMD8C_ServerReturnGroupTimer extends ServerCommand
{
	// 0x8C: 服务器返回分组定时
	public final static byte Command = (byte) 0x8C;

	/**
	 * 需要获取的分组名称 <br>
	 */
	private String groupId;

	/**
	 * 分组定时信息<br>
	 */
	private List<GroupTimerInfo> groupTimerList;

	public List<GroupTimerInfo> getGroupTimerList()
	{
		return groupTimerList;
	}

	public void setGroupTimerList(List<GroupTimerInfo> groupTimerList)
	{
		this.groupTimerList = groupTimerList;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public CMD8C_ServerReturnGroupTimer()
	{
		super();
		this.CMDByte = CMD8C_ServerReturnGroupTimer.Command;
	}

	public CMD8C_ServerReturnGroupTimer(String groupId, List<GroupTimerInfo> groupTimerList)
	{
		super();
		this.CMDByte = CMD8C_ServerReturnGroupTimer.Command;
		setGroupId(groupId);
		setGroupTimerList(groupTimerList);
	}

	@Override
	public final byte[] toBytes() throws IOException
	{
		Gson gson = ProtocolCodec.getGson();
		// A null list, or a group entry with a null timer list, is skipped; e.g. two groups, one
		// with no timer list and one with three timers, give three encodeControlDevice calls.
		if (getGroupTimerList() != null)
		{
			for (GroupTimerInfo groupTimerInfo : getGroupTimerList())
			{
				if (groupTimerInfo.getTimerInfoList() != null)
				{
					for (TimerInfo timerInfo : groupTimerInfo.getTimerInfoList())
					{
						// Works on the caller's own TimerInfo objects, since the list is used as
						// held, so whatever encodeControlDevice changes on them stays changed
						// after the call.
						ProtocolCodec.encodeControlDevice(timerInfo.getCtrlinfo());
					}
				}
			}

		}

		// The two nulls leave the other GroupInfo slots empty, so only the id and the timer list
		// are sent.
		String json = gson.toJson(new GroupInfo(getGroupId(), null, null, getGroupTimerList()));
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
		GroupInfo groupinfo = ProtocolCodec.getGson().fromJson(json, GroupInfo.class);
		// Decoding mirrors the encoding loop, with the same null checks, before the list is
		// stored.
		if (groupinfo.getGroupTimerList() != null)
		{
			for (GroupTimerInfo g : groupinfo.getGroupTimerList())
			{
				if (g.getTimerInfoList() != null)
				{
					for (TimerInfo t : g.getTimerInfoList())
						ProtocolCodec.decodeControlDevice(t.getCtrlinfo());
				}
			}
		}
		this.setGroupId(groupinfo.getGroupId());
		this.setGroupTimerList(groupinfo.getGroupTimerList());
		return this;
	}

	@Override
	public String toString()
	{
		return "groupId:" + getGroupId() + ", groupTimerList:" + getGroupTimerList();
	}
}
