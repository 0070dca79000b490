package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.ByteUtils;

/**
 * Description: 删除设备 <mark>2层协议指令</mark>
 * <p>
 * 删除插座或RCU设备
 * </p>
 * 
 * @see com.valrirex.protocol.device.cmd.client.DCMD06_DeviceRespAddPlugInDevice
 */
public class DCMD08_DeviceRespDeletePlugInDevice extends DCMD06_DeviceRespAddPlugInDevice
{

    /**
     * 协议指令
     */
    public static final byte Command = 0x08;

    /**
     * constructor
     */
    public DCMD08_DeviceRespDeletePlugInDevice()
    {
        super();
        // This overrides the 0x06 set by the parent constructor. parseBody and encodeBody are
        // final in the parent, so the body layout is the same as the add response.
        CMDByte = Command;
    }


    /**
     * byte array construct
     *
     * @param sn bytes sn, length 7 bytes
     * @param result bytes result, 1：成功,0：失败
     */
    public DCMD08_DeviceRespDeletePlugInDevice(byte[] sn, byte result) {
        super();
        CMDByte = Command;
        setSn( sn);
        setResult( result);
    }

    /**
     * String construct
     *
     * @param snString sn hex string
     * @param resultbool result, true：成功,false：失败
     */
    public DCMD08_DeviceRespDeletePlugInDevice(String snString,boolean resultbool) {
        super();
        CMDByte = Command;
        // This has the same effect as setSnString in the parent.
        setSn( ByteUtils.hexToBytes(snString));
        setResult( resultbool ? (byte)1 : (byte)0 );
    }

}
