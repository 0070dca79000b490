/*
 * Queries one device's status by id under command byte 0x06. toBytes wraps devid in a QueryDevice,
 * serializes it with the ProtocolCodec Gson and packs it after the command byte. fromBytes reads
 * bytes[0] as the command and the remaining bytes as that JSON. Both methods are final, so
 * CMD10_DelDevice reuses them unchanged.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.QueryDevice;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

public class CMD06_QueryDeviceStatus extends ClientCommand {
  /** 命令字节. */
  public static final byte Command = 0x06;

  private String devid;

  public String getDevid() {
    return devid;
  }

  public void setDevid(String devid) {
    this.devid = devid;
  }

  public CMD06_QueryDeviceStatus() {
    CMDByte = Command;
  }

  public CMD06_QueryDeviceStatus(String devid) {
    CMDByte = Command;
    setDevid(devid);
  }

  @Override
  public final byte[] toBytes() {
    Gson gson = ProtocolCodec.getGson();
    String jsonString = gson.toJson(new QueryDevice(getDevid()));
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

    // The remaining bytes are decoded with the platform default charset. A body holding only the
    // command byte gives an empty string, so fromJson returns null and reading obj.devid throws.
    String jsonStr = new String(bytes, 1, bytes.length - 1);
    if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
      Log2.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr, Log2.LEVEL_DEBUG);
    }
    QueryDevice obj = gson.fromJson(jsonStr, QueryDevice.class);
    setDevid(obj.devid);
    return this;
  }

  @Override
  public String toString() {
    return "devid:" + getDevid();
  }
}
