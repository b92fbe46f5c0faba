/*
 * Static holder of one shared OkHttpClient: installClient sets it and getClient reads it; a later
 * install replaces the earlier client.
 */
package common.core.library.web.x5;

import okhttp3.OkHttpClient;

/**
 * Holds the HTTP client the X5 web pages' requests share (installed when the X5 module starts).
 */
public final class X5OkHttpBridge {

    /**
     * volatile so a client installed on one thread is seen by readers on other threads; it is null
     * until installClient runs.
     */
    private static volatile OkHttpClient client;

    private X5OkHttpBridge() {
    }

    public static void installClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        return client;
    }
}
