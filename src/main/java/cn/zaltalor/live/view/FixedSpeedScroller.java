/*
 * A Scroller whose scroll animations always run for its own duration, 300 by default, whatever
 * duration the caller passes; call setmDuration before a scroll starts to change it.
 */
package cn.zaltalor.live.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 自定义动画滑动时长 Scroller
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * Duration in milliseconds, as Scroller expects; no lower bound is enforced.
     */
    private int mDuration = 300;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public int getmDuration() {
        return mDuration;
    }

    public void setmDuration(int time) {
        mDuration = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is discarded, so a request for 1000 still animates for mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override the four-argument form would use Scroller's own default duration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
