/*
 * Context and file helpers for the identity SDK, both relying on the application Context that
 * AppInfo provides.
 */
package core.util;

import android.content.Context;

import java.io.File;

import app.common.utils.AppInfo;

/**
 * The identity SDK's app helpers.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static Context getContext() {
        return AppInfo.get();
    }

    /** Deletes the file at path; true when no file is left there. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // A missing path returns true without deleting anything; a directory that is not empty
        // makes File.delete fail, so the result is false.
        return !file.exists() || file.delete();
    }
}
