/*
 * Encodes the removal of one device from one scene by serializing the command object itself with
 * the Gson from ProtocolCodec.getExposeGson(); its devid and sceneid fields are marked @Expose.
 * fromBytes parses the text after byte 0 into a temporary CMD38_DelSceneDevice and copies both ids
 * onto this instance.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.logging.Log2;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;

public class CMD38_DelSceneDevice extends ClientCommand {

    public static final byte Command = 0x38;

    @Expose
    private String devid;

    @Expose
    private String sceneid;

    public String getDevid() {
        return devid;
    }

    public void setDevid(String p_devid) {
        devid = p_devid;
    }

    public String getSceneid() {
        return sceneid;
    }

    public void setSceneid(String p_sceneid) {
        sceneid = p_sceneid;
    }

    public CMD38_DelSceneDevice() {
        CMDByte = Command;
    }

    /**
     * Takes the scene id first and the device id second; swapping the arguments would store each
     * id in the other's field.
     */
    public CMD38_DelSceneDevice(String p_sceneid, String p_devid) {
        CMDByte = Command;
        this.setSceneid(p_sceneid);
        this.setDevid(p_devid);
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
        // Only the two ids are copied from the temporary object, so CMDByte keeps the value read
        // from byte 0. An empty payload makes Gson return null, and the next line then throws.
        CMD38_DelSceneDevice obj = ProtocolCodec.getExposeGson().fromJson(json,
                CMD38_DelSceneDevice.class);

        this.setSceneid(obj.getSceneid());
        this.setDevid(obj.getDevid());
        return this;
    }

    @Override
    public String toString() {
        return "sceneid:" + getSceneid() + ", " + "devid:" + getDevid();
    }

}
