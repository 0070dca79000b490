/*
 * Maps numeric error codes to fixed English messages for -1 to -4; any other code, for example 7,
 * falls to the default branch and gives "Unknown error: 7".
 */
package com.valrirex.protocol.exception;

/**
 * 错误码及其描述
 */
public final class ErrorCode {

    /**
     * @param code 错误码：-1 非法数据包，-2 未知命令，-3 字段长度不符，-4 数据体过短
     * @return 错误描述
     */
    public static String getErrMsg(int code) {
        switch (code) {
            case -1:
                return "Invalid packet";
            case -2:
                return "Unknown command";
            case -3:
                return "Field length mismatch";
            case -4:
                return "Body too short";
            default:
                return "Unknown error: " + code;
        }
    }
}
