package app.conf.event;

import conf.call.ConfEvent;

/**
 * Receives conference events. The type of param varies with the event.
 */
public interface ConfEventListener {
    /**
     * 会议中的事件回调
     *
     * @param confEvent 会议事件
     * @param param 回调的参数
     */
    void onConfEvent(ConfEvent confEvent, final Object param);
}
