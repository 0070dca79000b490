/*
 * Server reply to adding a slave device, with the same DeviceResult body as the master-device
 * reply. encode sends result and rawDevice as JSON after the command byte; decode reads them back
 * and tries to turn the raw device into a CommonDevice. The constructor fills rawDevice, whereas a
 * successful decode leaves rawDevice null and device set. The delete-device and modify-device
 * replies extend this class and reuse its final encode and decode.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.other.DeviceResult;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;

/**
 * 增加新设备(子设备)返回结果，当服务器收到客户端增加子设备请求后，返回增加结果<br>
 * CMD0D_ServerAddMasterDeviceResult 可以对比 CMD0F_ServerAddSlaveDeviceResult<br>
 * private boolean result 当增加失败时result=false,用作对该次操作的成功验证。<br>
 * 当result=true，表示该次添加设备操作执行成功，device表示执行成功后的新设备<br>
 * device为rawDevice解析后的公共设备，解析失败时保留rawDevice
 */
public class CMD0F_ServerAddSlaveDeviceResult extends ServerCommand
    {
	public static final byte Command = 15;

	protected RawDevice getRawDevice()
	{
		return rawDevice;
	}

	/**
	 * Protected so the delete and modify subclass constructors can set it directly.
	 */
	protected RawDevice rawDevice;
	private CommonDevice device;
	private boolean result;

	public CommonDevice getDevice()
	{
		return device;
	}

	public void setDevice(CommonDevice device)
	{
		this.device = device;
	}

	public boolean isResult()
	{
		return result;
	}

	public void setResult(boolean result)
	{
		this.result = result;
	}

	public CMD0F_ServerAddSlaveDeviceResult()
	{
		this.CMDByte = Command;
	}

	public CMD0F_ServerAddSlaveDeviceResult(boolean result, RawDevice device)
	{
		this.CMDByte = Command;
		setResult(result);
		this.rawDevice = device;
	}

	@Override
	public final byte[] encode()
	{
		String content = ProtocolCodec.getGson().toJson(new DeviceResult(isResult(),
		    rawDevice));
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
		DeviceResult deviceResult = ProtocolCodec.getGson().fromJson(content,
		    DeviceResult.class);
		setResult(deviceResult.result);
		this.rawDevice = deviceResult.rawDevice;
		// When the JSON has no device, conversion is skipped and both device fields stay null,
		// while result is still set.
		if (rawDevice != null)
			try
			{
				device = ProtocolCodec.toCommonDevice(rawDevice);
				// After a decode, getRawDevice is non-null only when conversion failed.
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
		return "result:" + isResult() + ", device:" + getDevice() + ", rawDevice:" + getRawDevice();
	}
}
