/*
 * Bitmap helpers for photo capture: loading from a content uri, making a cache file uri for the
 * camera, turning a bitmap by EXIF orientation and re-encoding it as JPEG. getExifOrientation
 * always answers ORIENTATION_UNDEFINED, so passing its result to rotateBitmap returns the same
 * bitmap.
 */
package app.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers of the photo capture.
 */
public final class BitmapUtils2 {

    private BitmapUtils2() {
    }

    /** The picture at uri, or null when it cannot be read. */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // try-with-resources closes the stream; any exception while opening or reading yields
        // null, and data BitmapFactory cannot decode also gives null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** A new file uri for a camera picture in the app's cache. */
    public static Uri getImageUri(Context context) {
        // Prefers the external cache and falls back to the internal cache when there is none; the
        // result of mkdirs is not checked, so an existing folder is fine.
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "wa_photo");
        dir.mkdirs();
        // The file is only named here, not created; two calls in the same millisecond get the same
        // uri.
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        return Uri.fromFile(file);
    }

    /** The EXIF-style orientation of a bitmap (it carries none, so ORIENTATION_UNDEFINED). */
    public static int getExifOrientation(Bitmap bitmap) {
        return ExifInterface.ORIENTATION_UNDEFINED;
    }

    /** The bitmap turned upright for an EXIF orientation (rotations only; flips are kept). */
    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        int degrees;
        // Only the three pure rotations map to angles; normal, undefined and flipped orientations
        // return the input bitmap itself, not a copy.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter=true smooths the turned pixels; a 90 or 270 degree turn swaps the sides, so
        // 400x300 becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap re-encoded as JPEG (quality 90) and decoded again; null for no bitmap. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The round trip through JPEG at quality 90 loses some detail, and the result has no
        // transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
