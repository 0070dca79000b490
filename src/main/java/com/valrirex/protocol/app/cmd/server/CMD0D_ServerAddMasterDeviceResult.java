/*
 * Server reply to adding a master device, carrying a success flag and the device. encode wraps
 * result and rawDevice in a DeviceResult and sends its JSON after the command byte. decode parses
 * the DeviceResult, then tries to convert its raw device to a CommonDevice. A successful
 * conversion clears rawDevice; a failure is logged and leaves the raw data in rawDevice. A main
 * method runs one encode and decode round trip.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.other.DeviceResult;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.common.device.RawDevice;
import com.valrirex.protocol.common.device.entity.AirPurifierDevice;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;

/**
 * 增加新设备返回结果，当服务器收到客户端增加主网新设备请求后，返回增加结果<br>
 * CMD0D_ServerAddMasterDeviceResult 可以对比 CMD0F_ServerAddSlaveDeviceResult<br>
 * private boolean result 当增加失败时result=false,用作对该次操作的成功验证。<br>
 * 当result=true，表示该次添加设备操作执行成功，device表示执行成功后的新设备<br>
 * device为rawDevice解析后的公共设备，解析失败时保留rawDevice
 */
public class CMD0D_ServerAddMasterDeviceResult extends ServerCommand
    {
	public static final byte Command = 13;

	protected RawDevice getRawDevice()
	{
		return rawDevice;
	}

	private CommonDevice device;
	private RawDevice rawDevice;
	private boolean result;

	public CommonDevice getDevice()
	{
		return device;
	}

	/**
	 * Stores into rawDevice, the value encode sends; getDevice instead returns the converted
	 * device, which only decode fills.
	 */
	public void setDevice(RawDevice device)
	{
		this.rawDevice = device;
	}

	public boolean isResult()
	{
		return result;
	}

	public void setResult(boolean result)
	{
		this.result = result;
	}

	public CMD0D_ServerAddMasterDeviceResult()
	{
		this.CMDByte = Command;
	}

	public CMD0D_ServerAddMasterDeviceResult(boolean result, RawDevice device)
	{
		this.CMDByte = Command;
		setResult(result);
		setDevice(device);
	}

	@Override
	public final byte[] encode()
	{
		// DeviceResult pairs the flag and the device so both travel in one JSON object.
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
		// The flag is copied before conversion, so it survives even if conversion fails.
		setResult(deviceResult.result);
		rawDevice = deviceResult.rawDevice;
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
		return "result:" + isResult() + ", device:" + getDevice() + ", rawDevice:" + getRawDevice();
	}
	
	public static void main(String[] args) throws IOException
	{
		// Raises the log level so both the generated and the parsed JSON are printed.
		Log2.level = Log2.LEVEL_DEBUG;
		AirPurifierDevice oDevice=new AirPurifierDevice("00112233", "pid", "name", "place", "city", true, true, 3, 0,true);
		RawDevice device=ProtocolCodec.toRawDevice(oDevice);
		CMD0D_ServerAddMasterDeviceResult cmd=new CMD0D_ServerAddMasterDeviceResult(true, device);
		// The bytes from encode feed straight into a new instance's decode, which checks that the
		// format round-trips.
		byte[] data=cmd.encode();
		CMD0D_ServerAddMasterDeviceResult cmd1=new CMD0D_ServerAddMasterDeviceResult();
		// decode returns this, so the cast only narrows the ServerCommand type.
		cmd1=(CMD0D_ServerAddMasterDeviceResult) cmd1.decode(data);
		System.err.println(cmd1);
	}

}
