/*
 * A ViewPager whose page-change animation runs for a fixed 360 ms through FixedDurationScroller,
 * installed in both constructors, and whose swiping can be switched off. When scrollEnabled is
 * false, both touch entry points return false without calling the superclass, so drags neither
 * intercept child touches nor move pages.
 */
package cn.obdavio.sdk.wiiauth.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import s.a.a.a.b.FixedDurationScroller;

public class UnScrollViewPager extends ViewPager {

    /**
     * Read on every touch event, so a change takes effect from the next event.
     */
    public boolean scrollEnabled = true;

    public UnScrollViewPager(Context context) {
        super(context);
        FixedDurationScroller scrollHelper = new FixedDurationScroller(context);
        scrollHelper.setDuration(360);
        scrollHelper.installOn(this);
    }

    public UnScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        FixedDurationScroller scrollHelper = new FixedDurationScroller(context);
        scrollHelper.setDuration(360);
        scrollHelper.installOn(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    /**
     * 设置可滚动或不可滚动,默认可滚动
     *
     * @param enable true,可滚动
     */
    public void setScrollEnable(boolean enable) {
        scrollEnabled = enable;
    }
}
