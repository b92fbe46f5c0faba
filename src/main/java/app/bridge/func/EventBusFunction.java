/*
 * Keeps a per-source registry of JS event listeners, keyed by event name, and dispatches to them.
 * run checks the name and action, then routes to addListener, removeListener or trigger. trigger
 * walks every source's map, sends the posted data to each listener's eventId through that source's
 * own event sender, drops once-listeners after they have been sent, and prunes empty lists and
 * maps. Weak keys let a source's entry vanish once the source is no longer referenced elsewhere.
 */
package app.bridge.func;

import android.text.TextUtils;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSEventFunction;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import json.JsonObject2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息总线，提供 on触发监听，off取消监听，trigger手动触发事件
 */
public final class EventBusFunction extends JSEventFunction<JsonObject2> {

    /**
     * Maps source to event name to listeners; the concurrent inner map and copy-on-write lists
     * allow listeners to be added or removed while trigger iterates over them.
     */
    public final WeakHashMap<IBridgeSource, ConcurrentHashMap<String,
            List<Event<JsonObject2>>>> listenersBySource = new WeakHashMap<>();

    public EventBusFunction() {
    }

    public static EventBusFunction getInstance() {
        return EventBusFunction.Holder.getInstance();
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, Event<JsonObject2> data) {
        // Both missing-field checks return code 10001; an unknown action returns 10004, and
        // success echoes data.param back.
        if (TextUtils.isEmpty(data.eventName)) {
            return JSFunctionResp.fail(10001, "name不可为空");
        }
        if (TextUtils.isEmpty(data.action)) {
            return JSFunctionResp.fail(10001, "action不可为空");
        }
        switch (data.action) {
            case "on":
                addListener(source, data.eventName, data);
                break;
            case "off":
                // Removes every listener for that name on this source, not just the one that
                // registered first.
                removeListener(source, data.eventName);
                break;
            case "trigger":
                // Dispatches to all sources, not only the caller, including the caller's own
                // listeners.
                trigger(data.eventName, data.post);
                break;
            default:
                return JSFunctionResp.fail(10004, "不支持action:" + data.action);
        }
        return JSFunctionResp.success(data.param);
    }

    @Override
    public String funcName() {
        return "eventBus";
    }

    public void trigger(String eventName, Object postData) {

        Set<IBridgeSource> iBridgeSources = listenersBySource.keySet();
        if (iBridgeSources.isEmpty()) {
            return;
        }
        Iterator<IBridgeSource> keyIterator = iBridgeSources.iterator();
        while (keyIterator.hasNext()) {
            IBridgeSource key = keyIterator.next();
            ConcurrentHashMap<String, List<Event<JsonObject2>>> eventsMap =
                    listenersBySource.get(key);
            if (eventsMap == null) {
                continue;
            }
            // Example: a source with two "login" listeners, one with once set; trigger sends to
            // both, removes the once one, and keeps "login" because one listener is left.
            if (eventsMap.containsKey(eventName)) {
                List<Event<JsonObject2>> events = eventsMap.get(eventName);
                if (events == null || events.isEmpty()) {
                    continue;
                }
                Iterator<Event<JsonObject2>> iterator = events.iterator();
                List<Event<JsonObject2>> onceEvent = new ArrayList<>();
                while (iterator.hasNext()) {
                    Event<JsonObject2> event = iterator.next();
                    key.eventSender().send(event.eventId,
                            createJSONEventData(postData));
                    if (event.once) {
                        onceEvent.add(event);
                    }
                }
                // Once-listeners are gathered during the loop and removed afterwards, so each of
                // them still receives this trigger.
                events.removeAll(onceEvent);
                if (events.isEmpty()) {
                    eventsMap.remove(eventName);
                }
                // A source with no event names left is dropped, so later triggers skip it.
                if (eventsMap.isEmpty()) {
                    keyIterator.remove();
                    listenersBySource.remove(key);
                }
            }
        }
    }

    /**
     * Reuses the existing map and list when present; for new ones the put calls store them. Adding
     * the same Event twice creates two entries, and it is then sent twice per trigger.
     */
    public final void addListener(IBridgeSource source, String eventName,
                                  Event<JsonObject2> data) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        ConcurrentHashMap<String, List<Event<JsonObject2>>> map =
                listenersBySource.get(source);
        if (map == null) {
            map = new ConcurrentHashMap<>();
        }
        List<Event<JsonObject2>> events = map.get(eventName);
        if (events == null) {
            events = new CopyOnWriteArrayList<>();
        }
        events.add(data);
        map.put(eventName, events);
        listenersBySource.put(source, map);
    }

    public void removeListener(IBridgeSource source, String eventName) {
        ConcurrentHashMap<String, List<Event<JsonObject2>>> map =
                listenersBySource.get(source);
        if (map == null) {
            return;
        }
        map.remove(eventName);
        // Removing the last name also removes the source entry, keeping the registry free of empty
        // maps.
        if (map.isEmpty()) {
            listenersBySource.remove(source);
        }
    }

    /**
     * Holder creates the shared instance when first used; the public constructor still allows
     * separate buses that do not see the shared one's listeners.
     */
    public static class Holder {
        public final static EventBusFunction INSTANCE = new EventBusFunction();

        public static EventBusFunction getInstance() {
            return INSTANCE;
        }
    }
}
