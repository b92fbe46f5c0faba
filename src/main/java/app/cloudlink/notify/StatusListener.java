package app.cloudlink.notify;

public interface StatusListener {
    /**
     * Reports whether calls can be placed, plus a status code and message.
     */
    void onStatusChanged(boolean canMakeCall, int code, String msg);
}
