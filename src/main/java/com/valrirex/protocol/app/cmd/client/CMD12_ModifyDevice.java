/*
 * Sends a devid together with a name and place under command byte 0x12. toBytes copies the three
 * fields into a ModifyDevice and packs its JSON from the ProtocolCodec Gson after the command
 * byte. fromBytes reads bytes[0] as the command and copies the three fields back from the parsed
 * remainder. Unlike the login and add-device commands, this one writes its JSON to the debug log
 * in full.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.ModifyDevice;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

public class CMD12_ModifyDevice extends ClientCommand {
  /** 命令字节. */
  public static final byte Command = 0x12;

  private String devid;
  private String name;
  private String place;

  public String getPlace() {
    return place;
  }

  public void setPlace(String place) {
    this.place = place;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDevid() {
    return devid;
  }

  public void setDevid(String devid) {
    this.devid = devid;
  }

  public CMD12_ModifyDevice() {
    CMDByte = Command;
  }

  public CMD12_ModifyDevice(String devid, String name, String place) {
    CMDByte = Command;
    setDevid(devid);
    setName(name);
    setPlace(place);
  }

  @Override
  public final byte[] toBytes() {
    Gson gson = ProtocolCodec.getGson();
    String jsonString = gson.toJson(new ModifyDevice(getDevid(), getName(), getPlace()));
    if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
      Log2.log(this.getClass().getName() + "Generate JSON string is :\n" + jsonString, Log2.LEVEL_DEBUG);
    }
    return ByteUtils.packTypeAndString(CMDByte, jsonString);
  }

  @Override
  public final ClientCommand fromBytes(byte[] bytes) {
    if (null == bytes) {
      return null;
    }
    CMDByte = bytes[0];
    Gson gson = ProtocolCodec.getGson();

    // The bytes after the command byte are decoded with the platform default charset. If nothing
    // follows that byte, fromJson gets an empty string and returns null, so reading obj.devid
    // throws NullPointerException.
    String jsonStr = new String(bytes, 1, bytes.length - 1);
    if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
      Log2.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr, Log2.LEVEL_DEBUG);
    }
    ModifyDevice obj = gson.fromJson(jsonStr, ModifyDevice.class);
    setDevid(obj.devid);
    setName(obj.name);
    setPlace(obj.place);
    return this;
  }

  @Override
  public String toString() {
    return "devid:" + getDevid() + ", name:" + getName() + ", place:" + getPlace();
  }
}
