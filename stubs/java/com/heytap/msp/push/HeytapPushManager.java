/*
 * Stand-in for the OPPO (HeyTap) push SDK: push is supported on OPPO-family devices only (by the
 * device brand); registering there hands out a register id through the callback on the main
 * thread. Called members only.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.Locale;
import java.util.UUID;

public final class HeytapPushManager {
    private static Context context;
    private static String registerId;
    private static boolean paused;

    private HeytapPushManager() {
    }

    public static void init(Context c, boolean debug) {
        context = c.getApplicationContext();
    }

    public static boolean isSupportPush(Context c) {
        String brand = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        return brand.contains("oppo") || brand.contains("realme") || brand.contains("oneplus");
    }

    /**
     * appKey and appSecret are ignored and the id is made locally, whereas the OPPO push SDK
     * registers them with the HeyTap push service.
     */
    public static void register(Context c, String appKey, String appSecret, ICallBackResultService callback) {
        if (!isSupportPush(c)) return;
        if (registerId == null) registerId = "OPPO_" + UUID.randomUUID().toString().replace("-", "");
        String id = registerId;
        new Handler(Looper.getMainLooper()).post(() -> callback.onRegister(0, id));
    }

    public static String getRegisterID() {
        return registerId;
    }

    public static void pausePush() {
        paused = true;
    }

    public static void resumePush() {
        paused = false;
    }
}
