/*
 * Server reply with one user's information. encode writes the UserInfo itself as JSON after the
 * command byte, with no wrapper object. decode parses the bytes after byte 0 straight back into a
 * UserInfo. Passing a null array to decode returns null, and an empty array fails at data[0].
 */
package com.valrirex.protocol.app.cmd.server;

import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 查询用户信息返回结果，内容为UserInfo的JSON格式
 * 
 */
public class CMD17_ServerQueryUserResult extends ServerCommand {
  public static final byte Command = 23;

  public UserInfo getUserInfo() {
    return userInfo;
  }

  public void setUserInfo(UserInfo userInfo) {
    this.userInfo = userInfo;
  }

  public CMD17_ServerQueryUserResult() {
    this.CMDByte = Command;
  }
  
  public CMD17_ServerQueryUserResult(UserInfo userInfo) {
    this.CMDByte = Command;
    setUserInfo(userInfo);
  }
    
  @Override
  public final byte[] encode() {
    String content = ProtocolCodec.getGson().toJson(getUserInfo());
    // The check means the log string is built only when debug logging is on.
    if (Log2.isLoggable(Log2.LEVEL_DEBUG))
      Log2.log(getClass().getName() + "Generate JSON string is :\n" + content, Log2.LEVEL_DEBUG);
    return ByteUtils.packTypeAndString(CMDByte, content);
  }

  @Override
  public final ServerCommand decode(byte[] data) {
    if (data == null)
      return null;
    // Byte 0 is kept as received rather than compared with Command.
    CMDByte = data[0];
    String content = new String(data, 1, data.length - 1);
    if (Log2.isLoggable(Log2.LEVEL_DEBUG))
      Log2.log(getClass().getName() + "Read JSON string is :\n" + content, Log2.LEVEL_DEBUG);
    UserInfo info = ProtocolCodec.getGson().fromJson(content, UserInfo.class);
    setUserInfo(info);
    return this;
  }
  
  public String toString()
  {
	  return "userInfo" + getUserInfo();
  }

  private UserInfo userInfo;

}
