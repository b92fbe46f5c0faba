/*
 * A static single-slot store guarded by the class lock.
 */
package cn.zaltalor.sdk.wiiauth.senseid;

/**
 * Hands the face image of the last passed silent liveness from SilentLivenessActivity to the
 * screen that started it. Each read takes the image, so it is given out once.
 */
public class SenseIdHelper {

    private static byte[] faceImage;

    private SenseIdHelper() {
    }

    public static synchronized void saveFaceImage(byte[] image) {
        faceImage = image;
    }

    public static synchronized byte[] getCapturedImage() {
        byte[] image = faceImage;
        // Cleared on read so a later caller never gets a stale image. The result is null when
        // nothing was saved since the last read.
        faceImage = null;
        return image;
    }

    /**
     * getImageData, getResultImage and fetchFrame are other names for getCapturedImage and consume
     * the image the same way.
     */
    public static byte[] getImageData() {
        return getCapturedImage();
    }

    public static byte[] getResultImage() {
        return getCapturedImage();
    }

    public static byte[] fetchFrame() {
        return getCapturedImage();
    }
}
