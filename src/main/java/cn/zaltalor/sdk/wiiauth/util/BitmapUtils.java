/*
 * toByteArray and bitmapToBytes are other names for toBytes, so all three give the same bytes.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A bitmap as JPEG bytes (quality 90).
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap itself is not changed, and the whole encoded picture is held in memory before
        // it is returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        return toBytes(bitmap);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        return toBytes(bitmap);
    }
}
