/*
 * Carries a SceneMode as the payload. toBytes turns the scene into JSON with the ProtocolCodec
 * Gson and packs it with the command byte. fromBytes parses the text after byte 0 into a fresh
 * SceneMode that replaces scene.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.logging.Log2;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.SceneMode;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;

public class CMD2E_AddScene extends ClientCommand {

    public static final byte Command = 0x2E;

    private SceneMode scene;

    public SceneMode getScene() {
        return scene;
    }

    public void setScene(SceneMode p_scene) {
        scene = p_scene;
    }

    public CMD2E_AddScene() {
        CMDByte = Command;
    }

    public CMD2E_AddScene(SceneMode p_scene) {
        CMDByte = Command;
        this.setScene(p_scene);
    }

    @Override
    public final byte[] toBytes() {
        // A null scene serializes as the JSON literal null, which fromBytes reads back as a null
        // scene.
        String json = ProtocolCodec.getGson().toJson(getScene());
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Generate JSON string is :\n" + json, Log2.LEVEL_DEBUG);
        }
        return ByteUtils.packTypeAndString(CMDByte, json);
    }

    @Override
    public final ClientCommand fromBytes(byte[] p_bytes) {
        if (p_bytes == null)
            return null;
        // The command byte is taken from the input unchecked, so decoding another command's bytes
        // keeps that other byte.
        CMDByte = p_bytes[0];
        String json = new String(p_bytes, 1, p_bytes.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Read JSON string is :\n" + json, Log2.LEVEL_DEBUG);
        }
        SceneMode scene = ProtocolCodec.getGson().fromJson(json, SceneMode.class);
        this.setScene(scene);
        return this;
    }

    @Override
    public String toString() {
        return "scene:" + getScene();
    }

}
