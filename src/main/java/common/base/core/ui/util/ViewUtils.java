/*
 * Static helpers with no state: dpToPx scales by the system display density, and parseColor turns
 * a colour string into an ARGB int with black as fallback.
 */
package common.base.core.ui.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;

/**
 * View helpers of the navigation bar: dp to px, and colour strings to colours.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static int dpToPx(float dp) {
        // System resources need no Context, so this works before any Activity exists; e.g. 24dp at
        // density 2.75 gives round(66.0) = 66.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** A missing or unparsable colour (no theme colour set yet) is black, the bar's default tint. */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.BLACK;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
