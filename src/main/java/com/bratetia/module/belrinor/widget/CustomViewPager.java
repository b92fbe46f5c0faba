/*
 * ViewPager whose dispatchTouchEvent can drop a touch before normal paging sees it. A false flag
 * blocks whole gestures at the down event, an optional listener can veto leftward finger moves,
 * and leftward drags on the last page are swallowed.
 */
package com.bratetia.module.belrinor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean isCanScroll;//是否可以滑动(true可以滑动，false不可以滑动)
    private CanRightScrollListener canRightScrollListener;

    private float startX;

    /**
     * Called on each move with the horizontal change since beforeX; returning true forbids
     * negative (leftward) moves and advances beforeX on the others.
     */
    public interface CanRightScrollListener {
        boolean noRightScroll(float v);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCanScroll() {
        return isCanScroll;
    }

    public void setCanScroll(boolean canScroll) {
        isCanScroll = canScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    private float beforeX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Declining the down event means the rest of the gesture never reaches this pager.
                if (!isCanScroll) {
                    return false;
                }
                startX = (int) ev.getX();
                beforeX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // beforeX advances only when the listener objects and the move is not leftward;
                // otherwise it stays at the down position.
                if (canRightScrollListener != null && canRightScrollListener.noRightScroll(ev.getX() - beforeX)) {
                    if (ev.getX() - beforeX < 0) {
                        return false;
                    }
                    beforeX = ev.getX();
                }
                // A finger left of its start means paging forward; on the last page (count 5,
                // current item 4) the move is dropped.
                if (startX - ev.getX() > 0) {
                    if (getAdapter() != null && getCurrentItem() == getAdapter().getCount() - 1) {
                        return false;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setCanRightScrollListener(CanRightScrollListener canRightScrollListener) {
        this.canRightScrollListener = canRightScrollListener;
    }
}
