package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamValue;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * Description: 设备信息 <mark>2层协议指令</mark>
 * <p>
 * 设备通过此条指令向系统服务器上传自身的MAC地址;设备类型;设备IP地址;设备接入路由器MAC地址;设备是否具有控制中心角色。
 * </p>
 * 
 */
public class DCMD01_DeviceUpInfo extends DClientCommand
{

    /**
     * 协议指令
     */
    public static final byte Command = 0x01;
    
    /**
     * 设备的MAC地址，数据长度6字节
     */
    private byte[] mac;
    
    /**
     * 设备类型，数据长度1字节
     */
    private byte type;
    
    /**
     * 设备IP地址，数据长度4字节
     */
    private byte[] deviceIp;
    
    /**
     * 设备接入路由器MAC地址，数据长度6字节
     */
    private byte[] routeMac;
    
    /**
     * 设备是否有控制中心角色，数据长度1字节，默认:0
     */
    private byte centerFlag;

    /**
     * constructor
     */
    public DCMD01_DeviceUpInfo()
    {
        // CMDByte is set after super() so this class's command code 0x01 is the one that ends up
        // encoded.
        super();
        CMDByte = Command;
    }

    /**
     * The int arguments are cast to byte, so only their low 8 bits are kept. The strings go
     * through ByteUtils, and their lengths are checked only when the command is encoded.
     */
    public DCMD01_DeviceUpInfo(String mac, int type, String deviceIp, String routeMac, int centerFlag) {
        super();
        CMDByte = Command;
        setMacString(mac);
        setType((byte)type);
        setDeviceIpString(deviceIp);
        setRouteMacString(routeMac);
        setCenterFlag((byte)centerFlag);
    }

    /**
     * The arrays are stored as given, not copied. Changes made later by the caller show up in the
     * encoded body.
     */
    public DCMD01_DeviceUpInfo(byte[] mac, byte type, byte[] deviceIp, byte[] routeMac, byte centerFlag) {
        super();
        CMDByte = Command;
        setMac(mac);
        setType(type);
        setDeviceIp(deviceIp);
        setRouteMac(routeMac);
        setCenterFlag(centerFlag);
    }

    /**
     * re-get field mac
     * @return byte[] the mac
     */
    public byte[] getMac() {
		return mac;
	}

    /**
     * get string type of mac
     */
    public String getMacString(){
        return ByteUtils.bytesToHex(mac);
    }

    /**
     * re-set field mac
     * @param mac byte mac, 数据长度6字节
     */
    public void setMac(byte[] mac) {
		this.mac = mac;
	}

    /**
     * re-set field mac
     * @param macString mac, hex string
     */
    public void setMacString(String macString) {
        this.mac = ByteUtils.hexToBytes(macString);
    }

    /**
     *  re-get field type， 数据长度1字节
     */
    public byte getType() {
		return type;
	}

    /**
     * re-set field type
     * @param type 数据长度1字节
     */
    public void setType(byte type) {
		this.type = type;
	}

    /**
     *  re-get field deviceIp 数据长度4字节
     */
    public byte[] getDeviceIp() {
		return deviceIp;
	}

    /**
     * get string type of deviceIp
     */
    public String getDeviceIpString(){
        return ByteUtils.bytesToIp(this.deviceIp);
    }

    /**
     *  re-set field deviceIp 数据长度4字节
     * @param deviceIp 数据长度4字节
     */
    public void setDeviceIp(byte[] deviceIp) {
		this.deviceIp = deviceIp;
	}

    /**
     * re-set field deviceIp
     * @param deviceIpString ip string
     */
    public void setDeviceIpString(String deviceIpString) {
        this.deviceIp = ByteUtils.ipToBytes(deviceIpString);
    }

    /**
     *  re-get field routeMac
     * @return byte[] the routeMac, 数据长度6字节
     */
    public byte[] getRouteMac() {
		return routeMac;
	}

    /**
     * get string type of routeMac
     */
    public String getRouteMacString(){
        return ByteUtils.bytesToHex(routeMac);
    }

    /**
     *  re-set field routeMac
     * @param routeMac byte routeMac,数据长度6字节
     */
    public void setRouteMac(byte[] routeMac) {
		this.routeMac = routeMac;
	}

    /**
     * re-set field routeMac
     * @param routeMacString hex string
     */
    public void setRouteMacString(String routeMacString) {
        this.routeMac = ByteUtils.hexToBytes(routeMacString);
    }


    /**
     *  re-get field centerFlag ，数据长度1字节
     */
    public byte getCenterFlag() {
		return centerFlag;
	}

    /**
     * re-set field centerFlag
     * @param centerFlag 数据长度1字节
     */
    public void setCenterFlag(byte centerFlag) {
		this.centerFlag = centerFlag;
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
        if (data == null || data.length < 18) {
            // Error -4 means the body is too short. 18 bytes is the fixed part: command 1 + mac 6
            // + type 1 + deviceIp 4 + routeMac 6. The centerFlag byte may be missing.
            throw new CommandException(-4, ErrorCode
                .getErrMsg(-4));
        }
        
        // get command
        int index = 0;
        // skip Command
        CMDByte = data[index];
        // The command byte is taken from the body as it is. It is not compared with Command.
        index++;
        
        // get mac , mac数据长度6
        setMac(ByteUtils.subBytes(data, index, 6));
        // Offsets in the body: mac 1..6, type 7, deviceIp 8..11, routeMac 12..17, centerFlag 18
        // (optional). Each step moves index by the length that subBytes returned.
        index += getMac().length;

        // get type ,type数据长度1字节(byte)
        setType(data[index]);
        index += 1;

        // get deviceIp ,deviceIp数据长度4字节
        setDeviceIp(ByteUtils.subBytes(data, index, 4));
        index += getDeviceIp().length;

        // get mac , routeMac 数据长度6
        setRouteMac(ByteUtils.subBytes(data, index, 6));
        index += getRouteMac().length;

        // 可缺省值,默认0
        if (data.length >= (index + 1)) {
            // get centerFlag ,centerFlag数据长度1字节
            setCenterFlag(data[index]);
        }else{
            // A missing centerFlag byte counts as 0. This matches encodeBody, which leaves the
            // byte out when the flag is 0, so a body round-trips to the same fields.
            setCenterFlag((byte)0);
        }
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
        // check fields
        ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("mac", getMac(), 6));

        // deviceIp must be exactly 4 bytes and routeMac 6. The size and offsets below assume these
        // lengths.
        ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("deviceIp", getDeviceIp(), 4));

        ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("routeMac", getRouteMac(), 6));

        // encode
        int index = 0;
        // Total size is 18 bytes when centerFlag is 0 and 19 otherwise. For example, mac 6 +
        // command 1 + type 1 + ip 4 + routeMac 6 = 18, and a non-zero flag adds 1.
        byte[] data = new byte[
                getCenterFlag() == 0
                        ? (getMac().length + 1 + 1 + getDeviceIp().length + getRouteMac().length)//centerFlag为0,缺省
                        : (getMac().length + 1 + 1 + getDeviceIp().length + getRouteMac().length + 1) // 带centerFlag
                ];
        
        // Command
        data[index] = CMDByte;
        index += 1;
        
        // mac,数据长度6字节(byte)
        System.arraycopy(getMac(), 0, data, index, getMac().length);
        index += getMac().length;

        // type ,数据长度1字节(byte)
        data[index] = getType();
        index += 1;

        // deviceIp,数据长度4字节(byte)
        System.arraycopy(getDeviceIp(), 0, data, index, getDeviceIp().length);
        index += getDeviceIp().length;

        // routeMac ,数据长度6字节(byte)
        System.arraycopy(getRouteMac(), 0, data, index, getRouteMac().length);
        index += getRouteMac().length;

        // 可缺省值,默认0
        if (getCenterFlag() != 0) {
            // This writes into the 19th byte, which is allocated only when the flag is non-zero.
            data[index] = getCenterFlag();
        }
        
        return data;
    }
    
    /**
     * 参数有效性检测 
     * @throws CommandException
     */
    private void validateFields() throws CommandException 
    {
        // check fields
        ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("mac", getMac(), 6));

        ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("deviceIp", getDeviceIp(), 4));

        ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("routeMac", getRouteMac(), 6));
    }
    
    /** 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "mac"+":"+getMacString()+" "+
                "type"+":"+getType()+" "+
                "deviceIp"+":"+getDeviceIpString()+" "+
                "routeMac"+":"+getRouteMacString()+" "+
                "centerFlag"+":"+getCenterFlag();
    }



}
