/* Stand-in for the Doodle image editor library the app renamed to com.bratetia.library.media.doodle (no registry serves it). Called members only. */
package com.bratetia.library.media.doodle.util;

import android.view.ScaleGestureDetector;

/** The scale gesture as the board's gesture listener sees it (hands on to the platform detector). */
public class ScaleGestureDetectorApi27 {
    /**
     * In this stub it only wraps the platform detector; the library's class is a scale detector in
     * its own right.
     */
    private final ScaleGestureDetector detector;

    public ScaleGestureDetectorApi27(ScaleGestureDetector detector) {
        this.detector = detector;
    }

    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    public float getFocusX() {
        return detector.getFocusX();
    }

    public float getFocusY() {
        return detector.getFocusY();
    }
}
