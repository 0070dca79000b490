/*
 * Server reply for command 0x92 returning one page of a list: the client query that asked, the
 * page's offset and length, and the nested server command holding the page's result. Both nested
 * commands are converted with ProtocolCodec.toCommandObject for CMD92_Object on the way out and
 * rebuilt with ProtocolCodec.toCommand on the way in.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.other.CMD92_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

public class CMD92_ServerRetrunSubList extends ServerCommand
{
	// 0x92: 服务器返回子列表
	public final static byte Command = (byte) 0x92;

	/**
	 * 请求获取列表指令<br>
	 */
	private ClientCommand queryCMD;

	/**
	 * 偏移<br>
	 */
	private int offset;

	/**
	 * 条目长度<br>
	 */
	private int length;

	/**
	 * 对应请求的返回结果<br>
	 */
	public ServerCommand resultCMD;

	public int getLength()
	{
		return length;
	}

	public void setLength(int length)
	{
		this.length = length;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	public ClientCommand getQueryCMD()
	{
		return queryCMD;
	}

	public void setQueryCMD(ClientCommand queryCMD)
	{
		this.queryCMD = queryCMD;
	}

	public CMD92_ServerRetrunSubList()
	{
		super();
		this.CMDByte = CMD92_ServerRetrunSubList.Command;
	}

	public CMD92_ServerRetrunSubList(ClientCommand queryCMD, int offset, int length, ServerCommand resultCMD)
	{
		super();
		this.CMDByte = CMD92_ServerRetrunSubList.Command;
		setQueryCMD(queryCMD);
		setOffset(offset);
		setLength(length);
		// resultCMD is a public field with no accessor, so callers read and write it directly.
		this.resultCMD = resultCMD;
	}

	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getGson();
		// Offset and length are sent as given; nothing here checks them against each other or
		// against the result.
		String json = gson.toJson(new CMD92_Object(ProtocolCodec.toCommandObject(getQueryCMD()), this.getOffset(), this.getLength(), ProtocolCodec
				.toCommandObject(this.resultCMD)));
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
		CMD92_Object tmp = ProtocolCodec.getGson().fromJson(json, CMD92_Object.class);
		// Each nested command is cast to its expected side, ClientCommand for the query and
		// ServerCommand for the result, so a mismatched kind throws ClassCastException.
		this.setQueryCMD((ClientCommand) ProtocolCodec.toCommand(tmp.queryCMD));
		this.setOffset(tmp.offset);
		this.setLength(tmp.length);
		this.resultCMD = (ServerCommand) ProtocolCodec.toCommand(tmp.resultCMD);
		return this;
	}

	@Override
	public String toString()
	{
		// Nested commands print through their own toString inside parentheses.
		return "queryCMD:( " + getQueryCMD() + " ), offset:" + getOffset() + ", length:" + getLength() + ", resultCMD:( " + this.resultCMD + " )";
	}

}
