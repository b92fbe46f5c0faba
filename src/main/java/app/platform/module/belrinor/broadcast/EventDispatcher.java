/*
 * Keeps one process-wide map from event name to a list of receivers. register and unregister edit
 * that map, and dispatch looks the name up and calls each receiver's onEvent in the order they
 * registered. There is no queue, so a receiver has run before the sender's call returns.
 */
package app.platform.module.belrinor.broadcast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process event bus of the meeting screens: receivers register for event names, and a dispatch
 * hands the payload to every receiver of that name, on the dispatching thread.
 */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    /**
     * Each list is copy-on-write, so a receiver may register or unregister while a dispatch is
     * iterating; that dispatch keeps seeing the list as it was when it started. A name's list
     * stays in the map after its last receiver leaves.
     */
    private final Map<String, List<EventReceiver>> receivers = new ConcurrentHashMap<>();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(EventReceiver receiver, String[] events) {
        for (String event : events) {
            List<EventReceiver> list = receivers.computeIfAbsent(event, key -> new CopyOnWriteArrayList<>());
            // A repeat registration for the same name is ignored, so a receiver is called once per
            // dispatch of that name.
            if (!list.contains(receiver)) {
                list.add(receiver);
            }
        }
    }

    public void unregister(EventReceiver receiver, String[] events) {
        for (String event : events) {
            List<EventReceiver> list = receivers.get(event);
            if (list != null) {
                list.remove(receiver);
            }
        }
    }

    public void dispatch(String event, Object payload) {
        List<EventReceiver> list = receivers.get(event);
        if (list == null) {
            return;
        }
        for (EventReceiver receiver : list) {
            receiver.onEvent(event, payload);
        }
    }

    /**
     * Does the same as dispatch, on the caller's thread; nothing is deferred.
     */
    public void post(String event, Object payload) {
        dispatch(event, payload);
    }
}
