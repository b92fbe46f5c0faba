package com.tencent.smtt.bridge.api;

/**
 * 定义{@link IBridgeSource}对应的事件通知方法
 */
public interface IBridgeSourceEventSender {
    /**
     * 发送事件通知到js
     *
     * @param eventName 事件名称
     * @param eventData 事件数据
     */
    void send(String eventName, Object eventData);
}
