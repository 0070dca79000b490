/*
 * Checked exception that carries a numeric error code beside its message; the code is final and
 * fixed at construction.
 */
package com.valrirex.protocol.exception;

/**
 * 命令解析/组装异常，code为错误码（见ErrorCode）
 */
public class CommandException extends Exception {

    private static final long serialVersionUID = 1L;

    /** 错误码 */
    private final int code;

    public CommandException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
