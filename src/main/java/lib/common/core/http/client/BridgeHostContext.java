/*
 * Keeps a single process-wide OkHttpClient. It is null until setClient runs, and volatile lets
 * every thread see the last one set.
 */
package lib.common.core.http.client;

import okhttp3.OkHttpClient;

/**
 * Holds the HTTP client the web pages' requests share (set when the bridge module starts).
 */
public final class BridgeHostContext {

    private static volatile OkHttpClient client;

    private BridgeHostContext() {
    }

    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        return client;
    }
}
