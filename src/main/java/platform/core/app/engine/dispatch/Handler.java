/*
 * Receives an event name and an untyped payload that the handler casts itself.
 */
package platform.core.app.engine.dispatch;

/**
 * Handles dispatched events; returns true when it took the event.
 */
public interface Handler {
    boolean handle(String event, Object data);
}
