/*
 * Carries the server's reply to a timer-add request: a success flag, the timer and the
 * device-control info it concerns. encode wraps the three in a TimerOperationResult, runs
 * ProtocolCodec.encodeControlDevice on the control info, and packs the Gson JSON behind the
 * command byte with ByteUtils.packTypeAndString. decode reverses this: it reads the first byte as
 * CMDByte and the rest as JSON, then calls decodeControlDevice. The modify-timer reply reuses both
 * methods under its own command byte.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.app.object.other.TimerOperationResult;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;

public class CMD19_ServerAddTimerResult extends ServerCommand
{

    /**
     * Command byte for this reply; subclasses shadow it with their own value and set CMDByte in
     * their constructors.
     */
    public static final byte Command = 0x19;
    private ControlDeviceInfo ctrlinfo;
    private TimerTask schedinfo;
    private boolean result;

    public ControlDeviceInfo getCtrlinfo()
    {
        return ctrlinfo;
    }

    public void setCtrlinfo(ControlDeviceInfo ctrlinfo)
    {
        this.ctrlinfo = ctrlinfo;
    }

    public TimerTask getSchedinfo()
    {
        return schedinfo;
    }

    public void setSchedinfo(TimerTask schedinfo)
    {
        this.schedinfo = schedinfo;
    }

    public boolean isResult()
    {
        return result;
    }

    public void setResult(boolean result)
    {
        this.result = result;
    }

    /**
     * Delegates to the control info, so ctrlinfo must be set first or this throws
     * NullPointerException.
     */
    public CommonDevice getDevice()
    {
        return ctrlinfo.getDevice();
    }

    public CMD19_ServerAddTimerResult()
    {
        CMDByte = Command;
    }

    public CMD19_ServerAddTimerResult(boolean r, TimerTask sch, ControlDeviceInfo ctrl)
    {
        this.CMDByte = Command;
        this.setResult(r);
        this.setSchedinfo(sch);
        this.setCtrlinfo(ctrl);
    }
    /**
     * Wraps a bare device into control info with a null second argument, for replies where only
     * the device is at hand.
     */
    public CMD19_ServerAddTimerResult(boolean r, TimerTask sch, CommonDevice dev)
    {
        this.CMDByte = Command;
        this.setResult(r);
        this.setSchedinfo(sch);
        this.setCtrlinfo(new ControlDeviceInfo(dev,null));
    }

    @Override
    public final byte[] encode() throws IOException
    {
        byte[] bResult;
        String sData = "";
        Gson gson = ProtocolCodec.getGson();
        // Applied to the control info before the wrapper is serialized; its return value is not
        // used, so its effect has to land on the object Gson reads next.
        ProtocolCodec.encodeControlDevice(this.getCtrlinfo());
        TimerOperationResult result = new TimerOperationResult(isResult(), getSchedinfo(), getCtrlinfo());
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
        if (byteInputStream == null)
        {
            return null;
        }
        // The first byte overwrites CMDByte, so an instance takes whatever command byte the frame
        // carries; an empty array throws ArrayIndexOutOfBoundsException here. The rest, decoded
        // with the platform default charset, is the JSON text.
        CMDByte = byteInputStream[0];
        sData = new String(byteInputStream, 1, byteInputStream.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG))
        {
            Log2.log(this.getClass().getName() + "Read JSON string is :\n" + sData, Log2.LEVEL_DEBUG);
        }
        Gson gson = ProtocolCodec.getGson();
        TimerOperationResult result = gson.fromJson(sData, TimerOperationResult.class);
        this.setResult(result.result);
        this.setCtrlinfo(result.ctrlinfo);
        this.setSchedinfo(result.schedinfo);
        // Runs after the fields are set so it acts on the freshly parsed control info, mirroring
        // encodeControlDevice in encode.
        ProtocolCodec.decodeControlDevice(this.getCtrlinfo());
        return this;
    }

    @Override
    public String toString()
    {
        return "result:" + isResult() + ", ctrlinfo:" + getCtrlinfo() + ", schedinfo:" + getSchedinfo();
    }

}
