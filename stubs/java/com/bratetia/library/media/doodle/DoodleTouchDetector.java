/* Stand-in for the Doodle image editor library the app renamed to com.bratetia.library.media.doodle (no registry serves it). Called members only. */
package com.bratetia.library.media.doodle;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.bratetia.library.media.doodle.util.ScaleGestureDetectorApi27;

/** Turns the board's touch events into the gesture listener's calls (platform detectors). */
public class DoodleTouchDetector {
    /**
     * Only single tap, scroll, scroll end and scale reach the listener in this stub; the library's
     * detector also reports down, up or cancel, and the begin and end of scale gestures.
     */
    private final DoodleOnTouchGestureListener listener;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scales;
    private boolean scrolling;

    public DoodleTouchDetector(Context context, DoodleOnTouchGestureListener listener) {
        this.listener = listener;
        this.gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolling = true;
                return listener.onScroll(e1, e2);
            }
        });
        this.scales = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return listener.onScale(new ScaleGestureDetectorApi27(detector));
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        scales.onTouchEvent(event);
        boolean handled = scales.isInProgress() || gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            listener.onScrollEnd();
        }
        return handled;
    }
}
