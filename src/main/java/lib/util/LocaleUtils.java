/*
 * Returns the primary locale of the app resources' configuration, choosing the API by platform
 * level.
 */
package lib.util;

import android.os.Build;

import java.util.Locale;

import app.common.utils.AppInfo;

/**
 * The language the app's resources are shown in.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static Locale getCurrentLocale() {
        // From API 24 the configuration holds a locale list whose first entry is the primary one;
        // older levels have only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return AppInfo.get().getResources().getConfiguration().getLocales().get(0);
        }
        return AppInfo.get().getResources().getConfiguration().locale;
    }
}
