/*
 * Callers pass each touch event of a view to onTouchEvent. Between calls it keeps the down point,
 * the last reported point and a dragging flag. Its return value tells the caller whether the event
 * was consumed.
 */
package com.bratetia.library.uikit.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a view's touch events into drag callbacks. A touch that moves less than the touch slop
 * stays a tap: its events are not consumed, so the view's click listener still fires.
 */
public class DGTouchProxy {

    public interface OnTouchEventListener {
        void onMove(int x, int y, int dx, int dy);

        void onUp(int x, int y);

        void onDown(int x, int y);
    }

    private final OnTouchEventListener listener;
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;
    private boolean dragging;

    public DGTouchProxy(OnTouchEventListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Raw screen coordinates keep the deltas correct while onMove moves the view itself.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                listener.onDown(x, y);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    // Example: with a slop of 8 and a down at (100,100), a move to (105,103) stays
                    // a tap. A move to (112,100) starts the drag and reports dx 12, measured from
                    // the down point.
                    if (Math.abs(x - downX) <= slop && Math.abs(y - downY) <= slop) {
                        return false;
                    }
                    dragging = true;
                    // Clears the pressed highlight that the tap started, once the touch becomes a
                    // drag.
                    view.setPressed(false);
                }
                listener.onMove(x, y, x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                // Consuming the drag's moves and its final up keeps the view from treating the
                // gesture as a click.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    listener.onUp(x, y);
                    return true;
                }
                return false;
            default:
                // Other actions, such as extra pointers going down, are consumed only during a
                // drag.
                return dragging;
        }
    }
}
