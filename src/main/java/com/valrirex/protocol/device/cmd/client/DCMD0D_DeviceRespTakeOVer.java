/*
 * Holds the takeover feedback message, command byte 0x0D, laid out as command, result, a 4-byte IP
 * and a 2-byte port, 8 bytes in all. parseBody fills the public fields from that layout, and
 * encodeBody writes them back in the same order after its length checks. Because the fields are
 * public, encodeBody uses whatever values they hold at the moment it is called.
 */
package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamValue;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * Description: 接管服务器反馈 <mark>2层协议指令</mark>
 * <p>
 * 设备申请改变管理者IP，接管服务器反馈
 * </p>
 */
@Deprecated
public class DCMD0D_DeviceRespTakeOVer extends DClientCommand
{

    /**
     * 协议指令
     */
    public static final byte Command = 0x0D;

    /**
     * result：执行结果，数据长度1字节
     */
    public byte result;

    /**
     * APPIp：用户手机的IP地址，数据长度4字节
     */
    public byte[] APPIp;

    /**
     * APPPort：用户手机的端口，数据长度2字节
     */
    public byte[] APPPort;

    /**
     * constructor
     */
    public DCMD0D_DeviceRespTakeOVer()
    {
        super();
        CMDByte = Command;
    }

    /**
     * Stores the arrays as given; their lengths are checked only when encodeBody runs.
     */
    public  DCMD0D_DeviceRespTakeOVer(byte result, byte[] APPIp, byte[] APPPort) {
        super();
        CMDByte = Command;
        this.result = result;
        this.APPIp = APPIp;
        this.APPPort = APPPort;
    }

    /**
     * true maps to result 1 and false to 0. The port int is turned into 2 bytes by
     * ByteUtils.intToBytes, and a 2-byte field holds at most 65535.
     */
    public  DCMD0D_DeviceRespTakeOVer(boolean result, String APPIp, int APPPort) {
        super();
        CMDByte = Command;
        this.result = result ? (byte)1 : (byte)0;
        this.APPIp = ByteUtils.ipToBytes(APPIp);
        this.APPPort = ByteUtils.intToBytes(APPPort,2);
    }

    /**
     * parse protocol body to message fields
     * 
     * @param data protocol command's body byte array
     * @return DClientCommand - the message
     * @exception CommandException command parse error
     */
    @Override
    public final DClientCommand parseBody(byte[] data) throws CommandException
    {
        // check length
        if (data == null || data.length < 8) {
            // 8 is 1 command byte, 1 result byte, 4 IP bytes and 2 port bytes; any bytes past the
            // eighth are ignored.
            throw new CommandException(-4, ErrorCode
                .getErrMsg(-4));
        }

        // get command
        int index = 0;
        // skip Command
        CMDByte = data[index];
        index++;

        // result
        result = data[index];
        // From here the IP sits at offsets 2 to 5 and the port at offsets 6 to 7.
        index += 1;

        // ip
        this.APPIp = ByteUtils.subBytes(data, index, 4);
        index += APPIp.length;

        // port
        this.APPPort = ByteUtils.subBytes(data, index, 2);
        
        return this;
    }
    

    /**
     * encode message to protocol body
     * 
     * @return byte array
     * @throws IOException - the IO exception
     */
    @Override
    public final byte[] encodeBody() throws IOException, CommandException
    {
        byte[] ip = this.APPIp;
        byte[] port = this.APPPort;

        //check ip & port
        checkAddressLengths(ip, port);

        // encode
        int index = 0;
        // Sizes the array from the checked lengths, giving 1+1+4+2 = 8 bytes. The checks must come
        // first because this size is taken straight from the array lengths.
        byte[] data = new byte[1+1+ip.length+port.length];
        
        // Command
        data[index] = CMDByte;
        index += 1;
        
        // result
        data[index] = result;
        index += 1;

        // ip
        System.arraycopy(this.APPIp, 0, data, index, this.APPIp.length);
        index += this.APPIp.length;

        // port
        System.arraycopy(this.APPPort, 0, data, index, this.APPPort.length);

        return data;
    }
    
    /**
     * 参数有效性检测 
     * @throws CommandException
     */
    private static void checkAddressLengths(byte[] ip, byte[] port) throws CommandException 
    {
        // Each check compares against its protocol width: 4 bytes for the IP and 2 for the port.
        ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("ip", ip, 4));
        ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("port", port, 2));
    }
    
    /** 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // The IP and port are rendered through ByteUtils from the raw arrays, while result prints
        // as a signed byte, so 0xFF shows as -1.
        return "result"+":"+result+" "+
					"APPIp"+":"+ByteUtils.bytesToIp(APPIp)+" "+
                "APPPort"+":"+ByteUtils.bytesToInt(APPPort);
    }



}
