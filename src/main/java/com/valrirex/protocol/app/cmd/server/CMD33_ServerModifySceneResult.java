/*
 * Server reply to a modify-scene request; it inherits the add-scene reply's fields and final
 * encode/decode, differing on the wire only in the command byte 0x33.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.object.SceneMode;

public class CMD33_ServerModifySceneResult extends CMD2F_ServerAddSceneResult
{

    public static final byte Command = 0x33;

    public CMD33_ServerModifySceneResult()
    {
        CMDByte = Command;
    }

    public CMD33_ServerModifySceneResult(boolean r, SceneMode scene)
    {
        this.CMDByte = Command;
        this.setResult(r);
        this.setScene(scene);
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

}
