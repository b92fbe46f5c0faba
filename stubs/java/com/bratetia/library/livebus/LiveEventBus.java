package com.bratetia.library.livebus;

import com.jeremyliao.liveeventbus.core.Observable;

/**
 * Adapter: the app's name for the LiveEventBus library (io.github.jeremyliao:live-event-bus-x),
 * handing on to it.
 */
public final class LiveEventBus {
    private LiveEventBus() {
    }

    public static <T> Observable<T> get(String key) {
        return com.jeremyliao.liveeventbus.LiveEventBus.get(key);
    }
}
