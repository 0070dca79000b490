/*
 * Server reply for command 0x90 reporting how many entries a list query yields, paired with the
 * client command that asked. toBytes turns the query into a nestable object with
 * ProtocolCodec.toCommandObject and serialises it with the count via CMD90_Object. fromBytes
 * reverses this with ProtocolCodec.toCommand.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.other.CMD90_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

public class CMD90_ServerRetrunListCount extends ServerCommand
{
	// 0x90: 服务器返回列表数量
	public final static byte Command = (byte) 0x90;

	/**
	 * 需要获取列表指令<br>
	 */
	private ClientCommand queryCMD;

	/**
	 * 指令获取列表数量<br>
	 */
	@Expose
	private int count;

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public ClientCommand getQueryCMD()
	{
		return queryCMD;
	}

	public void setQueryCMD(ClientCommand queryCMD)
	{
		this.queryCMD = queryCMD;
	}

	public CMD90_ServerRetrunListCount()
	{
		super();
		this.CMDByte = CMD90_ServerRetrunListCount.Command;
	}

	public CMD90_ServerRetrunListCount(ClientCommand queryCMD, int count)
	{
		super();
		this.CMDByte = CMD90_ServerRetrunListCount.Command;
		setQueryCMD(queryCMD);
		setCount(count);
	}

	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getGson();
		// The query command goes through toCommandObject rather than straight to Gson, and
		// fromBytes relies on that same form when it calls toCommand.
		String json = gson.toJson(new CMD90_Object(ProtocolCodec.toCommandObject(getQueryCMD()), this.getCount()));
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
		CMDByte = src[0];
		String json = new String(src, 1, src.length - 1);
		if (Log2.isLoggable(Log2.LEVEL_DEBUG))
		{
			Log2.log(this.getClass().getName() + "Read JSON string is :\n" + json, Log2.LEVEL_DEBUG);
		}
		CMD90_Object tmp = ProtocolCodec.getGson().fromJson(json, CMD90_Object.class);
		// Casts the rebuilt command to ClientCommand, so a nested command of another kind makes
		// this cast throw ClassCastException.
		this.setQueryCMD((ClientCommand) ProtocolCodec.toCommand(tmp.queryCMD));
		this.setCount(tmp.count);
		return this;
	}

	@Override
	public String toString()
	{
		return "queryCMD:( " + getQueryCMD() + " ), count:" + getCount();
	}

}
