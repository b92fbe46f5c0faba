package com.tencent.smtt.bridge.api;

/**
 * {@link IJSFunction#run(IBridgeSource, Object, IJSFunctionCallback)} 回调接口，函数的执行结果以及执行状态通过此接口返回。
 */
public interface IJSFunctionCallback {
    /**
     * 异步JSBDSFunction执行完毕后的回调。
     *
     * @param success 表示JSBDSFunction执行状态，成功或是失败
     * @param code    状态码
     * @param msg     提示信息
     * @param data    JSBDSFunction执行的返回值
     */
    void onResult(boolean success, int code, String msg, Object data);

    /**
     * 表示异步JSBDSFunction执行失败。
     *
     * @param code 错误码
     * @param msg  code对应的错误信息
     * @param data 返回给js端的失败信息
     */
    void onFail(int code, String msg, Object data);

    /**
     * 表示异步JSBDSFunction执行失败。
     *
     * @param code 错误码
     * @param msg  code对应的错误信息
     */
    void onFail(int code, String msg);

    /**
     * 表示异步JSBDSFunction执行成功。
     */
    void onSuccess();

    /**
     * 表示异步的{@link IJSFunction}执行成功，并携带返回数据
     *
     * @param data 要回调给js端的参数数据
     */
    void onSuccess(Object data);

    /**
     * 异步的JSBDSFunction统一处理回调。
     *
     * @param response 执行结果
     */
    void onResult(JSFunctionResp response);
}
