/*
 * Keeps the single status listener for push connection and notification changes; callers fetch it
 * through the shared instance and may get null.
 */
package appkit.base.core.push.callback;

/**
 * Holds the one optional listener of the push connection and notification status.
 */
public class PushStatusHub {

    public interface StatusListener {
        void onNotificationStatus(boolean enabled);

        void onConnectStatus(boolean connected);
    }

    private static final PushStatusHub INSTANCE = new PushStatusHub();
    /**
     * volatile so a listener written on one thread is seen by readers on others.
     */
    private volatile StatusListener statusListener;

    public static PushStatusHub getInstance() {
        return INSTANCE;
    }

    public StatusListener getStatusListener() {
        return statusListener;
    }
}
