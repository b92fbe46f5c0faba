/*
 * Checks how NestedScrollX5WebView reports a drag to a nested-scrolling parent that only records
 * what it is offered and never consumes anything. A down and a move are fed straight into
 * onTouchEvent. The parent should see the same delta first as pre-scroll, then as unconsumed, with
 * nothing consumed by the view.
 */
package com.bratetia.module.x5bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A drag on the nested-scrolling X5 web view goes to its nested scrolling parent: first as a
 * pre-scroll, then what the view cannot scroll itself (above its top) as unconsumed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NestedScrollX5WebViewTest {

    /**
     * Implements the older NestedScrollingParent interface and never writes into consumed, so the
     * whole delta always stays with the child.
     */
    static class Parent extends FrameLayout implements NestedScrollingParent {
        int preScrollDy;
        int[] scrolled;

        Parent(Context context) {
            super(context);
        }

        @Override
        public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
            // Accepts only when the vertical axis bit is set; for a horizontal-only scroll it
            // returns false, and no further callbacks arrive.
            return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        }

        @Override
        public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
            // Records dy only and leaves consumed at zero, so the child gets back everything it
            // offered.
            preScrollDy = dy;
        }

        @Override
        public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            // Replaced on each call, so it holds the last vertical pair (consumed, unconsumed).
            scrolled = new int[]{dyConsumed, dyUnconsumed};
        }
    }

    @Test
    public void dragDownAtTheTopGoesToTheParentAsUnconsumed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Parent parent = new Parent(activity);
        NestedScrollX5WebView view = new NestedScrollX5WebView(activity);
        parent.addView(view);
        activity.setContentView(parent);

        // The finger goes down at y = 300 and moves to y = 320. The scroll delta is previous minus
        // current: 300 − 320 = −20.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 320, 0));

        // The −20 reaches onNestedPreScroll unchanged, and because the parent kept none of it the
        // view reports all −20 as unconsumed.
        assertEquals(-20, parent.preScrollDy);
        assertArrayEquals(new int[]{0, -20}, parent.scrolled);
    }
}
