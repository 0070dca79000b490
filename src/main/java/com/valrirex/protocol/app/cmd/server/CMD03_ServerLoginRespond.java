/*
 * Server reply carrying a success flag and user information. encode wraps result and info in a
 * UserInfoOperationResult and sends its JSON after the command byte. decode parses that wrapper
 * and copies both fields into this instance. encode and decode are final, so the register and
 * modify-user subclasses share this exact body and differ only in byte 0.
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.app.object.other.UserInfoOperationResult;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 登录验证结果<br>
 * 其中boolean result标识了是否验证成功，UserInfo info为用户信息<br>
 * 内容以UserInfoOperationResult的JSON格式编码
 */
public class CMD03_ServerLoginRespond extends ServerCommand {

  public UserInfo getInfo() {
    return info;
  }

  public void setInfo(UserInfo info) {
    this.info = info;
  }

  public boolean isResult() {
    return result;
  }

  public void setResult(boolean result) {
    this.result = result;
  }

  public CMD03_ServerLoginRespond() {
    this.CMDByte = Command;
  }
  
  public CMD03_ServerLoginRespond(boolean result, UserInfo info) {
    this.CMDByte = Command;
    setResult(result);
    setInfo(info);
  }
    
  public static final byte Command = 3;

  @Override
  public final byte[] encode() {
    String content = ProtocolCodec.getGson().toJson(new UserInfoOperationResult(isResult(),
        getInfo()));
    if (Log2.isLoggable(Log2.LEVEL_DEBUG))
      Log2.log(getClass().getName() + "Generate JSON string is :\n"
          + content, Log2.LEVEL_DEBUG);
    return ByteUtils.packTypeAndString(CMDByte, content);
  }

  @Override
  public final ServerCommand decode(byte[] data) {
    if (data == null)
      return null;
    // The command byte is taken from the data, not checked against Command, so this instance
    // reports whatever byte arrived.
    CMDByte = data[0];
    String content = new String(data, 1, data.length - 1);
    if (Log2.isLoggable(Log2.LEVEL_DEBUG))
      Log2.log(getClass().getName() + "Read JSON string is :\n" + content,
          Log2.LEVEL_DEBUG);
    UserInfoOperationResult objResult = ProtocolCodec.getGson().fromJson(content,
        UserInfoOperationResult.class);
    setInfo(objResult.info);
    setResult(objResult.result);
    return this;
  }
  
  public String toString() {
    return "result:" + isResult() + ", info:" + getInfo();
  }

  private UserInfo info;
  /**
   * Stays false until the constructor, setResult or decode sets it.
   */
  private boolean result;
  
};
