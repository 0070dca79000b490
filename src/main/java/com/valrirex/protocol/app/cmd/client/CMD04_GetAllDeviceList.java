/*
 * Represents the request for the full device list, command byte 0x04. Its body is that one byte,
 * and fromBytes reads bytes[0] back or returns null for a null array.
 */
package com.valrirex.protocol.app.cmd.client;

import com.valrirex.protocol.app.cmd.ClientCommand;

public class CMD04_GetAllDeviceList extends ClientCommand {
  /** 命令字节. */
  public static final byte Command = 0x04;

  public CMD04_GetAllDeviceList() {
    CMDByte = Command;
  }

  @Override
  public final byte[] toBytes() {
    byte[] array = {CMDByte};
    return array;
  }

  @Override
  public final ClientCommand fromBytes(byte[] bytes) {
    if (null == bytes) {
      return null;
    }
    CMDByte = bytes[0];
    return this;
  }

  @Override
  public String toString() {
    return "";
  }
}
