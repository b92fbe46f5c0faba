/*
 * Thin adapter for the identity SDK's shaded okhttputils wrapper (cn.obdavio.framework.okhttpUtils),
 * built on the real OkHttp 3.14.9: one shared client, a JSON/string POST builder, and callbacks
 * delivered on the main thread.
 */
package cn.obdavio.framework.okhttpUtils;

import android.os.Handler;
import android.os.Looper;

import cn.obdavio.framework.okhttpUtils.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static volatile OkHttpClient client;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient okHttpClient, boolean unused) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static void runOnMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
