/*
 * Reads screen size, density, orientation and status bar height, either from the context that
 * AppInfo supplies or from system resources, and draws an activity window into a bitmap. Size
 * queries go through metrics, which prefers the display's real metrics, so the sizes include the
 * system bars when a window manager is available. Nothing is cached, so each call reads the
 * current display.
 */
package app.core.common.util.screen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import app.common.utils.AppInfo;

/**
 * The app's one screen helper (imported under several package names; they all point here):
 * screen size in pixels, density, orientation, status bar height, full screen and a screen capture.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static DisplayMetrics metrics() {
        Context context = AppInfo.get();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
            return dm;
        }
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int screenHeight() {
        return getScreenHeight();
    }

    public static float getDensity() {
        // Uses system resources rather than the app context; dp2px below uses the density of the
        // context it is given.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static float getScreenDensity() {
        return getDensity();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandscape() {
        // An undefined orientation makes both isLandscape and isPortrait return false.
        return AppInfo.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return AppInfo.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's status_bar_height dimension, or returns 0 when that identifier is
        // not found.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The activity's window drawn into a bitmap; without the status bar strip when asked.
     */
    public static Bitmap captureScreen(Activity activity, boolean deleteStatusBar) {
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        // A window that has not been laid out yet has zero size, and createBitmap would throw for
        // it, so null is returned instead.
        if (width <= 0 || height <= 0) return null;
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(full));
        if (!deleteStatusBar) return full;
        // Clamping to height - 1 leaves at least one row; e.g. a 2000-pixel window with an
        // 80-pixel status bar yields a 1920-row bitmap taken from row 80 down.
        int top = Math.min(getStatusBarHeight(), height - 1);
        Bitmap ret = Bitmap.createBitmap(full, 0, top, width, height - top);
        // With top 0, createBitmap may return full itself, so full is recycled only when a copy
        // was made.
        if (ret != full) full.recycle();
        return ret;
    }
}
