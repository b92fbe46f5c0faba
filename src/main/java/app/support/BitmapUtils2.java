/*
 * Offers a static JPEG encoder that writes a bitmap into an in-memory stream and returns the
 * stream's bytes.
 */
package app.support;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers of the liveness results.
 */
public final class BitmapUtils2 {

    private BitmapUtils2() {
    }

    /** The bitmap as JPEG (quality 90); null for no bitmap. */
    public static byte[] compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // compress leaves the bitmap itself unchanged; nothing here recycles it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
