/*
 * Carries the phone-information reply, command byte 0x74, as a JSON object behind one type byte.
 * toBytes serializes the whole object with the Expose-aware Gson from ProtocolCodec and packs it
 * with CMDByte. fromBytes takes byte 0 as the command, parses the rest into a scratch instance,
 * and copies every field back into this one, which it returns. Either constructor sets CMDByte
 * before any conversion, and the full constructor also fixes protoVer, which has no setter.
 */
package com.valrirex.protocol.app.cmd.server;

import com.google.gson.annotations.Expose;
import com.valrirex.protocol.app.cmd.ServerCommand;
import com.valrirex.protocol.common.ByteUtils;
import com.valrirex.protocol.common.ProtocolCodec;
import com.valrirex.protocol.logging.Log2;

/**
 * 手机信息请求返回参数
 *
 */
public class CMD74_ServerReturnParameter extends ServerCommand {
    /**
     * 0x74 is 116, inside the signed byte range, so unlike the commands at 0x80 and above it needs
     * no cast.
     */
    public static final byte Command = 0x74;

    /**
     * 应用id号
     */
    @Expose
    private int appid;
    /**
     * 国际化语言
     */
    @Expose
    private String locale;
    /**
     * 手机平台
     */
    @Expose
    private String platform;
    /**
     * 设备token
     */
    @Expose
    private String deviceToken;
    /**
     * 是否接收推送
     */
    @Expose
    private boolean enablePush;
    /**
     * 手机时间
     */
    @Expose
    private long phoneTime;
    /**
     * 客户端版本号
     */
    @Expose
    private String appVer;
    /**
     * 协议版本号
     */
    @Expose
    private String protoVer;
    /**
     * 图片服务器
     */
    @Expose
    private String imageServer;

    public String getImageServer() {
        return imageServer;
    }

    public void setImageServer(String imageServer) {
        this.imageServer = imageServer;
    }

    public String getProtoVer() {
        return protoVer;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public long getPhoneTime() {
        return phoneTime;
    }

    public void setPhoneTime(long phoneTime) {
        this.phoneTime = phoneTime;
    }

    public boolean isEnablePush() {
        return enablePush;
    }

    public void setEnablePush(boolean enablePush) {
        this.enablePush = enablePush;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    /**
     * Leaves every field at its Java default (0, null or false) until setters or fromBytes fill
     * it.
     */
    public CMD74_ServerReturnParameter() {
        CMDByte = Command;
    }

    /**
     * protoVer is not a parameter: this constructor always writes "2.0.0". imageServer is assigned
     * directly, which has the same effect as its setter.
     */
    public CMD74_ServerReturnParameter(int appid, String locale,
                                       String platform, String deviceToken, boolean enablePush,
                                       long phoneTime, String appVer, String imageServer) {
        CMDByte = Command;
        this.setAppid(appid);
        this.setLocale(locale);
        this.setPlatform(platform);
        this.setDeviceToken(deviceToken);
        this.setEnablePush(enablePush);
        this.setPhoneTime(phoneTime);
        this.setAppVer(appVer);
        this.protoVer = "2.0.0";
        this.imageServer = imageServer;
    }

    /**
     * With no argument, this overload replaces phoneTime with System.currentTimeMillis(), so any
     * value the constructor received is lost.
     */
    public void setPhoneTime() {
        phoneTime = System.currentTimeMillis();
    }

    @Override
    public final byte[] toBytes() {
        String jsonCommand = ProtocolCodec.getExposeGson().toJson(this);
        // The check keeps the message string from being built when debug logging is off.
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Generate JSON string is :\n"
                    + jsonCommand, Log2.LEVEL_DEBUG);
        }
        return ByteUtils.packTypeAndString(CMDByte, jsonCommand);
    }

    @Override
    public final ServerCommand fromBytes(byte[] body) {
        // A null body yields null rather than this. An empty array fails at body[0] with
        // ArrayIndexOutOfBoundsException.
        if (body == null) {
            return null;
        }
        // The type byte is taken from the data and replaces the one the constructor set. The rest,
        // from index 1 for length minus one bytes, is decoded with the platform default charset.
        CMDByte = body[0];
        String jsonCommand = new String(body, 1, body.length - 1);
        if (Log2.isLoggable(Log2.LEVEL_DEBUG)) {
            Log2.log(getClass().getName() + "Read JSON string is :\n"
                    + jsonCommand, Log2.LEVEL_DEBUG);
        }
        // Gson builds a separate instance, and each field is then copied so that the caller's
        // reference to this object sees the received values.
        CMD74_ServerReturnParameter serverReturn = ProtocolCodec
                .getExposeGson().fromJson(jsonCommand,
                        CMD74_ServerReturnParameter.class);
        this.setAppid(serverReturn.getAppid());
        this.setLocale(serverReturn.getLocale());
        this.setPlatform(serverReturn.getPlatform());
        this.setDeviceToken(serverReturn.getDeviceToken());
        this.setEnablePush(serverReturn.isEnablePush());
        this.setPhoneTime(serverReturn.getPhoneTime());
        this.setAppVer(serverReturn.getAppVer());
        // Assigned directly because there is no setter, so a received version overrides the
        // "2.0.0" set by the full constructor.
        this.protoVer = serverReturn.getProtoVer();
        this.setImageServer(serverReturn.getImageServer());
        return this;
    }

    @Override
    public String toString() {
        // Fields appear in a fixed order, e.g. "appid:3, locale:...", ending with imageServer and
        // no trailing separator.
        StringBuffer sb = new StringBuffer();
        sb.append("appid:").append(getAppid()).append(", ");
        sb.append("locale:").append(getLocale()).append(", ");
        sb.append("platform:").append(getPlatform()).append(", ");
        sb.append("deviceToken:").append(getDeviceToken()).append(", ");
        sb.append("enablePush:").append(isEnablePush()).append(", ");
        sb.append("phoneTime:").append(getPhoneTime()).append(", ");
        sb.append("appVer:").append(getAppVer()).append(", ");
        sb.append("protoVer:").append(getProtoVer()).append(", ");
        sb.append("imageServer:").append(getImageServer());
        return sb.toString();
    }
}
