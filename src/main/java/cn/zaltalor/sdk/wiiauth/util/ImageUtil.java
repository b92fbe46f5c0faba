/*
 * createImageUri picks a new file for the camera and keeps it in one static field. getRotation
 * then reads that file's EXIF orientation, so it applies only to the picture last captured into
 * it. After that the screen turns the picture with rotateBitmap and shrinks it with scaleBitmap.
 * The other public methods are other names for these four.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;

/**
 * Photo helpers of the capture screens: the file the camera is pointed at, its EXIF rotation, and
 * rotating and scaling the taken picture.
 */
public class ImageUtil {

    /** Longest side of a picture sent to the server. */
    private static final int MAX_SIDE = 640;

    /**
     * Each createImageUri call replaces this file, and getRotation always reads the latest one.
     */
    private static File lastImageFile;

    private ImageUtil() {
    }

    public static Uri createImageUri(Context context) {
        // Uses the external cache when it is available and the internal cache otherwise; the time
        // in milliseconds gives each capture its own name.
        lastImageFile = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "wa_capture_" + System.currentTimeMillis() + ".jpg");
        return Uri.fromFile(lastImageFile);
    }

    public static Uri createPhotoUri(Context context) {
        return createImageUri(context);
    }

    /** The rotation the EXIF data of the last capture file asks for; 0 when there is none. */
    public static int getRotation(Bitmap bitmap) {
        // The bitmap is only checked for null, because the rotation comes from the file and not
        // from the pixels.
        if (bitmap == null || lastImageFile == null || !lastImageFile.isFile()) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(lastImageFile.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations fall to the default case and give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // A file that cannot be read as EXIF also gives 0.
            return 0;
        }
    }

    public static int getExifOrientation(Bitmap bitmap) {
        return getRotation(bitmap);
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // createBitmap with the matrix works out the new bounds, so a 90-degree turn of 480 x 640
        // gives 640 x 480; the last argument turns on filtering for smoother pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotate(int degree, Bitmap bitmap) {
        return rotateBitmap(degree, bitmap);
    }

    /** Scales down so the longest side is at most MAX_SIDE; smaller pictures stay as they are. */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        // For 1280 x 960 the side is 1280 and the scale is 0.5, which gives 640 x 480; rounding
        // stops the short side from losing a pixel to truncation.
        float scale = MAX_SIDE / (float) side;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    public static Bitmap resize(Bitmap bitmap) {
        return scaleBitmap(bitmap);
    }

    public static Bitmap compressBitmap(Bitmap bitmap) {
        return scaleBitmap(bitmap);
    }
}
