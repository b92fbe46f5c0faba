/*
 * Static helpers that change one page's window. They use window flags to hide the status bar and
 * to draw its background, and decor-view system UI flags to set icon colour and to lay the page
 * out behind the bar. Each one returns without effect for a null activity.
 */
package com.bratetia.library.uikit.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows, hides and styles the system status bar of a page.
 */
public final class DGPageUtils {

    private DGPageUtils() {
    }

    public static void hideSystemStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showSystemStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * darkText: dark icons/text (for a light bar); fullScreen: the page lays out behind the bar.
     */
    public static void setStatusBarStyle(Activity activity, boolean darkText, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags and changes only its own bits, so flags set elsewhere
        // survive. For example, darkText false clears just the light-status-bar bit.
        int flags = decor.getSystemUiVisibility();
        flags = darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (fullScreen) {
            // LAYOUT_STABLE is set and cleared together with LAYOUT_FULLSCREEN so the content
            // insets stay steady as the system bars show or hide.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The window draws a status bar colour only while this flag is set; without it,
        // setStatusBarColor has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
