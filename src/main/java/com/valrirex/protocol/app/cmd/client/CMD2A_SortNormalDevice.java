/*
 * Sends an ordered list of NormalDevice objects as a JSON array. toBytes serializes the list with
 * the ProtocolCodec Gson and packs it with the command byte. fromBytes parses the text after byte
 * 0 back into a new list that replaces the current one.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.reflect.TypeToken;
import com.valrirex.protocol.logging.Log2;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.device.NormalDevice;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.ByteUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CMD2A_SortNormalDevice extends ClientCommand {

    public static final byte Command = 0x2A;

    private List<NormalDevice> devices;

    public List<NormalDevice> getDevices() {
        return devices;
    }

    public void setDevices(List<NormalDevice> p_devices) {
        devices = p_devices;
    }

    public CMD2A_SortNormalDevice() {
        CMDByte = Command;
        // Starts with an empty list, so toBytes writes [] rather than null when nothing is added.
        this.setDevices(new ArrayList<NormalDevice>());
    }

    public CMD2A_SortNormalDevice(List<NormalDevice> p_devices) {
        CMDByte = Command;
        this.setDevices(p_devices);
    }

    @Override
    public final byte[] toBytes() {
        // Gson writes the elements in list order, so the list's order is what the payload carries.
        String json = ProtocolCodec.getGson().toJson(getDevices());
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
        // The TypeToken keeps the List<NormalDevice> element type that erasure would lose, so Gson
        // builds NormalDevice elements instead of generic maps.
        Type type = new TypeToken<List<NormalDevice>>() {
        }.getType();
        this.setDevices((List<NormalDevice>) ProtocolCodec.getGson().fromJson(json, type));
        return this;
    }

    @Override
    public String toString() {
        return "devices:" + getDevices();
    }

}
