/*
 * Stand-in for AndroidUtilCode's ToastUtils (renamed into com.bratetia.library.utilcode): shows the
 * text, or the string of a resource id, as an Android toast on the main thread.
 */
package com.bratetia.library.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.common.utils.AppInfo;

public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showShort(int resId) {
        show(AppInfo.get().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    private static void show(CharSequence text, int duration) {
        // Each call makes a new toast and leaves any toast already showing in place, unlike
        // ToastUtils, which cancels the previous toast first.
        Runnable task = () -> Toast.makeText(AppInfo.get(), text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }
}
