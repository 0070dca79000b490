/*
 * Carries the server's answer to a timer query: a device id and the list of timers found for it.
 * encode runs ProtocolCodec.encodeControlDevice on each timer's non-null control info, then
 * serializes a TimerInfoList of id and list and packs it after the command byte. decode parses the
 * JSON after the first byte into a TimerInfoList, stores its id and list, and runs
 * decodeControlDevice on each non-null control info. The two conversion loops bracket the JSON
 * step, one before serializing and one after parsing.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.other.TimerInfoList;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CMD25_ServerQueryTimerResult extends ServerCommand
{

    public static final byte Command = 0x25;
    private List<TimerInfo> timerList;
    private String devid;

    public List<TimerInfo> getTimerList()
    {
        return timerList;
    }

    public void setTimerList(List<TimerInfo> timerList)
    {
        this.timerList = timerList;
    }

    public String getDevid()
    {
        return devid;
    }

    public void setDevid(String devid)
    {
        this.devid = devid;
    }

    /**
     * Starts with an empty list so a fresh instance encodes an empty timer list; devid stays null.
     */
    public CMD25_ServerQueryTimerResult()
    {
        CMDByte = Command;
        this.setTimerList(new ArrayList<TimerInfo>());
    }

    public CMD25_ServerQueryTimerResult(String device, List<TimerInfo> list)
    {
        this.CMDByte = Command;
        this.setDevid(device);
        this.setTimerList(list);
    }

    @Override
    public final byte[] encode() throws IOException
    {
        byte[] bResult;
        String sData = "";
        Gson gson = ProtocolCodec.getGson();
        // A null list skips the loop and is passed as-is to TimerInfoList; timers without control
        // info are skipped so the codec is never handed null.
        if (this.getTimerList() != null)
        {
            for (TimerInfo iter : this.getTimerList())
            {
                if (iter.getCtrlinfo() != null)
                {
                    // Its return value is discarded, and it is called before toJson so that any
                    // change it makes to the object reaches the JSON.
                    ProtocolCodec.encodeControlDevice(iter.getCtrlinfo());
                }
            }
        }
        TimerInfoList result = new TimerInfoList(this.getDevid(), this.getTimerList());
        sData = gson.toJson(result);

        if (Log2.isLoggable(Log2.LEVEL_DEBUG))
        {
            Log2.log(this.getClass().getName() + "Generate JSON string is :\n" + sData, Log2.LEVEL_DEBUG);
        }
        bResult = ByteUtils.packTypeAndString(CMDByte, sData);
        return bResult;
    }

    @Override
    public final ServerCommand decode(byte[] byteInputStream) throws IOException
    {
        String sData = "";
        if (byteInputStream == null) {
            return null;
        }
        CMDByte = byteInputStream[0];
        sData = new String(byteInputStream, 1, byteInputStream.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG))
        {
            Log2.log(this.getClass().getName() + "Read JSON string is :\n" + sData, Log2.LEVEL_DEBUG);
        }
        Gson gson;
        gson = ProtocolCodec.getGson();
        TimerInfoList result = gson.fromJson(sData, TimerInfoList.class);
        
        this.setDevid(result.devid);
        // The list comes straight from Gson and replaces any existing one, including the empty
        // list set by the no-argument constructor; a JSON null leaves it null, which the check
        // below handles.
        this.setTimerList(result.timerList);
        if (this.getTimerList() != null)
        {
            for (TimerInfo iter : this.getTimerList())
            {
                if (iter.getCtrlinfo() != null)
                {
                    ProtocolCodec.decodeControlDevice(iter.getCtrlinfo());
                }
            }
        }
        return this;
    }

    @Override
    public String toString()
    {
        return "devid:" + this.getDevid() + ", timerList:" + this.getTimerList();
    }

}
