/*
 * Carries the server's answer to a scene-list query as a bare JSON array of SceneMode, with no
 * wrapper or result flag. encode serializes the list with the shared Gson and packs it after the
 * command byte. decode reads the first byte as CMDByte and rebuilds the list from the remaining
 * bytes through a TypeToken.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.SceneMode;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.util.ArrayList;
import java.util.List;

public class CMD35_ServerQuerySceneListResult extends ServerCommand
{

    public static final byte Command = 0x35;
    private List<SceneMode> sceneList;

    public List<SceneMode> getSceneList()
    {
        return sceneList;
    }

    public void setSceneList(List<SceneMode> sceneList)
    {
        this.sceneList = sceneList;
    }

    public CMD35_ServerQuerySceneListResult()
    {
        CMDByte = Command;
        // The default list is empty, so a fresh instance encodes as [] instead of null.
        this.setSceneList(new ArrayList<SceneMode>());
    }

    public CMD35_ServerQuerySceneListResult(List<SceneMode> list)
    {
        this.CMDByte = Command;        
        this.setSceneList(list);
    }

    @Override
    public final byte[] encode()
    {
        byte[] bResult;
        String sData = "";
        Gson gson = ProtocolCodec.getGson();        

        sData = gson.toJson(getSceneList());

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
        Gson gson = ProtocolCodec.getGson();
        // The TypeToken keeps the element type, so Gson builds SceneMode objects rather than maps.
        // Whatever list Gson returns replaces the current one, and a JSON null leaves it null.
        this.setSceneList((List<SceneMode>) gson.fromJson(sData, new TypeToken<List<SceneMode>>()
        {
        }.getType()));
        return this;
    }

    @Override
    public String toString()
    {
        return "sceneList:" + getSceneList();
    }

}
