/*
 * On every draw of the list, finds the first visible position, reports it to the header container,
 * and moves the header so that the next sticky-type row can push it off the top.
 */
package com.bratetia.module.chat.uikit.common.ui.recyclerview.sticky;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the sticky header (the rows of the sticky view type) over the list while it scrolls,
 * pushed up by the next sticky row.
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeadContainer container;
    private final int stickyType;
    private boolean enable = true;

    public StickyItemDecoration(StickyHeadContainer container, int stickyType) {
        this.container = container;
        this.stickyType = stickyType;
    }

    public void enableStickyHead(boolean enable) {
        this.enable = enable;
        if (!enable) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Only a LinearLayoutManager can report the first visible position here, so other layouts
        // leave the header as it is.
        if (!enable || adapter == null || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int first = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // -1 means there are no visible rows, as in an empty list, so the header is hidden.
        if (first < 0) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        container.onDataChange(first);
        int offset = 0;
        View next = parent.getChildAt(1);
        if (next != null && adapter.getItemViewType(first + 1) == stickyType && next.getTop() < container.getHeight()) {
            // Example: header height 40 and next row top 25 give offset -15, moving the header 15
            // px up; once that row's top reaches 40, the condition fails and the offset stays 0.
            offset = next.getTop() - container.getHeight();
        }
        container.scrollChild(offset);
    }
}
