/*
 * Deletes a device by id. It inherits the final JSON encoding of CMD06_QueryDeviceStatus and
 * differs only in its command byte, 0x10.
 */
package com.valrirex.protocol.app.cmd.client;

public class CMD10_DelDevice extends CMD06_QueryDeviceStatus {
  /** 命令字节. */
  public static final byte Command = 0x10;

  public CMD10_DelDevice() {
    CMDByte = Command;
  }

  public CMD10_DelDevice(String devid) {
    CMDByte = Command;
    setDevid(devid);
  }

  @Override
  public String toString() {
    return super.toString();
  }
}
