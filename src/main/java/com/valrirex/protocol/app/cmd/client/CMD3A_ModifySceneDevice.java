/*
 * Reuses the scene-device encoding of CMD36_AddSceneDevice under command byte 0x3A; the inherited
 * final toBytes and fromBytes handle the payload.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.object.device.SceneDevice;
import com.valrirex.protocol.common.device.Device;

public class CMD3A_ModifySceneDevice extends CMD36_AddSceneDevice {

    public static final byte Command = 0x3A;

    public CMD3A_ModifySceneDevice() {
        super();
        // super() has already set 0x36, so CMDByte must be overwritten.
        CMDByte = Command;
    }

    public CMD3A_ModifySceneDevice(SceneDevice p_scenedev, Device p_ctrlinfo) {
        super();
        CMDByte = Command;
        this.setScenedev(p_scenedev);
        this.setCtrlinfo(p_ctrlinfo);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
