/*
 * Carries a login request as JSON after command byte 0x02, in one of two forms: username and
 * password, or an SNS id and type. Both forms also carry an hour offset and an app id. toBytes
 * copies the fields into a CMD02_Object, serializes it with the shared Gson from ProtocolCodec and
 * packs it behind the command byte. fromBytes reverses this, reading bytes[0] as the command and
 * the remaining bytes as JSON. Debug logging writes a placeholder instead of the JSON, and
 * getSystemOffset gives the local offset a caller can pass to either constructor.
 */
package com.valrirex.protocol.app.cmd.client;

import com.google.gson.Gson;
import com.valrirex.protocol.app.cmd.ClientCommand;
import com.valrirex.protocol.app.object.other.CMD02_Object;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CMD02_Login extends ClientCommand {
  /** 命令字节. */
  public static final byte Command = 0x02;

  private String username;
  private String password;
  /**
   * Offset from UTC in hours, and it may be fractional: a +5:30 zone gives 5.5.
   */
  private double offset;
  private int appid;
  private String snsId;
  private int snsType;

  public int getSnsType() {
    return snsType;
  }

  public void setSnsType(int snsType) {
    this.snsType = snsType;
  }

  public String getSnsId() {
    return snsId;
  }

  public void setSnsId(String snsId) {
    this.snsId = snsId;
  }

  public CMD02_Login() {
    CMDByte = Command;
  }

  /**
   * Java picks this overload when the second argument is a String; the SNS fields get null and -1.
   */
  public CMD02_Login(String username, String password, double offset, int appid) {
    CMDByte = Command;
    setUsername(username);
    setPassword(password);
    setOffset(offset);
    setAppid(appid);
    setSnsId(null);
    setSnsType(-1);
  }

  /**
   * Java picks this overload when the second argument is an int; username and password stay null.
   */
  public CMD02_Login(String snsId, int snsType, double offset, int appid) {
    CMDByte = Command;
    setUsername(null);
    setPassword(null);
    setOffset(offset);
    setAppid(appid);
    setSnsType(snsType);
    setSnsId(snsId);
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public double getOffset() {
    return offset;
  }

  public void setOffset(double offset) {
    this.offset = offset;
  }

  public int getAppid() {
    return appid;
  }

  public void setAppid(int appid) {
    this.appid = appid;
  }

  @Override
  public final byte[] toBytes() {
    Gson gson = ProtocolCodec.getGson();
    String jsonString = gson.toJson(new CMD02_Object(getUsername(), getPassword(), getOffset(), getAppid(), getSnsId(),
        getSnsType()));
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
    Gson gson = ProtocolCodec.getGson();

    // Everything after the command byte is decoded as JSON with the platform default charset. A
    // one-byte body gives an empty string, for which Gson returns null, so the field copies below
    // throw NullPointerException.
    String jsonStr = new String(bytes, 1, bytes.length - 1);
    if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
      // JSON 含密码，不写入日志
      Log2.log(this.getClass().getName() + "Read JSON string is :\n" + "<redacted>", Log2.LEVEL_DEBUG);
    }
    CMD02_Object obj = gson.fromJson(jsonStr, CMD02_Object.class);
    setUsername(obj.name);
    setPassword(obj.pass);
    setOffset(obj.offset);
    setAppid(obj.appid);
    setSnsId(obj.snsId);
    setSnsType(obj.snsType);
    return this;
  }

  public static double getSystemOffset() {
    // getRawOffset is in milliseconds, so dividing by 3600 and then by 1000 gives hours:
    // 28,800,000 ms becomes 8.0 and 19,800,000 ms becomes 5.5.
    double inOffset = (double) TimeZone.getDefault().getRawOffset() * 1.0 / 3600 / 1000;
    // The DST saving is added only while the current instant falls in daylight time; a 3,600,000
    // ms saving adds 1.0 more.
    if (TimeZone.getDefault().inDaylightTime(new Date())) {
      inOffset += (double) Calendar.getInstance().getTimeZone().getDSTSavings() * 1.0 / 3600 / 1000;
    }
    return inOffset;
  }

  @Override
  public String toString() {
    return "username:" + getUsername() + ", " + "password:" + getPassword() + ", " + "offset:" + getOffset() + ", "
        + "appid:" + getAppid() + ", " + "snsId:" + getSnsId() + ", " + "snsType:" + getSnsType();
  }
}
