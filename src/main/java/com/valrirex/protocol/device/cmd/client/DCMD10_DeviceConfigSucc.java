package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Description: 设备管理员申请成功 <mark>2层协议指令</mark>
 */
@Deprecated
public class DCMD10_DeviceConfigSucc extends DClientCommand
{

    /**
     * 协议指令
     */
    public static final byte Command = 0x10;

    /**
     * result：申请结果，数据长度1字节
     */
    public byte result;

    /**
     * constructor
     */
    public DCMD10_DeviceConfigSucc()
    {
        super();
        // CMDByte is set after super() so the encoded code is 0x10.
        CMDByte = Command;
    }

    public DCMD10_DeviceConfigSucc(byte result) {
        super();
        CMDByte = Command;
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
        // check length
        if (data == null || data.length < 2) {
            // At least 2 bytes are needed: the command byte and the result byte. Only those two
            // are read.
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
        // encode
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each call adds exactly
        // one byte. The body is always 2 bytes.
        bos.write(CMDByte);
        bos.write(result);
        bos.flush();
        byte[] data = bos.toByteArray();
        try
        {
            // Closing a ByteArrayOutputStream has no effect, and data already holds a copy of the
            // bytes. Any exception here is ignored.
            bos.close();
        }
        catch (Exception e)
        {
            // do nothing.
        }
        return data;
    }

}
