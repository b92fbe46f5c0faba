package com.tencent.smtt.bridge.api;

/**
 * 定义{@link IBridgeSource}对应的事件控制接口，可通过该类控制h5与原生的事件通知
 */
public interface IBridgeSourceEventController {
    /**
     * 对js的调用结果事件进行处理
     *
     * @param event 事件实例
     */
    void actionEvent(JSEventFunction.Event<?> event);

    /**
     * 处理h5发送的事件，执行对应的事件订阅或释放
     *
     * @param eventName 事件名，h5事先约定好的事件
     * @param action    js端发起的action动作
     * @param eventId   从js端传过来的eventId
     * @param once      是否只执行一次
     */
    void actionEvent(String eventName, String action, String eventId, boolean once);

    /**
     * 触发事件
     *
     * @param eventName 事件名
     * @param eventData 发送给对方事件数据
     */
    void fireEvent(IBridgeSource source, String eventName, Object eventData);

    /**
     * 触发事件
     *
     * @param eventName 事件名
     * @param eventData 发送给对方事件数据
     */
    void fireEvent(IBridgeSource source, String eventName, Object eventData, boolean once);

    /**
     * 判断是否存在监听
     *
     * @param eventName 监听事件名
     * @return true：存在对应的监听；false：不存在对应的监听
     */
    boolean hasEvent(String eventName);

    /**
     * 取消订阅事件
     *
     * @param eventName 事件名称
     * @param eventId   订阅者的eventId
     */
    void offEvent(String eventName, String eventId);

    /**
     * 监听事件
     *
     * @param eventName 事件名
     * @param eventId   监听的eventId
     * @param once      是否只被监听一次
     */
    void onEvent(String eventName, String eventId, boolean once);
}
