/*
 * Unchecked exception for failures while JS calls into native code. It carries an errCode from the
 * four constants (unknown, unsupported, invoke error, param error), the called function's name and
 * its raw string parameter, alongside the message and an optional cause.
 */
package com.tencent.smtt.bridge.core;

/**
 * js 调起 native 过程中出现的异常
 */
@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public final class BridgeException extends RuntimeException {

    /**
     * 未知的错误
     */
    public static final int UNKNOWN_ERROR = 0;
    /**
     * 不支持该 JSBDSFunction
     */
    public static final int UNSUPPORTED = 1;
    /**
     * 调用 JSBDSFunction 执行过程中出现的异常
     */
    public static final int INVOKE_ERROR = 2;
    /**
     * JSBDSFunction 参数解析异常
     */
    public static final int PARAM_ERROR = 3;

    /**
     * 错误码
     */
    public final int errCode;

    /**
     * 调用 JSBDSFunction 的名字
     */
    public final String funName;

    /**
     * 调用 JSBDSFunction 传递过来的参数
     */
    public final String param;

    public BridgeException(int errCode, String message, String funName, String param) {
        super(message);
        this.errCode = errCode;
        this.funName = funName;
        this.param = param;
    }

    // Same fields as the other constructor, but it also keeps the underlying throwable as the
    // cause.
    public BridgeException(int errCode, String message, Throwable cause, String funName, String param) {
        super(message, cause);
        this.errCode = errCode;
        this.funName = funName;
        this.param = param;
    }
}
