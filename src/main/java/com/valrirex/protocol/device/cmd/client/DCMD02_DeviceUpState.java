/*
 * Carries the device state upload, command byte 0x02, whose body is the command byte followed by
 * back-to-back DeviceInfo records. parseBody hands the bytes after the command to splitInfos and
 * builds one DeviceInfo from each piece. encodeBody does the reverse: it concatenates each
 * record's bytes after the command byte. The infos list is the only message state, and each parse
 * replaces it.
 */
package com.valrirex.protocol.device.cmd.client;

import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.device.cmd.DClientCommand;
import com.valrirex.protocol.device.cmd.object.DeviceInfo;
import com.valrirex.protocol.exception.CommandException;
import com.valrirex.protocol.exception.ErrorCode;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 设备状态信息 <mark>2层协议指令</mark>
 * <p>
 * 设备通过此指令向系统服务器上传节点设备状态信息。
 * </p>
 * 
 */
public class DCMD02_DeviceUpState extends DClientCommand
{

    /**
     * 协议指令
     */
    public static final byte Command = 0x02;

    /**
     * 节点设备状态信息，数据长度>0,结构信息，见com.wifino1.protocol.device.cmd.object.DeviceInfo
     */
    public List<DeviceInfo> infos;
    
    /**
     * constructor
     */
    public DCMD02_DeviceUpState()
    {
        super();
        CMDByte = Command;
    }
    
    /**
     * Keeps the caller's list reference itself, so later changes to that list show up when
     * encodeBody runs.
     */
    public DCMD02_DeviceUpState( List<DeviceInfo> infos ) {
        super();
        CMDByte = Command;
        this.infos = infos;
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
        if(data==null || data.length<10)
        {
            // Ten bytes is the command byte plus one full 9-byte record header; a shorter body is
            // rejected with code -4.
            throw new CommandException(-4, ErrorCode.getErrMsg(-4));
        }
        
        // get command
        CMDByte = data[0];
        
        // subBytes
        byte[] bytes = ByteUtils.subBytes(data, 1, data.length - 1);
        
        // Record boundaries come only from the length bytes inside the data; see splitInfos for
        // what happens to a truncated tail.
        List<byte[]> bytes_list = splitInfos(bytes);

        // A fresh list on each parse, so records from an earlier parse never linger in infos.
        this.infos = new ArrayList<>();

        for (byte[] bs : bytes_list) {
            //以字节数组构建DeviceInfo对象
            DeviceInfo info = new DeviceInfo().fromBytes(bs);
            infos.add(info);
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
    	//判空处理
        if(infos == null || infos.size()==0) {
            if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                Log2.log("Parameter \"infos\" has no data，error!", Log2.LEVEL_ERROR);
            }
            // Encoding an empty list is refused with code -3 rather than sending a bare command
            // byte.
            throw new CommandException(-3, ErrorCode.getErrMsg(-3));
        }

        int index = 0;
        int infoLen;
        // Starts at 1 for the command byte; for example, two infos with calLength 12 and 15 give a
        // 28-byte body.
        int len = 1;
        for (DeviceInfo info : infos) {
            len += info.calLength();
        }

        // allocate the byte array to save the result
        byte[] data = new byte[len];
        data[index] = CMDByte;
        index += 1;
        for (DeviceInfo info : infos) {
        	// calLength is read again here, so it must return the same value as in the sizing
        	// loop, or the copies overrun the array or leave gaps.
        	infoLen = info.calLength();
        	System.arraycopy(info.getBytes(), 0, data, index, infoLen);
        	index += infoLen;
        }
        return data;
    }
    
    private static void checkInfos(List<DeviceInfo> infos) throws CommandException 
    {
        if(infos==null || infos.size()==0)
        {
        	if (Log2.isLoggable(Log2.LEVEL_ERROR)) {
                Log2.log("Parameter \"infos\" has no data，error!", Log2.LEVEL_ERROR);
            }
            throw new CommandException(-3, ErrorCode.getErrMsg(-3));
        }
    }
    
    /**
     * 按每条信息第9字节给出的数据长度拆分字节数组
     */
    private static List<byte[]> splitInfos(byte[] data) throws CommandException {
        int index_max;
        int index = 0;
        byte[] bs;
        List<byte[]> bytes_list = new ArrayList<>();
        // Each record is a 9-byte header whose ninth byte gives the length of the data that
        // follows, so a record spans 9 plus that many bytes.
        while (index <= data.length && (data.length - index) >= 9 ) {
            int infoDataLen = data[index + 8];
            // The mask reads the length byte as unsigned, so 0xC8 gives 200, not -56. For example,
            // with 14 bytes and a length byte of 3, the first record ends at 12; the 2 bytes left
            // are fewer than 9, so the loop stops.
            index_max = index + 9 + (infoDataLen & 0xff);
            if(index_max > data.length) {
                // A record that claims more bytes than remain ends the split; it and anything
                // after it are dropped without an error.
                break;
            }
            bs = ByteUtils.subBytes(data, index, index_max - index);
            bytes_list.add(bs);
            index = index_max;
        }
        return bytes_list;
    }

    /** 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "infos"+":"+infos;
    }



}
