/*
 * Static helpers that turn a text and a duration into a toast. All of them go through show, which
 * drops empty texts and moves the work to the main thread when called from another thread.
 */
package com.bratetia.library.uikit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.common.utils.AppInfo;

/**
 * UIKit toasts: success, info and error messages. The duration is a Toast duration
 * ({@link Toast#LENGTH_SHORT} 0 or {@link Toast#LENGTH_LONG} 1); they are shown on the main thread.
 */
public final class DGToast {

    /**
     * Bound to the main looper once, so tasks posted from any thread run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DGToast() {
    }

    public static void toastSuccess(String text, int duration) {
        show(AppInfo.get(), text, duration);
    }

    public static void toastInfo(String text, int duration) {
        show(AppInfo.get(), text, duration);
    }

    public static void toastError(String text, int duration) {
        show(AppInfo.get(), text, duration);
    }

    public static void toastError(String text) {
        toastError(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        // The application context keeps the toast independent of the caller's activity. A null
        // context throws here before the empty-text check.
        show(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, String text, int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // One task serves both paths, so the toast shows with the same arguments whether it runs
        // now or later.
        Runnable task = () -> Toast.makeText(context, text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // Off the main thread the toast is queued, so it appears after the work already
            // pending there.
            MAIN.post(task);
        }
    }
}
