/*
 * Holds at most one floating window behind a lazily created singleton. createNormalView builds and
 * shows it, the refresh methods forward resize requests and log instead of failing when none
 * exists, and removeNormalView detaches it so a later create builds a fresh one.
 */
package com.bratetia.module.belrinor.widget;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.util.LogUtil;

public class MyWindowManager {

    private FloatNormalView normalView;

    private static MyWindowManager instance;

    public static MyWindowManager getInstance() {
        if (instance == null) {
            instance = new MyWindowManager();
        }
        return instance;
    }

    private MyWindowManager() {

    }

    public void createNormalView(Context context) {
        // A repeat call keeps the existing window and ignores the new context.
        if (normalView == null) {
            normalView = new FloatNormalView(context);
        }
    }

    /**
     * Unlike the refresh methods, these two have no null guard and need createNormalView to have
     * run.
     */
    public FrameLayout getFloatView() {
        return normalView.getChiidView();
    }

    public FrameLayout getRootView() {
        return normalView.getRootView();
    }

    public void postPoneRefreshFloatWindow(boolean isBigType, boolean isHaveOffset, int offset) {
        try {
            normalView.postPoneRefreshFloatWindow(isBigType, isHaveOffset, offset);
        } catch (NullPointerException e) {
            LogUtil.logError("HWCloudLink", "normalView is null" + e.getMessage());
        }
    }

    public void reflushFloatWindow(boolean isBigType, boolean isHaveOffset, int offset) {
        try {
            normalView.refreshFloatPos(isBigType, isHaveOffset, offset);
        } catch (NullPointerException e) {
            LogUtil.logError("HWCloudLink", "normalView is null" + e.getMessage());
        }
    }

    public void removeNormalView(Context context) {
        if (normalView != null) {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            // Clearing the reference after removal lets createNormalView show a window again; with
            // no window this method does nothing.
            windowManager.removeView(normalView);
            normalView = null;
        }
    }
}
