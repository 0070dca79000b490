/*
 * Adds a slave device under command byte 0x0E, described by password, sn, pid, name, place, a
 * numeric type and an attach string. toBytes copies these into an AddSlaveDevice and packs its
 * JSON from the ProtocolCodec Gson after the command byte. fromBytes reads bytes[0] as the
 * command, parses the remainder into an AddSlaveDevice and copies each field back; the JSON's pass
 * becomes password. Debug logs show a placeholder instead of the JSON.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.AddSlaveDevice;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

public class CMD0E_AddSlaveDevice extends ClientCommand {
  /** 命令字节. */
  public static final byte Command = 0x0E;

  private String name;
  private String password;
  private String pid;
  private String place;
  private String sn;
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

  public String getPid() {
    return pid;
  }

  public void setPid(String pid) {
    this.pid = pid;
  }

  public String getSn() {
    return sn;
  }

  public void setSn(String sn) {
    this.sn = sn;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public CMD0E_AddSlaveDevice() {
    CMDByte = Command;
  }

  /**
   * Leaves type at its default of 0 and attach at null. It sets the fields itself rather than
   * delegating to the seven-argument constructor.
   */
  public CMD0E_AddSlaveDevice(String password, String sn, String pid, String name, String place) {
    CMDByte = Command;
    setPassword(password);
    setSn(sn);
    setPid(pid);
    setName(name);
    setPlace(place);
  }

  /**
   * Full form. Its argument order (password, sn, pid, name, place, type, attach) is the order
   * toBytes passes to AddSlaveDevice.
   */
  public CMD0E_AddSlaveDevice(String password, String sn, String pid, String name, String place, int type,
      String attach) {
    CMDByte = Command;
    setPassword(password);
    setSn(sn);
    setPid(pid);
    setName(name);
    setPlace(place);
    setType(type);
    setAttach(attach);
  }

  @Override
  public final byte[] toBytes() {
    Gson gson = ProtocolCodec.getGson();
    String jsonString = gson.toJson(new AddSlaveDevice(getPassword(), getSn(), getPid(), getName(), getPlace(),
        getType(), getAttach()));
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

    // The bytes after the command byte are decoded with the platform default charset. A one-byte
    // body leaves an empty string, so fromJson returns null and the copies below throw
    // NullPointerException.
    String jsonStr = new String(bytes, 1, bytes.length - 1);
    if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
      // JSON 含密码，不写入日志
      Log2.log(this.getClass().getName() + "Read JSON string is :\n" + "<redacted>", Log2.LEVEL_DEBUG);
    }
    // Every field of this command is overwritten from the parsed object, so no earlier value
    // survives a call.
    AddSlaveDevice obj = gson.fromJson(jsonStr, AddSlaveDevice.class);
    setName(obj.name);
    setPassword(obj.pass);
    setPid(obj.pid);
    setPlace(obj.place);
    setSn(obj.sn);
    setType(obj.type);
    setAttach(obj.attach);
    return this;

  }

  @Override
  public String toString() {
    return "name:" + getName() + ", password:" + getPassword() + ", " + "pid:" + getPid() + ", place:" + getPlace()
        + ", sn:" + getSn() + ", type:" + getType() + ", attach:" + getAttach();
  }
}
