/*
 * Registers an account with username, password, phone and email under command byte 0x0A. Unlike
 * the other commands it serializes itself: toBytes hands this object to the expose-aware Gson from
 * ProtocolCodec. fromBytes parses the JSON that follows the command byte into a temporary
 * CMD0A_Register and copies its four fields into this one. Debug logs show a placeholder instead
 * of the JSON, and toString masks the password.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 注册命令.
 */
@Deprecated
public class CMD0A_Register extends ClientCommand {
  /** 命令字节. */
  public static final byte Command = 0x0A;

  @Expose
  private String email;
  @Expose
  private String phone;
  @Expose
  private String password;
  @Expose
  private String username;

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public CMD0A_Register() {
    CMDByte = Command;
  }

  public CMD0A_Register(String username, String password, String phone, String email) {
    CMDByte = Command;
    setUsername(username);
    setPassword(password);
    setPhone(phone);
    setEmail(email);
  }

  @Override
  public final byte[] toBytes() {
    Gson gson = ProtocolCodec.getExposeGson();
    String jsonString = gson.toJson(this);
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
    Gson gson = ProtocolCodec.getExposeGson();

    String jsonStr = new String(bytes, 1, bytes.length - 1);
    if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
      // JSON 含密码，不写入日志
      Log2.log(this.getClass().getName() + "Read JSON string is :\n" + "<redacted>", Log2.LEVEL_DEBUG);
    }
    // Gson builds a separate instance here. Its values are copied field by field, so the object
    // returned stays this one, including the command byte read above.
    CMD0A_Register obj = gson.fromJson(jsonStr, CMD0A_Register.class);
    setUsername(obj.getUsername());
    setPassword(obj.getPassword());
    setPhone(obj.getPhone());
    setEmail(obj.getEmail());
    return this;
  }

  @Override
  public String toString() {
    String strFormat = "username:%s, password:%s, phone:%s, email:%s";
    // A null password prints as null and any other as ***, for example username:a, password:***,
    // phone:null, email:null.
    return String.format(strFormat, getUsername(), getPassword() == null ? null : "***", getPhone(), getEmail());
  }
}
