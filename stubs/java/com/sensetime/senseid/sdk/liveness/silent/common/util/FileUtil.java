/*
 * Stand-in for the SenseTime SenseID silent-liveness SDK: copies a bundled asset (the model) to a file.
 */
package com.sensetime.senseid.sdk.liveness.silent.common.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil {

    private FileUtil() {
    }

    /** False when the asset is missing or cannot be written. */
    public static boolean copyAssetsToFile(Context context, String assetName, String destPath) {
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
