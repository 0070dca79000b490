/*
 * Carries the server's reply to a scene-delete request: a success flag and the deleted scene's id.
 * Unlike the other replies it has no wrapper class: encode serializes this object itself with the
 * Gson from ProtocolCodec.getExposeGson. decode parses the JSON after the first byte into a new
 * instance of this class and copies its two fields across.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

public class CMD31_ServerDelSceneResult extends ServerCommand
{

    public static final byte Command = 0x31;
    @Expose
    private boolean result;
    @Expose
    private String sceneid;

    public String getSceneid()
    {
        return sceneid;
    }

    public void setSceneid(String sceneid)
    {
        this.sceneid = sceneid;
    }

    public boolean isResult()
    {
        return result;
    }

    public void setResult(boolean result)
    {
        this.result = result;
    }

    public CMD31_ServerDelSceneResult()
    {
        CMDByte = Command;
    }

    public CMD31_ServerDelSceneResult(boolean r, String id)
    {
        this.CMDByte = Command;
        this.setResult(r);
        this.setSceneid(id);
    }

    @Override
    public final byte[] encode()
    {
        byte[] bResult;
        String sData = "";
        Gson gson = ProtocolCodec.getExposeGson();
        sData = gson.toJson(this);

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
        if (byteInputStream == null) {
            return null;
        }
        CMDByte = byteInputStream[0];
        sData = new String(byteInputStream, 1, byteInputStream.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG))
        {
            Log2.log(this.getClass().getName() + "Read JSON string is :\n" + sData, Log2.LEVEL_DEBUG);
        }
        Gson gson = ProtocolCodec.getExposeGson();
        // A throwaway instance receives the parsed fields. Only result and sceneid are copied from
        // it, so this object's CMDByte stays the frame's first byte.
        CMD31_ServerDelSceneResult result = gson.fromJson(sData, CMD31_ServerDelSceneResult.class);
        this.setResult(result.isResult());
        this.setSceneid(result.getSceneid());
        return this;
    }

    @Override
    public String toString()
    {
        return "result:" + isResult() + ", sceneid:" + getSceneid();
    }

}
