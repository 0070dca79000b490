/*
 * Carries the server's reply to an add-scene request: a success flag and the scene concerned.
 * encode wraps both in a SceneModeResult, serializes it with the shared Gson and packs the JSON
 * after the command byte with ByteUtils.packTypeAndString. decode reads the first byte into
 * CMDByte, parses the remainder into a SceneModeResult and copies its result and scene fields. The
 * modify-scene reply reuses this logic with another command byte.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.SceneMode;
import com.valrirex.protocol.app.object.other.SceneModeResult;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

public class CMD2F_ServerAddSceneResult extends ServerCommand
{

    public static final byte Command = 0x2F;
    private SceneMode scene;
    private boolean result;

    public SceneMode getScene()
    {
        return scene;
    }

    public void setScene(SceneMode scene)
    {
        this.scene = scene;
    }

    public boolean isResult()
    {
        return result;
    }

    public void setResult(boolean result)
    {
        this.result = result;
    }

    public CMD2F_ServerAddSceneResult()
    {
        CMDByte = Command;
    }

    /**
     * Builds a reply ready to encode; the no-argument form leaves scene null and result false for
     * decode to fill.
     */
    public CMD2F_ServerAddSceneResult(boolean r, SceneMode scene)
    {
        this.CMDByte = Command;
        this.setResult(r);
        this.setScene(scene);
    }

    @Override
    public final byte[] encode()
    {
        byte[] bResult;
        String sData = "";
        Gson gson = ProtocolCodec.getGson();
        SceneModeResult result = new SceneModeResult(isResult(), getScene());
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
        if (byteInputStream == null) {
            return null;
        }
        // An empty array throws here. A frame holding only the command byte leaves an empty JSON
        // string, for which Gson returns null, and the field copy below then throws
        // NullPointerException.
        CMDByte = byteInputStream[0];
        sData = new String(byteInputStream, 1, byteInputStream.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG))
        {
            Log2.log(this.getClass().getName() + "Read JSON string is :\n" + sData, Log2.LEVEL_DEBUG);
        }
        Gson gson = ProtocolCodec.getGson();
        SceneModeResult result = gson.fromJson(sData, SceneModeResult.class);
        this.setResult(result.result);
        this.setScene(result.scene);
        return this;
    }

    @Override
    public String toString()
    {
        return "result:" + this.isResult() + ", scene:" + this.getScene();
    }

}
