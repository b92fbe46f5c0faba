package com.tencent.smtt.bridge.api;

/**
 * JSBDSFunction抽象基类
 *
 * @param <T> 具体的JsFunction参数
 */
public abstract class JSFunctionBase<T> implements IJSFunction<T> {

    /**
     * [同步模式]
     *
     * @param source     JSBDSFunction执行前后传递的参数
     * @param jsFunctionParam js传递过来的参数
     * @return 提供给js的返回参数，默认是null
     */
    @Override
    public JSFunctionResp run(IBridgeSource source, T jsFunctionParam) {
        // Subclasses that override only the callback variant leave this returning null.
        return null;
    }

    /**
     * 默认调用同步的{@link #run(IBridgeSource, Object)}，结果不为null时回调给callback
     *
     * @param source     JSBDSFunction执行前后传递的参数
     * @param jsFunctionParam js传递过来的参数
     * @param callback 执行结果回调
     */
    @Override
    public void run(IBridgeSource source, T jsFunctionParam, IJSFunctionCallback callback) {
        JSFunctionResp resp = run(source, jsFunctionParam);
        // A null result skips the callback, so a subclass returning null here must report through
        // the callback itself.
        if (resp != null) {
            callback.onResult(resp);
        }
    }
}
