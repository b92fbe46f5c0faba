/*
 * Gates both touch entry points of a ViewPager on one flag. While the flag is off, the pager
 * neither takes touches from its pages nor drags between them.
 */
package com.bratetia.library.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class DGScrollViewPager extends ViewPager {

    private boolean enableScroll = true;

    public DGScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public DGScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off, the parent is never consulted, so every touch reaches the page's
        // children.
        return enableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed, so it passes back up to the parent views.
        return enableScroll && super.onTouchEvent(ev);
    }
}
