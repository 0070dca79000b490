/*
 * Carries the server's reply to a timer-delete request: a success flag and the deleted timer, with
 * no device info. encode puts both into a DelTimerResult, serializes it with the shared Gson and
 * prefixes the command byte via ByteUtils.packTypeAndString. decode takes the first byte as
 * CMDByte, parses the rest back into a DelTimerResult and copies its two fields. Unlike the
 * add-timer reply, no control-device conversion runs on either side.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.TimerTask;
import com.valrirex.protocol.app.object.other.DelTimerResult;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

public class CMD23_ServerDelTimerResult extends ServerCommand
{

    public static final byte Command = 0x23;
    private TimerTask schedinfo;
    private boolean result;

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

    public CMD23_ServerDelTimerResult()
    {
        CMDByte = Command;
    }

    /**
     * Builds a reply ready to encode; the no-argument form leaves schedinfo null and result false
     * until decode fills them.
     */
    public CMD23_ServerDelTimerResult(boolean r, TimerTask sch)
    {
        this.CMDByte = Command;
        this.setResult(r);
        this.setSchedinfo(sch);
    }

    @Override
    public final byte[] encode()
    {
        byte[] bResult;
        String sData = "";
        Gson gson = ProtocolCodec.getGson();
        DelTimerResult result = new DelTimerResult(isResult(), getSchedinfo());
        sData = gson.toJson(result);

        if (Log2.isLoggable(Log2.LEVEL_DEBUG))
        {
            Log2.log(this.getClass().getName() + "Generate JSON string is :\n" + sData, Log2.LEVEL_DEBUG);
        }
        bResult = ByteUtils.packTypeAndString(CMDByte, sData);
        return bResult;
    }

    @Override
    public final ServerCommand decode(byte[] byteInputStream)
    {
        String sData = "";
        // Null input returns null rather than this, so callers must check the return value.
        if (byteInputStream == null) {
            return null;
        }
        CMDByte = byteInputStream[0];
        sData = new String(byteInputStream, 1, byteInputStream.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG))
        {
            Log2.log(this.getClass().getName() + "Read JSON string is :\n" + sData, Log2.LEVEL_DEBUG);
        }
        Gson gson = ProtocolCodec.getGson();
        // Gson gives null for an empty payload, and the next line then throws
        // NullPointerException, so the bytes after the command byte must hold a JSON object.
        DelTimerResult result = gson.fromJson(sData, DelTimerResult.class);
        this.setResult(result.result);
        this.setSchedinfo(result.schedinfo);
        return this;
    }

    @Override
    public String toString()
    {
        return "result:" + isResult() + ", schedinfo:" + getSchedinfo();
    }

}
