package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamValue;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * Description: 执行结果上传 <mark>2层协议指令</mark>
 * <p>
 * 设备上报用户执行指令结果
 * </p>
 * 
 */
public class DCMD0A_DeviceRespExecResult extends DClientCommand
{

    /**
     * 协议指令
     */
    public static final byte Command = 0x0A;

    /**
     * sn，数据长度7字节
     */
    private byte[] sn;

    /**
     * 是否在线， 0：离线，1：在线
     */
    private byte online;

    /**
     * 状态数据
     */
    private byte[] state;

    /**
     * constructor
     */
    public DCMD0A_DeviceRespExecResult()
    {
        super();
        // CMDByte is set after super() so that 0x0A is the code encoded.
        CMDByte = Command;
    }


    /**
     * byte array construct
     *
     * @param sn bytes sn, length 7 bytes
     * @param online bytes online, 0：离线，1：在线
     * @param state 状态数据
     */
    public DCMD0A_DeviceRespExecResult(byte[] sn, byte online, byte[] state) {
        super();
        CMDByte = Command;
        setSn(sn);
        setOnline(online);
        // state is stored without a copy, and encodeBody needs it to be non-null.
        setState(state);
    }


    /**
     * String construct
     *
     * @param snString sn hex string
     * @param onlineBool true：在线，false：离线
     * @param state 状态数据
     */
    public DCMD0A_DeviceRespExecResult(String snString, boolean onlineBool, byte[] state) {
        super();
        CMDByte = Command;
        setSnString(snString);
        setOnline( onlineBool ? (byte)1 : (byte)0);
        setState(state);
    }

    /**
     * get sn
     * @return byte[] the sn, length 7 bytes
     */
    public byte[] getSn() {
		return sn;
	}

    /**
     * get string type of sn
     */
    public String getSnString() {
        return ByteUtils.bytesToHex(sn);
    }

    /**
     * set sn
     * @param sn byte sn, length 7 bytes
     */
    public void setSn(byte[] sn) {
		this.sn = sn;
	}

    /**
     * set sn
     * @param snString sn hex string
     */
    public void setSnString(String snString) {
        this.sn = ByteUtils.hexToBytes(snString);
    }

    /**
     * get online
     */
    public byte getOnline() {
		return online;
	}

    /**
     * set online
     * @param online 0：离线，1：在线
     */
    public void setOnline(byte online) {
		this.online = online;
	}

    /**
     * get State
     * @return byte[] state
     */
    public byte[] getState() {
		return state;
	}

    /**
     * set State
     * @param state byte[] 状态数据
     */
    public void setState(byte[] state) {
		this.state = state;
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
        if (data == null || data.length < 10) {
            // Error -4 is raised for a body shorter than 10 bytes: command 1 + sn 7 + online 1 +
            // state length 1. A state length of 0 is allowed and gives an empty state.
            throw new CommandException(-4, ErrorCode
                .getErrMsg(-4));
        }

        // get command
        int index = 0;
        // skip Command
        CMDByte = data[index];
        index++;
        
        // get sn ，数据长度7字节
        setSn(ByteUtils.subBytes(data, index, 7));
        index += getSn().length;

        // get online, online
        setOnline(data[index]);
        index += 1;

        // get state ，长度由前一字节给出
        int state_len = (data[index]&0xff);
        index += 1;
        // The declared state length must fit in the bytes that remain. Bytes after the state are
        // ignored.
        if(state_len>(data.length-index)){
            throw new CommandException(-4, ErrorCode
                .getErrMsg(-4));
        }
        setState(ByteUtils.subBytes(data, index, state_len));//len 动态值
        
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
        ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("sn", getSn(), 7));

        // encode
        int index = 0;
        // The size is command 1 + sn 7 + online 1 + length 1 + state. For example, a 3-byte state
        // gives 13 bytes.
        byte[] data = new byte[ getSn().length+1+1+1+ getState().length];
        
        // Command
        data[index] = CMDByte;
        index += 1;
        
        // sn, 数据长度7字节
        System.arraycopy(getSn(), 0, data, index, getSn().length);
        index += getSn().length;

        // online, online
        data[index] = getOnline();
        index += 1;

        // state length
        data[index] = (byte)(getState().length);
        index += 1;

        System.arraycopy(getState(), 0, data, index, getState().length);
        
        return data;
    }
    
    /**
     * 参数有效性检测 
     * @throws CommandException
     */
    private void validateFields() throws CommandException 
    {
        // check fields
        ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("sn", getSn(), 7));

    }
    
    /** 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "sn"+":"+getSnString()+" "+
                "onLine"+":"+getOnline()+" "+
                "state"+":"+ByteUtils.bytesToHex(getState())+"(hex)";//hex
    }



}
