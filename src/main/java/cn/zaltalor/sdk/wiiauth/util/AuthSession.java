/*
 * Checks a picture through prepareBitmap and stores the result in one flag, which isPhotoValid,
 * isValid and isDetected all read; processPhoto and detect are other names for the same call. The
 * flag holds only the result of the last call on this instance, so it must be read after
 * prepareBitmap. The debug value, set by init or setDebug, makes each check write one line through
 * LogUtil.
 */
package cn.zaltalor.sdk.wiiauth.util;

import android.graphics.Bitmap;
import android.media.FaceDetector;

/**
 * Checks a taken picture before it is sent: it is valid when the platform face detector finds a
 * face in it. Where the platform has no face detector (its native part is missing, as on the JVM),
 * a picture of at least 100 x 100 pixels is taken as it is and the server judges it.
 */
public class AuthSession {

    private boolean debug;
    private boolean liveCheck = true;
    private boolean valid;

    public void init(boolean debug) {
        this.debug = debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLiveCheck(boolean liveCheck) {
        this.liveCheck = liveCheck;
    }

    /** Runs the check and hands the picture back unchanged. */
    public Bitmap prepareBitmap(Bitmap bitmap) {
        // Cleared first so that a null or too-narrow picture leaves the flag false, not the
        // previous picture's result.
        valid = false;
        if (bitmap == null) {
            return null;
        }
        // FaceDetector wants RGB_565 and an even width.
        int width = bitmap.getWidth() & ~1;
        // The width has its low bit cleared, so a width of 641 becomes 640 and the rightmost
        // column is cut off; a one-pixel-wide picture becomes width 0 and comes back with the flag
        // still false.
        if (width == 0 || bitmap.getHeight() == 0) {
            return bitmap;
        }
        Bitmap rgb = Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight()).copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        try {
            // The detector is built for one face, so the count is 0 or 1, and any face found makes
            // the picture valid.
            valid = new FaceDetector(width, rgb.getHeight(), 1).findFaces(rgb, faces) > 0;
        } catch (LinkageError noDetector) {
            // Only a missing native detector is caught here: 120 x 90 fails on its height, while
            // 100 x 100 passes.
            valid = width >= 100 && bitmap.getHeight() >= 100;
        }
        if (debug) {
            LogUtil.log("face found: " + valid + ", live check: " + liveCheck);
        }
        return bitmap;
    }

    public Bitmap processPhoto(Bitmap bitmap) {
        return prepareBitmap(bitmap);
    }

    public Bitmap detect(Bitmap bitmap) {
        return prepareBitmap(bitmap);
    }

    public boolean isPhotoValid() {
        return valid;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isDetected() {
        return valid;
    }
}
