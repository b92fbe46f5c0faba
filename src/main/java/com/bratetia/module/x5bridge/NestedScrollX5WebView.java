/*
 * Makes the web view a nested-scrolling child, so a scrolling parent can take part of each
 * vertical drag. Every NestedScrollingChild method delegates to one NestedScrollingChildHelper,
 * which both constructors create. onTouchEvent turns finger movement into a pre-scroll dispatch,
 * scrolls locally, dispatches the remainder to the parent, and only then forwards the event to the
 * superclass. lastTouchY, nestedYOffset and the two int arrays carry state from one touch event to
 * the next within a gesture.
 */
package com.bratetia.module.x5bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import androidx.core.view.MotionEventCompat;

public class NestedScrollX5WebView extends BridgeX5WebView implements NestedScrollingChild {

    /**
     * Must exist before any nested-scrolling method runs, which is why both constructors call
     * initNestedHelper.
     */
    public NestedScrollingChildHelper nestedHelper;
    /**
     * The previous touch Y in view coordinates, corrected by how far the parent has moved this
     * view in the window.
     */
    public int lastTouchY;
    /**
     * The total window shift accumulated during the current gesture. It is reset on ACTION_DOWN
     * and added to each incoming event so coordinates stay consistent while the parent moves the
     * view.
     */
    public int nestedYOffset;
    /**
     * Output arrays reused on every move event. Index 1 holds the vertical value.
     */
    public final int[] scrollOffset = new int[2];
    public final int[] scrollConsumed = new int[2];

    public NestedScrollX5WebView(Context context) {
        super(context);
        initNestedHelper();
    }

    public NestedScrollX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNestedHelper();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;

        // The copy is the event passed to the superclass on ACTION_MOVE after the nested offsets
        // are applied to it.
        MotionEvent ev = MotionEvent.obtain(event);
        final int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            nestedYOffset = 0;
        }
        // Read before offsetLocation, so the delta is computed from the raw touch position.
        int eventY = (int) event.getY();
        event.offsetLocation(0, nestedYOffset);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                returnValue = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. For example, lastTouchY 500 and eventY 480
                // give 20; if the parent consumes 8 in the pre-scroll, 12 remain.
                int deltaY = lastTouchY - eventY;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    ev.offsetLocation(0, scrollOffset[1]);
                    nestedYOffset += scrollOffset[1];
                }
                // Subtracts the view's shift so the next delta is measured in the same frame as
                // this one.
                lastTouchY = eventY - scrollOffset[1];
                int oldY = getScrollY();
                // Clamps at the top of the content. With oldY 5 and deltaY -12, newScrollY is 0,
                // dyConsumed is -5 and dyUnconsumed is -7, which goes to the parent.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {
                    lastTouchY -= scrollOffset[1];
                    ev.offsetLocation(0, scrollOffset[1]);
                    nestedYOffset += scrollOffset[1];
                }

                returnValue = super.onTouchEvent(ev);
                ev.recycle();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            // A second finger also ends the nested scroll before the event reaches the superclass.
            case MotionEvent.ACTION_POINTER_DOWN:
                stopNestedScroll();
                returnValue = super.onTouchEvent(event);
                break;
            // Other actions are not forwarded to the superclass, and false is returned for them.
            default:
                break;
        }
        return returnValue;
    }

    /**
     * Declared final because the constructors call it, so a subclass cannot override it and run
     * before its own fields are set.
     */
    public final void initNestedHelper() {
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }
}
