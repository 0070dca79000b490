package com.valrirex.protocol.app.cmd.client;

/**
 * Modifies a scene. Inherits the SceneMode JSON body of 0x2E; only the command byte differs.
 */
public class CMD32_ModifyScene extends CMD2E_AddScene {

    public static final byte Command = 0x32;

    public CMD32_ModifyScene() {
        CMDByte = Command;
    }
}
