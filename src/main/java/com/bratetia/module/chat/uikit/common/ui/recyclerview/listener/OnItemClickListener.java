/*
 * Reports taps and long presses on RecyclerView rows by feeding every intercepted touch event into
 * a GestureDetector and mapping the touch point to the child view under it. It only watches events
 * and never consumes them, so rows and scrolling behave as usual.
 */
package com.bratetia.module.chat.uikit.common.ui.recyclerview.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item taps and long presses of a RecyclerView, reported with the adapter and the position.
 */
public abstract class OnItemClickListener<T extends RecyclerView.Adapter> implements RecyclerView.OnItemTouchListener {

    /**
     * Created on the first intercepted event, because it needs the RecyclerView's context.
     */
    private GestureDetector gestureDetector;

    public abstract void onItemClick(T adapter, View view, int position);

    public void onItemLongClick(T adapter, View view, int position) {
    }

    @SuppressWarnings("unchecked")
    private void ensureDetector(final RecyclerView recyclerView) {
        if (gestureDetector != null) {
            return;
        }
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A touch on empty space between or below rows finds no child and is ignored.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // The position comes from getChildAdapterPosition and can be
                    // RecyclerView.NO_POSITION for a row that is being removed.
                    onItemClick((T) recyclerView.getAdapter(), child, recyclerView.getChildAdapterPosition(child));
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    onItemLongClick((T) recyclerView.getAdapter(), child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        ensureDetector(rv);
        gestureDetector.onTouchEvent(e);
        // Returning false keeps the touch stream with the RecyclerView and its rows; the detector
        // only observes.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
