package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.ByteUtils;

/**
 * Description: 立即上传 <mark>2层协议指令</mark>
 * <p>
 * 某一插座插入或状态变化后，设备立即主动向系统发送状态信息。
 * </p>
 *
 */
public class DCMD0B_DeviceImmediateUp extends DCMD0A_DeviceRespExecResult
{

    /**
     * 协议指令
     */
    public static final byte Command = 0x0B;

    /**
     * constructor
     */
    public DCMD0B_DeviceImmediateUp()
    {
        super();
        // This replaces the parent's 0x0A with 0x0B. The body layout comes from the parent's final
        // parseBody and encodeBody.
        CMDByte = Command;
    }

    /**
     * byte array construct
     *
     * @param sn bytes sn, length 7 bytes
     * @param online bytes online, 0：离线，1：在线
     * @param state 状态数据
     */
    public DCMD0B_DeviceImmediateUp(byte[] sn, byte online, byte[] state) {
        super();
        CMDByte = Command;
        setSn(sn);
        setOnline(online);
        setState(state);
    }


    /**
     * String construct
     *
     * @param snString sn hex string
     * @param onlineBool true：在线，false：离线
     * @param state 状态数据
     */
    public DCMD0B_DeviceImmediateUp(String snString, boolean onlineBool, byte[] state) {
        super();
        CMDByte = Command;
        // This has the same effect as setSnString in the parent.
        setSn( ByteUtils.hexToBytes(snString));
        setOnline( onlineBool ? (byte)1 : (byte)0);
        setState( state);
    }

}
