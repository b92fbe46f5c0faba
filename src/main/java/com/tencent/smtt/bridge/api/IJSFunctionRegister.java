package com.tencent.smtt.bridge.api;

import java.util.List;

/**
 * 子业务可以将自己的业务JsFunction通过此接口注册到SDK中
 */
public interface IJSFunctionRegister {

    /**
     * JS API中的命名空间，即js侧的 namespace
     *
     * @return 名字空间
     */
    String provider();

    /**
     * 返回该 provider 对应的 {@link IJSFunction}集合
     *
     * @return 返回 {@link IJSFunction}的集合
     */
    List<IJSFunction<?>> functionList();

    /**
     * 方法返回值和方法参数类型的转换
     *
     * @return 返回{@link IConverter.Factory}
     */
    IConverter.Factory converterFactory();
}
