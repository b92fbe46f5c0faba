/*
 * Resolves colour resource ids to ARGB values against the application context, for code that holds
 * no Context.
 */
package app.client.common.kit.util;

import androidx.core.content.ContextCompat;

import app.common.utils.AppInfo;

/**
 * Colours of the app's resources.
 */
public final class ResourceColors {

    private ResourceColors() {
    }

    /**
     * The colour value of a colour resource id.
     */
    public static int getColor(int colorRes) {
        // Uses the application context from AppInfo, so no activity theme takes part in the
        // lookup.
        return ContextCompat.getColor(AppInfo.get(), colorRes);
    }

    /**
     * Same as {@link #getColor(int)}: the colour value behind a colour resource id.
     */
    public static int parseColor(int colorRes) {
        return getColor(colorRes);
    }
}
