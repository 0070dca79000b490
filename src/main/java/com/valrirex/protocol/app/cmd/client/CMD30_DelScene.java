/*
 * Encodes a scene-deletion command by serializing the command object itself. toBytes and fromBytes
 * both use the Gson from ProtocolCodec.getExposeGson(), with sceneid marked @Expose. fromBytes
 * parses into a temporary CMD30_DelScene whose sceneid is then copied onto this instance.
 * CMD3C_QuerySceneModeDevices reuses this encoding.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.logging.Log2;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;

public class CMD30_DelScene extends ClientCommand {

    public static final byte Command = 0x30;

    @Expose
    private String sceneid;

    public String getSceneid() {
        return sceneid;
    }

    public void setSceneid(String p_sceneid) {
        sceneid = p_sceneid;
    }

    public CMD30_DelScene() {
        CMDByte = Command;
    }

    public CMD30_DelScene(String p_sceneid) {
        CMDByte = Command;
        this.setSceneid(p_sceneid);
    }

    @Override
    public final byte[] toBytes() {
        String json = ProtocolCodec.getExposeGson().toJson(this);

        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Generate JSON string is :\n" + json, Log2.LEVEL_DEBUG);
        }

        return ByteUtils.packTypeAndString(CMDByte, json);
    }

    @Override
    public final ClientCommand fromBytes(byte[] p_bytes) {
        if (p_bytes == null)
            return null;
        CMDByte = p_bytes[0];
        String json = new String(p_bytes, 1, p_bytes.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Read JSON string is :\n" + json, Log2.LEVEL_DEBUG);
        }
        // Only sceneid is copied from the parsed temporary, so this object's CMDByte stays the
        // value read from byte 0.
        CMD30_DelScene info = ProtocolCodec.getExposeGson().fromJson(json, CMD30_DelScene.class);
        this.setSceneid(info.getSceneid());
        return this;
    }

    @Override
    public String toString() {
        return "sceneid:" + getSceneid();
    }

}
