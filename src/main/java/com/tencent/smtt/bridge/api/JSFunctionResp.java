package com.tencent.smtt.bridge.api;

/**
 * JSBDSFunction执行后提供给JS的返回参数
 */
public final class JSFunctionResp {

    /**
     * 默认成功消息
     */
    public static final String MSG_SUCCESS = "success";
    /**
     * 默认失败消息
     */
    public static final String MSG_FAIL = "fail";
    /**
     * 默认成功状态码
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * JSBDSFunction参数错误状态码
     */
    public static final int CODE_PARAM_ERROR = 10001;
    /**
     * Status code for an unsupported function; pass it to one of the fail overloads.
     */
    public static final int CODE_UNSUPPORTED = 10004;
    /**
     * 内部错误状态码
     */
    public static final int CODE_INNER_ERROR = 10005;
    /**
     * Instances are immutable: every field is final, and the private constructor is reached only
     * through the static factories.
     */
    private final boolean success;
    private final int code;
    private final String msg;
    private final Object data;

    private JSFunctionResp(boolean success, int code, String msg, Object data) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * [失败]，{@link #msg}为'fail'，{@link #data}为null
     *
     * @param code JSBDSFunction执行失败状态码
     * @return {@link JSFunctionResp}
     */
    public static JSFunctionResp fail(int code) {
        // For example, fail(10001) gives success false, code 10001, msg "fail" and data null.
        return fail(code, MSG_FAIL);
    }

    /**
     * [失败]，{@link #data}为null
     *
     * @param code JSBDSFunction执行失败状态码
     * @param msg  JSBDSFunction执行失败提示信息
     * @return {@link JSFunctionResp}
     */
    public static JSFunctionResp fail(int code, String msg) {
        return fail(code, msg, null);
    }

    /**
     * [失败]
     *
     * @param code JSBDSFunction执行失败状态码
     * @param msg  JSBDSFunction执行失败提示信息
     * @param data JSBDSFunction执行失败后要传递的参数
     * @return {@link JSFunctionResp}
     */
    public static JSFunctionResp fail(int code, String msg, Object data) {
        return new JSFunctionResp(false, code, msg, data);
    }

    /**
     * 获取JSBDSFunction内部调用失败的{@link JSFunctionResp}，{@link #code}为{@link #CODE_INNER_ERROR}
     *
     * @param msg JSBDSFunction内部调用失败提示信息
     * @return JSBDSFunction内部调用失败的{@link JSFunctionResp}
     */
    public static JSFunctionResp innerFail(String msg) {
        // For example, innerFail("x") gives success false, code 10005, msg "x" and data null.
        return fail(CODE_INNER_ERROR, msg);
    }

    /**
     * JSBDSFunction参数错误时的{@link JSFunctionResp}，{@link #code}为{@link #CODE_PARAM_ERROR}
     *
     * @param msg JSBDSFunction参数错误提示信息
     * @return JSBDSFunction参数错误时的{@link JSFunctionResp}
     */
    public static JSFunctionResp paramFail(String msg) {
        return fail(CODE_PARAM_ERROR, msg);
    }

    /**
     * [成功]，{@link #code}为 {@link #CODE_SUCCESS}，{@link #msg}为'success'，{@link #data}为null
     *
     * @return {@link JSFunctionResp}
     */
    public static JSFunctionResp success() {
        // Chain: success() to success(null) to success(0, null) to success(0, "success", null).
        return success(null);
    }

    /**
     * [成功]，{@link #code}为传入的 code， {@link #msg}为'success'
     *
     * @param code JSBDSFunction执行成功状态码
     * @param data JSBDSFunction执行成功后要传递的参数
     * @return {@link JSFunctionResp}
     */
    public static JSFunctionResp success(int code, Object data) {
        return success(code, MSG_SUCCESS, data);
    }

    /**
     * [成功]，{@link #code}为传入的 code
     *
     * @param code JSBDSFunction执行成功状态码
     * @param msg  JSBDSFunction执行成功要传递的提示信息
     * @param data JSBDSFunction执行成功后要传递的参数
     * @return {@link JSFunctionResp}
     */
    public static JSFunctionResp success(int code, String msg, Object data) {
        // The success flag and the code are set independently. success(10005, "m", null) still
        // reports success.
        return new JSFunctionResp(true, code, msg, data);
    }

    /**
     * [成功]，{@link #code}为 {@link #CODE_SUCCESS}，{@link #msg}为'success'
     *
     * @param data JSBDSFunction执行成功后要传递的参数
     * @return {@link JSFunctionResp}
     */
    public static JSFunctionResp success(Object data) {
        return success(CODE_SUCCESS, data);
    }

    /**
     * JSBDSFunction返回状态码
     *
     * @return JSBDSFunction返回状态码
     */
    public int getCode() {
        return code;
    }

    /**
     * JSBDSFunction返回的数据
     *
     * @return JSBDSFunction返回的数据
     */
    public Object getData() {
        return data;
    }

    /**
     * JSBDSFunction返回提示信息
     *
     * @return JSBDSFunction返回提示信息
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 是否执行成功
     *
     * @return 是否执行成功。false：失败；否则：成功
     */
    public boolean isSuccess() {
        // Reads the flag, not the code, so test this rather than comparing getCode with
        // CODE_SUCCESS.
        return success;
    }
}
