package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ParamValue;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * Description: 添加设备 <mark>2层协议指令</mark>
 * <p>
 * 添加插座或RCU设备
 * </p>
 * 
 */
public class DCMD06_DeviceRespAddPlugInDevice extends DClientCommand
{

    /**
     * 协议指令
     */
    public static final byte Command = 0x06;

    /**
     * sn，数据长度7字节
     */
    private byte[] sn;

    /**
     * 执行结果 <br>
     * 1：成功 <br>
     * 0：失败
     */
    private byte result;

    /**
     * constructor
     */
    public DCMD06_DeviceRespAddPlugInDevice()
    {
        super();
        // Subclasses such as DCMD08 reuse this body layout and set their own command code after
        // this constructor runs.
        CMDByte = Command;
    }

    /**
     * byte array construct
     * 
     * @param sn bytes sn, length 7 bytes
     * @param result bytes result, 1：成功,0：失败
     */
    public DCMD06_DeviceRespAddPlugInDevice(byte[] sn, byte result) {
        super();
        CMDByte = Command;
        setSn(sn);
        setResult(result);
    }

    /**
     * String construct
     * 
     * @param snString sn hex string
     * @param resultbool result, true：成功,false：失败
     */
    public DCMD06_DeviceRespAddPlugInDevice(String snString, boolean resultbool) {
        super();
        CMDByte = Command;
        setSnString(snString);
        // true is encoded as 1 and false as 0.
        setResult( resultbool ? (byte)1 : (byte)0 );
    }

    /**
     * get sn
     * 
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
     * 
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
     * get result
     */
    public byte getResult() {
		return result;
	}

    /**
     * set result
     * 
     * @param result byte result, 1：成功 0：失败
     */
    public void setResult(byte result) {
		this.result = result;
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
        // check length: command 1 + sn 7 + result 1 + reserve 1
        if (data == null || data.length < 10) {
            // Error -4 is raised for a body shorter than 10 bytes: command 1 + sn 7 + result 1 +
            // reserve 1.
            throw new CommandException(-4, ErrorCode
                .getErrMsg(-4));
        }

        // get command
        int index = 0;
        // skip Command
        CMDByte = data[index];
        index++;

        // get sn ，数据长度7
        setSn(ByteUtils.subBytes(data, index, 7));
        index += getSn().length;

        // result ，数据长度1
        setResult(data[index]);
        index += 1;
        
        // reserve ,数据长度1
        int reserve = data[index]&0xff;
        // The reserve byte must be 0. Any other value is treated as a malformed body.
        if(reserve!=0){
            throw new CommandException(-4, ErrorCode
                    .getErrMsg(-4));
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
        ProtocolCodec.checkLength(new ParamValue<byte[], Integer>("sn", getSn(), 7));

        // encode 
        int index = 0;
        // The size is 7 + 3 = 10 bytes, with the last one being the reserve byte, always 0.
        byte[] data = new byte[ getSn().length+ 1+ 1+ 1 ];
        // Command
        data[index] = CMDByte;
        index += 1;
        
        // sn, 数据长度7字节(byte)
        System.arraycopy(getSn(), 0, data, index, getSn().length);
        index += getSn().length;
        
        // result 1：成功,0：失败
        data[index] = getResult();
        index += 1;
        
        // reserve ，数据长度1字节(byte)
        data[index] = 0;
        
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
                "result"+":"+getResult();
    }


}
