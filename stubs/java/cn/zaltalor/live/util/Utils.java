/*
 * Stand-in for the liveness SDK's helpers (CloudWalk, renamed cn.zaltalor.live): a face bitmap as
 * JPEG bytes.
 */
package cn.zaltalor.live.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class Utils {

    private Utils() {
    }

    public static byte[] faceBitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
