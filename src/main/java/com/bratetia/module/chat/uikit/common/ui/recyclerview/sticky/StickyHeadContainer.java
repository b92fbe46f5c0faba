/*
 * Holds the state behind the pinned header: it passes the adapter position to bind on to its
 * callback, skipping repeats, and is shifted vertically when the next section pushes it up.
 */
package com.bratetia.module.chat.uikit.common.ui.recyclerview.sticky;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The header pinned over a list: it shows the section of the first visible item, reported to
 * the data callback by its adapter position.
 */
public class StickyHeadContainer extends FrameLayout {

    public interface DataCallback {
        void onDataChange(int position);
    }

    private DataCallback dataCallback;
    /**
     * -1 means nothing has been reported since creation or the last reset.
     */
    private int lastPosition = -1;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void onDataChange(int position) {
        if (position != lastPosition && dataCallback != null) {
            lastPosition = position;
            dataCallback.onDataChange(position);
        }
    }

    public void scrollChild(int offset) {
        setTranslationY(offset);
    }

    public void reset() {
        setTranslationY(0);
        // Forgetting the last position makes the next onDataChange reach the callback, even for
        // the same position.
        lastPosition = -1;
    }
}
