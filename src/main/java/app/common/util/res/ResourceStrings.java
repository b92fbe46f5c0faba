package app.common.util.res;

import app.common.utils.AppInfo;

/**
 * Strings of the app's resources by id (imported under several package names; they all point
 * here).
 */
public final class ResourceStrings {

    private ResourceStrings() {
    }

    public static String getString(int resId) {
        return AppInfo.get().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return AppInfo.get().getString(resId, formatArgs);
    }

    public static String format(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }
}
