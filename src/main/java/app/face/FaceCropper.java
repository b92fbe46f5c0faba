/*
 * Holds the settings for a face crop and the type of its result. The settings cover how many faces
 * to look for, which margin rule to use around them and a debug paint. CropResult gives the kept
 * rectangle within a bitmap. The fields are public and mutable, so whatever runs the crop reads
 * them as set at that moment.
 */
package app.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * Settings and result of a face crop (FaceCropTask): how many faces the detector looks for, the
 * margin added around them, and the cropped area.
 */
public class FaceCropper {

    public enum CropMargin {
        /** A fixed margin of faceMargin pixels on each side. */
        FACE_MARGIN,
        /** A margin of eyeMarginScale times the eye distance. */
        EYE_MARGIN
    }

    /**
     * Largest number of faces the detector is asked to find.
     */
    public int maxFaces = 8;
    public int minMargin = 200;
    public int faceMargin = 70;
    public float eyeMarginScale = 4.0f;
    public CropMargin marginType = CropMargin.EYE_MARGIN;
    public boolean debugMode;
    public boolean faceDetected;
    public final Paint debugPaint;

    public FaceCropper() {
        // A red outline stroke of width 3, built once per cropper.
        debugPaint = new Paint();
        debugPaint.setColor(Color.RED);
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setStrokeWidth(3);
    }

    /** The bitmap and the area of it to keep (the whole bitmap when no corners are given). */
    public static class CropResult {
        public final Bitmap bitmap;
        public final Point topLeft;
        public final Point bottomRight;

        public CropResult(Bitmap bitmap) {
            // Covers the whole bitmap from (0,0) to (width,height), so a 640x480 bitmap gives
            // bottomRight (640,480); a null bitmap throws here.
            this(bitmap, new Point(0, 0), new Point(bitmap.getWidth(), bitmap.getHeight()));
        }

        public CropResult(Bitmap bitmap, Point topLeft, Point bottomRight) {
            this.bitmap = bitmap;
            this.topLeft = topLeft;
            this.bottomRight = bottomRight;
        }
    }
}
