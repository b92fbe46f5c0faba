package app.common.util.res;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import app.common.utils.AppInfo;

/**
 * Colors of the app's resources by id, and colors written as text (imported under several package
 * names; they all point here).
 */
public final class ResourceColors {

    private ResourceColors() {
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppInfo.get(), resId);
    }

    /**
     * A color such as "#FF8800" or "#80FF8800".
     */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
