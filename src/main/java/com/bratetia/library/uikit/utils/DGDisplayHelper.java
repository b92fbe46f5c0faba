/*
 * Reads the screen width and height in pixels from a context's resource display metrics. The forms
 * without a Context use AppInfo.get() as that context.
 */
package com.bratetia.library.uikit.utils;

import android.content.Context;

import app.common.utils.AppInfo;

/**
 * UIKit - the screen's size in pixels.
 */
public final class DGDisplayHelper {

    private DGDisplayHelper() {
    }

    public static int getScreenWidth() {
        return getScreenWidth(AppInfo.get());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(AppInfo.get());
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
