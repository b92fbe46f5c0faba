package com.tencent.smtt.bridge.api;

import android.content.Context;
import android.os.Bundle;

/**
 * JSBDSFunction执行前后传递的参数，便于JSBDSFunction取得必要的参数.
 * <p>
 * 每个{@link IBridgeSource}会绑定一个{@link String}类型的标记source，用于区分不同的{@link IBridgeSource}.<br>
 */
public interface IBridgeSource {
    /**
     * @return 页面所需要的context
     */
    Context context();

    /**
     * @return 内部携带的Bundle
     */
    Bundle sourceBundle();

    /**
     * @return 当前IBridgeSource的标志
     */
    String sourceHost();

    /**
     * @return 事件发送接口，可调用{@link IBridgeSourceEventSender#send(String, Object)} 向js端发送事件
     */
    IBridgeSourceEventSender eventSender();

    /**
     * @return 事件控制接口
     */
    IBridgeSourceEventController eventController();

    /**
     * @return 关联页面UI的控制接口
     */
    IBridgeSourceUIController uiController();
}
