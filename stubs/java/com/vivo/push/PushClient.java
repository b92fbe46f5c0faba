/*
 * Stand-in for the vivo push SDK: push is supported on vivo-family devices only (by the device
 * brand); initialize hands out a reg id there; the switches answer state 0. Called members only.
 */
package com.vivo.push;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

public final class PushClient {
    private static PushClient instance;
    private String regId;
    private boolean on;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    public boolean isSupport() {
        String brand = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        return brand.contains("vivo") || brand.contains("iqoo");
    }

    /**
     * Makes a random reg id on the device; the vivo SDK gets its reg id from the vivo push
     * service.
     */
    public void initialize() {
        if (isSupport() && regId == null) regId = "VIVO_" + UUID.randomUUID().toString().replace("-", "");
    }

    public String getRegId() {
        return regId;
    }

    public void turnOnPush(IPushActionListener listener) {
        on = true;
        if (listener != null) listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        on = false;
        if (listener != null) listener.onStateChanged(0);
    }
}
