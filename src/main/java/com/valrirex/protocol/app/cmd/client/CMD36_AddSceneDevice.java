/*
 * Encodes a command that ties a SceneDevice to the Device used to control it. toBytes wraps both
 * in a SceneDeviceInfo, serializes it with the ProtocolCodec Gson and packs the JSON with the
 * command byte. fromBytes takes byte 0 as the command, parses the rest into a SceneDeviceInfo and
 * copies both parts back. CMD3A_ModifySceneDevice inherits this encoding through the final codec
 * methods.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.logging.Log2;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.SceneDeviceInfo;
import com.valrirex.protocol.app.object.device.SceneDevice;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.device.Device;

public class CMD36_AddSceneDevice extends ClientCommand {

    public static final byte Command = 0x36;

    private Device ctrlinfo;
    private SceneDevice scenedev;

    public Device getCtrlinfo() {
        return ctrlinfo;
    }

    public void setCtrlinfo(Device p_ctrlinfo) {
        ctrlinfo = p_ctrlinfo;
    }

    public SceneDevice getScenedev() {
        return scenedev;
    }

    public void setScenedev(SceneDevice p_scenedev) {
        scenedev = p_scenedev;
    }

    public CMD36_AddSceneDevice() {
        CMDByte = Command;
    }

    /**
     * Arguments come scene device first, then control device, the reverse of the field order.
     */
    public CMD36_AddSceneDevice(SceneDevice p_scenedev, Device p_ctrlinfo) {
        CMDByte = Command;
        this.setScenedev(p_scenedev);
        this.setCtrlinfo(p_ctrlinfo);
    }

    @Override
    public final byte[] toBytes() {

        String jsonString = ProtocolCodec.getGson().toJson(new SceneDeviceInfo(getScenedev(),
                getCtrlinfo()));

        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Generate JSON string is :\n" + jsonString,
                    Log2.LEVEL_DEBUG);
        }
        return ByteUtils.packTypeAndString(CMDByte, jsonString);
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
        // An empty payload makes Gson return null, so the getScenedev call below throws
        // NullPointerException.
        SceneDeviceInfo info = ProtocolCodec.getGson().fromJson(json, SceneDeviceInfo.class);
        this.setScenedev(info.getScenedev());
        this.setCtrlinfo(info.getCtrlinfo());
        return this;
    }

    @Override
    public String toString() {
        // Lists scenedev before ctrlinfo, matching the constructor's argument order.
        return "scenedev:" + getScenedev() + ", " + "ctrlinfo:" + getCtrlinfo();
    }

}
