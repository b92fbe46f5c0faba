/*
 * Scroller that ignores the duration its caller asks for and always scrolls over its own, which is
 * 300 ms unless setDuration changes it. installOn swaps it into a ViewPager by reflection on the
 * private mScroller field, after which every page change of that pager takes this duration.
 */
package s.a.a.a.b;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * Scroller with a fixed page-change duration for the SDK's ViewPager (UnScrollViewPager):
 * setDuration(duration) sets the duration, installOn(pager) installs it as the pager's scroller.
 */
public class FixedDurationScroller extends Scroller {

    private int duration = 300;

    public FixedDurationScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** The pager keeps its own scroller when the field cannot be set. */
    public void installOn(ViewPager pager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
        // duration is read on every scroll, so a setDuration call after installOn applies from the
        // next page change; with 800, a scroll takes 800 ms whatever the pager asked for.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
