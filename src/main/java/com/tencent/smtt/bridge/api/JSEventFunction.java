/*
 * Base for JS-callable functions whose parameter is an Event carrying an event name, action, event
 * id, once flag, post value and typed param. run hands each event to the source's event controller
 * and reports plain success to the page. The static helpers wrap any payload under the single key
 * eventData, using a JSON object for JSON-like or scalar values and a HashMap for everything else.
 */
package com.tencent.smtt.bridge.api;

import java.util.HashMap;
import java.util.Map;

import json.JsonArray;
import json.JsonObject2;

/**
 * h5与原生之间事件消息处理的抽象类
 *
 * @param <T> 原生需要处理的数据类型
 */
public abstract class JSEventFunction<T> extends JSFunctionBase<JSEventFunction.Event<T>> {
    /**
     * 将原生对象转成事件数据
     *
     * @param object 如果object为null或是{@link JsonObject2}、{@link JsonArray}、{@link String}、{@link Number} 那么返回{@link JsonObject2}形式的事件数据<br>
     *               否则返回{@link Map}形式的事件数据
     * @return 对应的事件数据
     */
    public static Object createEventData(Object object) {
        // Example: 5 or "x" gives a JsonObject2 holding eventData; a Boolean is not a Number, so
        // it goes to the map branch, as does any other object type.
        if (object == null || object instanceof JsonObject2 || object instanceof JsonArray
                || object instanceof String || object instanceof Number) {
            return createJSONEventData(object);
        } else {
            return createMapEventData(object);
        }
    }

    /**
     * 获取key为{@link Event#EVENT_DATA} value为eventData的{@link JsonObject2}
     *
     * @param eventData value的值
     * @return 包含key为{@link Event#EVENT_DATA}的{@link JsonObject2}
     */
    public static JsonObject2 createJSONEventData(Object eventData) {
        JsonObject2 jsonEventData = new JsonObject2();
        try {
            // A failed put is swallowed, so the caller gets back an empty JSON object rather than
            // an exception.
            jsonEventData.put(Event.EVENT_DATA, eventData);
        } catch (Exception ignore) {
        }

        return jsonEventData;
    }

    /**
     * 获取key为{@link Event#EVENT_DATA} value为eventData的{@link Map}
     *
     * @param eventData value的值
     * @return 包含key为{@link Event#EVENT_DATA}的{@link Map}
     */
    public static Map<String, Object> createMapEventData(Object eventData) {
        Map<String, Object> mapEventData = new HashMap<>();
        mapEventData.put(Event.EVENT_DATA, eventData);

        return mapEventData;
    }

    @Override
    public JSFunctionResp run(IBridgeSource source, Event<T> event) {
        // Success is returned as soon as actionEvent returns, so whatever the controller does with
        // the event is not reflected in the response.
        IBridgeSourceEventController eventController = source.eventController();
        eventController.actionEvent(event);

        return JSFunctionResp.success();
    }

    /**
     * h5事件执行处理的实例
     *
     * @param <T> 原生需要处理的数据类型
     */
    public static final class Event<T> {
        /**
         * Both createJSONEventData and createMapEventData use this one key, so either form carries
         * the payload under the same name.
         */
        public static final String EVENT_DATA = "eventData";
        /**
         * 事件类型
         */
        public final String eventName;
        /**
         * h5触发的具体action
         */
        public final String action;
        /**
         * h5传过来的原生处理的参数
         */
        public final T param;
        /**
         * 是否只被执行一次
         */
        public final boolean once;
        /**
         * js传递来的记录所属事件的id
         */
        public final String eventId;
        /**
         * js传递来的应向js传递的数据
         */
        public final Object post;

        /**
         * All fields are final and set once here, so an Event cannot be reassigned after creation;
         * the objects held in param and post can still change.
         */
        public Event(String eventName, String action, boolean once, String eventId, Object post, T param) {
            this.eventName = eventName;
            this.action = action;
            this.param = param;
            this.once = once;
            this.eventId = eventId;
            this.post = post;
        }
    }
}
