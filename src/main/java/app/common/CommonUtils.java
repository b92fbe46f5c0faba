/*
 * Gives code with no Context of its own the application context from AppInfo, and copies a single
 * file between directories with plain streams, answering false instead of throwing.
 */
package app.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.common.utils.AppInfo;

/**
 * The identity SDK's small helpers: the application context and file copies.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static Context getContext() {
        return AppInfo.get();
    }

    /**
     * Copies fromDir/name to toDir/name, making toDir when needed. False when the source is
     * missing or the copy fails.
     */
    public static boolean copyFile(String fromDir, String toDir, String name) {
        File from = new File(fromDir, name);
        if (!from.isFile()) {
            return false;
        }
        File dir = new File(toDir);
        // An existing directory is used as it is; mkdirs also creates missing parents, and if it
        // fails the copy ends.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // An existing target with the same name is truncated and overwritten; try-with-resources
        // closes both streams on every path.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(new File(dir, name))) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop; each pass writes only the n
            // bytes just read.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
