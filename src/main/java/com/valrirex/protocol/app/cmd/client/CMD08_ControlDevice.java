/*
 * Sends a device control request under command byte 0x08, keeping all of its data in one
 * ControlDeviceInfo. toBytes first passes that object to ProtocolCodec.encodeControlDevice, then
 * serializes the whole object with the ProtocolCodec Gson and packs the JSON after the command
 * byte. fromBytes deserializes the remaining bytes straight into a new ControlDeviceInfo, which
 * replaces the one held.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.ControlDeviceInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.common.device.CommonDevice;
import com.valrirex.protocol.logging.Log2;

import java.io.IOException;

public class CMD08_ControlDevice extends ClientCommand {
  /** 命令字节. */
  public static final byte Command = 0x08;

  private ControlDeviceInfo ctrlinfo;

  public ControlDeviceInfo getCtrlinfo() {
    return ctrlinfo;
  }

  public void setCtrlinfo(ControlDeviceInfo ctrlinfo) {
    this.ctrlinfo = ctrlinfo;
  }

  /**
   * Delegates to ctrlinfo, so it throws NullPointerException while no ControlDeviceInfo is set, as
   * after the no-argument constructor.
   */
  public CommonDevice getDevice() throws IOException {
    return ctrlinfo.getDevice();
  }

  public CMD08_ControlDevice() {
    CMDByte = Command;
  }

  public CMD08_ControlDevice(ControlDeviceInfo ctrlinfo) {
    CMDByte = Command;
    setCtrlinfo(ctrlinfo);
  }

  /**
   * Wraps the device in a ControlDeviceInfo, passing null as its second argument.
   */
  public CMD08_ControlDevice(CommonDevice device) throws IOException {
    CMDByte = Command;
    setCtrlinfo(new ControlDeviceInfo(device, null));
  }

  @Override
  public final byte[] toBytes() throws IOException {
    Gson gson = ProtocolCodec.getGson();
    // The return value is ignored. The call comes before toJson, so the JSON is built only after
    // it has run.
    ProtocolCodec.encodeControlDevice(getCtrlinfo());
    String jsonString = gson.toJson(getCtrlinfo());
    if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
      Log2.log(this.getClass().getName() + "Generate JSON string is :\n" + jsonString, Log2.LEVEL_DEBUG);
    }
    return ByteUtils.packTypeAndString(CMDByte, jsonString);
  }

  @Override
  public final ClientCommand fromBytes(byte[] bytes) throws IOException {
    if (null == bytes) {
      return null;
    }
    CMDByte = bytes[0];
    Gson gson = ProtocolCodec.getGson();

    String jsonStr = new String(bytes, 1, bytes.length - 1);
    if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
      Log2.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr, Log2.LEVEL_DEBUG);
    }
    ControlDeviceInfo obj = gson.fromJson(jsonStr, ControlDeviceInfo.class);
    setCtrlinfo(obj);
    return this;
  }

  @Override
  public String toString() {
    return "ctrlinfo:" + getCtrlinfo();
  }
}
