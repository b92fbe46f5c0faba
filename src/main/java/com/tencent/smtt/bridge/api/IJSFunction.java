package com.tencent.smtt.bridge.api;

/**
 * js 可调用的原生函数
 *
 * @param <T> jsFunction 的参数类型
 */
public interface IJSFunction<T> {
    /**
     * @return JSBDSFunction方法名
     */
    String funcName();

    /**
     * 非耗时操作的JSBDSFunction执行内容（可参考基类{@link JSFunctionBase#run(IBridgeSource, Object)}）
     *
     * @param source    JSBDSFunction执行前后传递的参数
     * @param jsFunctionParam js传递过来的参数
     * @return 提供给js的返回参数
     */
    JSFunctionResp run(IBridgeSource source, T jsFunctionParam);

    /**
     * 可能出现耗时操作的JSBDSFunction，执行结果通过{@link IJSFunctionCallback#onResult(JSFunctionResp)} 或类似的方法回调。
     *
     * @param source     JSBDSFunction执行前后传递的参数
     * @param param      js传递过来的参数
     * @param onCallback 执行结果回调
     */
    void run(IBridgeSource source, T param, IJSFunctionCallback onCallback);
}
