/*
 * Gives the share code one place to get a Context, plus file helpers. init stores the application
 * context, and every helper reads it through getContext, which falls back to AppInfo.get() until
 * init runs. The file helpers read a file whole, pick a new path under the external Pictures
 * folder, and copy between paths.
 */
package lib.app.social.share.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.common.utils.AppInfo;

/**
 * The context the share SDK works with (set by init; the application before that).
 */
public final class ShareInitializer {
    private static Context context;

    private ShareInitializer() {
    }

    public static void init(Context appContext) {
        // Keeping the application context rather than the one passed in avoids holding an activity
        // for the life of the process.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context != null ? context : AppInfo.get();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not found, which becomes
     * false.
     */
    public static boolean isAppInstalled(String packageName) {
        try {
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file's length at open. The loop fills it until it is
            // full or read reports the end of the stream.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    /** A path for a copy of the named file in the app's external share folder; null without external storage. */
    public static String generateFileName(String name) {
        File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        // The millisecond prefix keeps copies of the same name apart; for example, a.png becomes
        // <millis>_a.png.
        return new File(dir, System.currentTimeMillis() + "_" + name).getAbsolutePath();
    }

    /**
     * Creates or overwrites the target. Both streams close even on failure, and the IOException
     * reaches the caller.
     */
    public static void copyFile(String from, String to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
