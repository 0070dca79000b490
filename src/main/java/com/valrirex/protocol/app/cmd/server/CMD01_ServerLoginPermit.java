/*
 * Server reply that hands the client a login key. encode wraps the key in a LoginKey object and
 * sends that object's JSON after the command byte. decode reverses this, reading byte 0 as the
 * command and taking the key field from the parsed LoginKey. This class is never serialized
 * directly; only the wrapper is.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.other.LoginKey;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 服务器允许登录，下发登录密钥key，内容以LoginKey的JSON格式编码
 */
public class CMD01_ServerLoginPermit extends ServerCommand {
  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }
  
  public CMD01_ServerLoginPermit() {
    this.CMDByte = Command;
  }
  
  public CMD01_ServerLoginPermit(String key) {
    this.CMDByte = Command;
    setKey(key);
  }
  
  public static final byte Command = 1;

  @Override
  public final byte[] encode() {
    LoginKey passObject = new LoginKey(getKey());
    String content = ProtocolCodec.getGson().toJson(passObject);
    // The isLoggable check skips building the log string when debug output is off.
    if (Log2.isLoggable(Log2.LEVEL_DEBUG))
      Log2.log(getClass().getName() + "Generate JSON string is :\n"
          + content, Log2.LEVEL_DEBUG);
    return ByteUtils.packTypeAndString(CMDByte, content);
  }

  @Override
  public final ServerCommand decode(byte[] data) {
    if (data == null)
      return null;
    CMDByte = data[0];
    String content = new String(data, 1, data.length - 1);
    if (Log2.isLoggable(Log2.LEVEL_DEBUG))
      Log2.log(getClass().getName() + "Read JSON string is :\n" + content,
          Log2.LEVEL_DEBUG);
      
    setKey(ProtocolCodec.getGson().fromJson(content,
        LoginKey.class).key);
    return this;
  }
  
  public String toString() {
    return "key:" + getKey();
  }

  private String key;
  
}
