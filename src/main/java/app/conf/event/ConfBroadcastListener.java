package app.conf.event;

import conf.call.ConfBroadcastEvent;

/**
 * Receives broadcast events. The type of param varies with the event.
 */
public interface ConfBroadcastListener {
    /**
     * 广播事件回调
     *
     * @param callEvent 广播事件
     * @param param 回调的参数
     */
    void onBroadcast(ConfBroadcastEvent callEvent, final Object param);

}
