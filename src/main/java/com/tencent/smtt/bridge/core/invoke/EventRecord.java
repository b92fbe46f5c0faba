/*
 * Immutable value of one subscription: its event name, its event id and a once flag, all final and
 * set only by the constructor.
 */
package com.tencent.smtt.bridge.core.invoke;

/**
 * One event subscription held by {@link BridgeSourceEventController}.
 */
final class EventRecord {

    final String eventName;

    final String eventId;

    final boolean once;

    EventRecord(String eventName, String eventId, boolean once) {
        this.eventName = eventName;
        this.eventId = eventId;
        this.once = once;
    }
}
