/*
 * Server reply for command 0x98 returning history records for a gateway over a date span. toBytes
 * serialises the mac, type, start and end dates and the record list through CMD98_Object after the
 * command byte. fromBytes parses the same object and copies all five fields back, so the two
 * methods mirror each other field for field.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.Record;
import com.valrirex.protocol.app.object.other.CMD98_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.util.List;

public class CMD98_ServerReturnHistoryRecord extends ServerCommand
{
	// 0x98: 服务器返回历史记录
	public final static byte Command = (byte) 0x98;

	/**
	 * 需要获取历史纪录的网关的mac地址<br>
	 */
	private String mac;

	/**
	 * 历史数据类型<br>
	 */
	private int type;

	/**
	 * 起始时间<br>
	 */
	private String startDate;

	/**
	 * 结束时间<br>
	 */
	private String endDate;

	/**
	 * 原样返回获取的历史记录类型Record<br>
	 */
	private List<Record> records;

	public List<Record> getRecords()
	{
		return records;
	}

	public void setRecords(List<Record> records)
	{
		this.records = records;
	}

	public String getEndDate()
	{
		return endDate;
	}

	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}

	public String getStartDate()
	{
		return startDate;
	}

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getMac()
	{
		return mac;
	}

	public void setMac(String mac)
	{
		this.mac = mac;
	}

	public CMD98_ServerReturnHistoryRecord()
	{
		super();
		this.CMDByte = CMD98_ServerReturnHistoryRecord.Command;
	}

	public CMD98_ServerReturnHistoryRecord(String mac, int type, String startDate, String endDate, List<Record> records)
	{
		super();
		this.CMDByte = CMD98_ServerReturnHistoryRecord.Command;
		setMac(mac);
		setType(type);
		setStartDate(startDate);
		setEndDate(endDate);
		setRecords(records);
	}

	@Override
	public final byte[] toBytes()
	{
		Gson gson = ProtocolCodec.getGson();
		// The records go to Gson as they are, with no per-entry ProtocolCodec step like the one
		// the trigger and timer replies use.
		String json = gson.toJson(new CMD98_Object(getMac(), getType(), getStartDate(), getEndDate(), getRecords()));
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
		// As in the other replies, the first byte is stored as CMDByte unchecked, and the rest is
		// read as JSON text in the platform default charset.
		CMDByte = src[0];
		String json = new String(src, 1, src.length - 1);
		if (Log2.isLoggable(Log2.LEVEL_DEBUG))
		{
			Log2.log(this.getClass().getName() + "Read JSON string is :\n" + json, Log2.LEVEL_DEBUG);
		}
		CMD98_Object tmp = ProtocolCodec.getGson().fromJson(json, CMD98_Object.class);
		this.setMac(tmp.mac);
		this.setType(tmp.type);
		// Dates stay strings end to end; nothing here parses them, checks their format, or checks
		// that the start comes before the end.
		this.setStartDate(tmp.startDate);
		this.setEndDate(tmp.endDate);
		// The list object from Gson is stored directly, so a message without records leaves
		// records null.
		this.setRecords(tmp.records);
		return this;
	}

	@Override
	public String toString()
	{
		// Prints the whole record list through its toString.
		return "mac:" + getMac() + ", type:" + getType() + ", startDate:" + getStartDate() + ", endDate:" + getEndDate() + ", records:" + getRecords();
	}
}
