/*
 * Adds a master device under command byte 0x0C, described by MAC, password, name, place, a numeric
 * type and an optional attach string. toBytes copies the fields into an AddMasterDevice and packs
 * its JSON from the ProtocolCodec Gson after the command byte. fromBytes reads bytes[0] as the
 * command, parses the rest into an AddMasterDevice and copies it back, mapping pass to password
 * and deviceType to type. Debug logs show a placeholder instead of the JSON.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.AddMasterDevice;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

public class CMD0C_AddMasterDevice extends ClientCommand {
  /** 命令字节. */
  public static final byte Command = 0x0C;

  private String mac;
  private String password;
  private String name;
  private String place;
  /**
   * Sent as deviceType in the JSON; it stays 0 after the no-argument constructor until set.
   */
  private int type;
  private String attach;

  public String getAttach() {
    return attach;
  }

  public void setAttach(String attach) {
    this.attach = attach;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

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

  public String getMac() {
    return mac;
  }

  public void setMac(String mac) {
    this.mac = mac;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public CMD0C_AddMasterDevice() {
    CMDByte = Command;
  }

  /**
   * Takes password before mac and delegates to the six-argument constructor with a null attach.
   */
  public CMD0C_AddMasterDevice(String password, String mac, String name, String place, int type) {
    this(password, mac, name, place, type, null);
  }

  public CMD0C_AddMasterDevice(String password, String mac, String name, String place, int type, String attach) {
    CMDByte = Command;
    setPassword(password);
    setMac(mac);
    setName(name);
    setPlace(place);
    setType(type);
    setAttach(attach);
  }

  @Override
  public final byte[] toBytes() {
    Gson gson = ProtocolCodec.getGson();
    // The arguments follow the six-argument constructor's order: password, mac, name, place, type,
    // attach.
    String jsonString = gson.toJson(
        new AddMasterDevice(getPassword(), getMac(), getName(), getPlace(), getType(), getAttach()));
    if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
      // JSON 含密码，不写入日志
      Log2.log(this.getClass().getName() + "Generate JSON string is :\n" + "<redacted>", Log2.LEVEL_DEBUG);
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

    // The JSON starts after the command byte and is decoded with the platform default charset. An
    // empty remainder makes fromJson return null, so the copies below throw NullPointerException.
    String jsonStr = new String(bytes, 1, bytes.length - 1);
    if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
      // JSON 含密码，不写入日志
      Log2.log(this.getClass().getName() + "Read JSON string is :\n" + "<redacted>", Log2.LEVEL_DEBUG);
    }
    // Every field of this command is overwritten from the parsed object, so no earlier value
    // survives a call.
    AddMasterDevice obj = gson.fromJson(jsonStr, AddMasterDevice.class);
    setName(obj.name);
    setMac(obj.mac);
    setPassword(obj.pass);
    setPlace(obj.place);
    setType(obj.deviceType);
    setAttach(obj.attach);
    return this;
  }

  @Override
  public String toString() {
    return "mac:" + getMac() + ", password:" + getPassword() + ", " + "name:" + getName() + ", place:" + getPlace()
        + ", deviceType:" + getType() + ", attach:" + getAttach();
  }

}
