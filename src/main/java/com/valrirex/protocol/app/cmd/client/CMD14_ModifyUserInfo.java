/*
 * Sends a user-info change under command byte 0x14 as a modify type plus the old and new UserInfo.
 * toBytes wraps the three values in a CMD14_Object and packs its JSON from the ProtocolCodec Gson
 * after the command byte. fromBytes reads bytes[0] as the command, parses the remainder back into
 * a CMD14_Object and copies the three values into this command. The JSON, including both UserInfo
 * objects, is logged in full at debug level.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.app.object.other.CMD14_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 修改用户信息.
 */
public class CMD14_ModifyUserInfo extends ClientCommand {
  /** 命令字节. */
  public static final byte Command = 0x14;

  /**
   * Integer code for the kind of change. Nothing here checks it, so any int is sent as given.
   */
  private int modifyType;
  private UserInfo oldValue;
  private UserInfo value;

  public UserInfo getValue() {
    return value;
  }

  public void setValue(UserInfo value) {
    this.value = value;
  }

  public UserInfo getOldValue() {
    return oldValue;
  }

  public void setOldValue(UserInfo oldValue) {
    this.oldValue = oldValue;
  }

  public int getModifyType() {
    return modifyType;
  }

  public void setModifyType(int modifyType) {
    this.modifyType = modifyType;
  }

  public CMD14_ModifyUserInfo() {
    CMDByte = Command;
  }

  public CMD14_ModifyUserInfo(int modifyType, UserInfo oldValue, UserInfo value) {
    CMDByte = Command;
    setModifyType(modifyType);
    setOldValue(oldValue);
    setValue(value);
  }

  @Override
  public final byte[] toBytes() {
    Gson gson = ProtocolCodec.getGson();
    String jsonString = gson.toJson(new CMD14_Object(getModifyType(), getOldValue(), getValue()));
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

    // The bytes after the command byte are the JSON, decoded with the platform default charset. A
    // body of just the command byte parses to null, and the copies below then throw
    // NullPointerException.
    String jsonStr = new String(bytes, 1, bytes.length - 1);
    if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
      Log2.log(this.getClass().getName() + "Read JSON string is :\n" + jsonStr, Log2.LEVEL_DEBUG);
    }
    CMD14_Object obj = gson.fromJson(jsonStr, CMD14_Object.class);
    setModifyType(obj.modifyType);
    setOldValue(obj.oldValue);
    setValue(obj.value);
    return this;
  }

  @Override
  public String toString() {
    // Uses UserInfo's own toString for both values; a null value prints as null.
    return "modifyType:" + getModifyType() + ", oldValue:" + getOldValue() + ", value:" + getValue();
  }
}
