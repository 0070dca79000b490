/*
 * Carries a MAC and a city name from the client to the server as a command byte followed by JSON.
 * encode serializes this object's @Expose fields to JSON and packs the text behind CMDByte. decode
 * reads byte 0 back into CMDByte, parses the rest into a temporary instance, copies mac and city
 * into this one and returns it. Both methods are final, so the subclass that changes only the
 * command byte uses them unchanged.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 设置当前城市
 *
 */
public class CMD99_SetCity extends ClientCommand {
  /**
   * -103 is the signed form of byte 0x99 (153 - 256).
   */
  public static final byte Command = -103;

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getMac() {
    return mac;
  }

  public void setMac(String mac) {
    this.mac = mac;
  }

  public CMD99_SetCity() {
    this.CMDByte = Command;
  }
  
  public CMD99_SetCity(String mac, String city) {
    this.CMDByte = Command;
    setMac(mac);
    setCity(city);
  }
  
  @Override
  public final byte[] encode() {
    String content = ProtocolCodec.getExposeGson().toJson(this);
    if (Log2.isLoggable(Log2.LEVEL_DEBUG))
      Log2.log(getClass().getName() + "Generate JSON string is :\n" + content, Log2.LEVEL_DEBUG);
    return ByteUtils.packTypeAndString(CMDByte, content);
  }

  @Override
  public final ClientCommand decode(byte[] data) {
    // A null array gives null rather than this; an empty array fails at data[0] with
    // ArrayIndexOutOfBoundsException.
    if (data == null)
      return null;
    CMDByte = data[0];
    String content = new String(data, 1, data.length - 1);
    if (Log2.isLoggable(Log2.LEVEL_DEBUG))
      Log2.log(getClass().getName() + "Read JSON string is :\n" + content, Log2.LEVEL_DEBUG);
    CMD99_SetCity cmd = ProtocolCodec.getExposeGson().fromJson(content,
        CMD99_SetCity.class);
    setMac(cmd.getMac());
    setCity(cmd.getCity());
    return this;
  }
  
  public String toString() {
    return "mac:" + getMac() + ", city:" + getCity();
  }
  
  @Expose
  private String city;
  @Expose
  private String mac;
  
}
