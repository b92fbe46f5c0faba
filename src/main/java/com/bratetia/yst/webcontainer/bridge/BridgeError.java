/*
 * Fixed bridge error values, each built once at class load by copying the code and message of one
 * ErrorCode. The constants are shared instances.
 */
package com.bratetia.yst.webcontainer.bridge;

import app.res.ErrorCode;

/**
 * An error a bridge call answers with: its code and message.
 */
public class BridgeError {

    public static final BridgeError GD_INVALID_PARAMETER_TYPE = of(ErrorCode.INVALID_PARAMETER_TYPE);
    public static final BridgeError GD_NON_EMPTY_PARAMETER = of(ErrorCode.NON_EMPTY_PARAMETER);
    public static final BridgeError GD_FUNCTION_NOT_EXISTS = of(ErrorCode.FUNCTION_NOT_EXISTS);
    public static final BridgeError GD_FUNCTION_NOT_IMPL = of(ErrorCode.FUNCTION_NOT_IMPL);
    public static final BridgeError GD_INNER_ERROR = of(ErrorCode.INNER_ERROR);
    public static final BridgeError GD_EMPTY_DATA_RETURNED = of(ErrorCode.EMPTY_DATA_RETURNED);
    public static final BridgeError GD_FAILED_TO_LOAD_RESOURCE = of(ErrorCode.FAILED_TO_LOAD_RESOURCE);

    public int code;

    public String message;

    /**
     * Called only by the static initializers, so getErrCode and getErrMsg are read once per
     * constant.
     */
    private static BridgeError of(ErrorCode errorCode) {
        BridgeError error = new BridgeError();
        error.code = errorCode.getErrCode();
        error.message = errorCode.getErrMsg();
        return error;
    }
}
