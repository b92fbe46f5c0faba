/*
 * A NumberPicker that records the height of one row each time its size changes, as a third of its
 * height; other code reads it through the public itemHeight.
 */
package cn.zaltalor.sdk.wiiauth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The year / month / day wheel of {@link PickTimeView} (layout wa_layout_date).
 */
public class AuthNumberPicker extends NumberPicker {

    /** Height of one row of the wheel; the wheel shows three rows. */
    public int itemHeight;

    public AuthNumberPicker(Context context) {
        super(context);
    }

    public AuthNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division, so a wheel 301 pixels tall gives 100; the value stays 0 until the
        // first size change.
        itemHeight = h / 3;
    }
}
