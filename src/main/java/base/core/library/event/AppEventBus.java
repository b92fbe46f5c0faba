/*
 * Hands out LiveEventBus channels by key through one shared instance; both methods return the same
 * channel for the same key, typedChannel only fixing its element type for the caller.
 */
package base.core.library.event;

import com.bratetia.library.livebus.LiveEventBus;
import com.jeremyliao.liveeventbus.core.Observable;

/**
 * The app's event channels by key, on the app's event bus (LiveEventBus): what is posted on a key
 * reaches the observers of that key.
 */
public final class AppEventBus {

    private static final AppEventBus INSTANCE = new AppEventBus();

    private AppEventBus() {
    }

    public static AppEventBus get() {
        return INSTANCE;
    }

    public Observable<Object> channel(String key) {
        return LiveEventBus.get(key);
    }

    public <T> Observable<T> typedChannel(String key, Class<T> type) {
        return LiveEventBus.get(key);
    }
}
