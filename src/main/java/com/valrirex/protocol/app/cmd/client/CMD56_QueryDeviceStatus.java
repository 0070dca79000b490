/*
 * Reuses the mac, serial number and hex string payload of the device-control command under its own
 * command byte, so the inherited final toBytes and fromBytes do all encoding and decoding.
 */
package com.valrirex.protocol.app.cmd.client;

/**
 * INFO: 查询设备状态
 */
public class CMD56_QueryDeviceStatus extends CMD54_ControlDevice
{
	public static final byte Command  = (byte) 0x56;

	

	public CMD56_QueryDeviceStatus()
	{
		super();
		this.CMDByte = Command;
	}



	public CMD56_QueryDeviceStatus( String mac,String sn, String hexstr )
	{
		super();
		this.CMDByte = Command;

		this.setMac( mac );
		this.setSn( sn );
		this.setHexstr( hexstr );
	}



	
	@Override
	public String toString()
	{
		return super.toString();
	}
}
