package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;

import java.io.IOException;

/**
 * Description: 断开连接 <mark>2层协议指令</mark>
 */
@Deprecated
public class DCMD04_DeviceDisconnect extends DClientCommand
{

    /**
     * 协议指令
     */
    public static final byte Command = 0x04;
    

    /**
     * constructor
     */
    public DCMD04_DeviceDisconnect()
    {
        super();
        // The body is only the command byte.
        CMDByte = Command;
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
        if (data == null || data.length <= 0) {
            // Any non-empty body is accepted. Only the first byte is read, and anything after it
            // is ignored.
            throw new CommandException(-4, ErrorCode
                .getErrMsg(-4));
        }
        
        //command
        CMDByte = data[0];
        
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
        // allocate the byte array to save the result
        byte[] data = new byte[1];
        
        //command
        data[0]=CMDByte;
        
        return data; 
    }
    
    /** 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // The command has no fields, so the text form is empty.
        return "";
    }



}
