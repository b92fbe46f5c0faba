/*
 * Receives the event name with an untyped payload that implementers cast as needed.
 */
package platform.core.app.engine.dispatch;

/**
 * A step the dispatcher runs before its handlers; it may stop an event by returning true.
 */
public interface Interceptor {
    boolean intercept(String event, Object data);
}
