/*
 * Server message with the state of one device. encode sends rawDevice as JSON after the command
 * byte; decode parses it back and tries to convert it to a CommonDevice. On success rawDevice is
 * cleared, so callers read the parsed device through getDevice. On failure the error is logged,
 * device is left as it was, and rawDevice keeps the unparsed data.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;

/**
 * 下发的单个设备的状态<br>
 * CommonDevice为对RawDevice中的数据解析为的公共设备格式，包含有解析后的具体设备状态数据，使用方便，优先使用它。RawDevice中只包含设备的基础数据，便于兼容
 * 
 */
public class CMD07_ServerRespondDeviceStatus extends ServerCommand
{
	public static final byte Command = 7;

	protected RawDevice getRawDevice()
	{
		return rawDevice;
	}

	/**
	 * Protected so subclass constructors can set it.
	 */
	protected RawDevice rawDevice;
	private CommonDevice device;

	public CommonDevice getDevice()
	{
		return device;
	}

	public void setDevice(CommonDevice device)
	{
		this.device = device;
	}

	public CMD07_ServerRespondDeviceStatus()
	{
		this.CMDByte = Command;
	}

	public CMD07_ServerRespondDeviceStatus(RawDevice rawDevice)
	{
		this.CMDByte = Command;
		this.rawDevice = rawDevice;
	}

	@Override
	public final byte[] encode()
	{
		// Only rawDevice is serialized, as set by the RawDevice constructor or kept by a failed
		// decode; device is never sent.
		String content = ProtocolCodec.getGson().toJson(rawDevice);
		if (Log2.isLoggable(Log2.LEVEL_DEBUG))
			Log2.log(
					getClass().getName() + "Generate JSON string is :\n"
							+ content, Log2.LEVEL_DEBUG);
		return ByteUtils.packTypeAndString(CMDByte, content);
	}

	@Override
	public final ServerCommand decode(byte[] data) throws IOException
	{
		if (data == null)
			return null;
		CMDByte = data[0];
		String content = new String(data, 1, data.length - 1);
		if (Log2.isLoggable(Log2.LEVEL_DEBUG))
			Log2.log(
					getClass().getName() + "Read JSON string is :\n" + content,
					Log2.LEVEL_DEBUG);
		rawDevice = ProtocolCodec.getGson().fromJson(content, RawDevice.class);
		try
		{
			device = ProtocolCodec.toCommonDevice(rawDevice);
			rawDevice = null;
		}
		catch (Exception e)
		{
			Log2.log("Parse device:" + rawDevice.getId() + " error,ignore this device", Log2.LEVEL_FATAL, e);
		}
		return this;
	}

	public String toString()
	{
		return "device:" + getDevice() + ", rawDevice:" + rawDevice;
	}
}
