package app.platform.module.belrinor.broadcast;

/**
 * Receives the named events of EventDispatcher that it registered for.
 */
public interface EventReceiver {
    /**
     * @param event the event name
     * @param payload what the sender passed, may be null
     */
    void onEvent(String event, Object payload);
}
