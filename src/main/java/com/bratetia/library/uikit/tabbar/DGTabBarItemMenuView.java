/*
 * Copies the tab items, keeps a selected index and holds one weighted child view per item.
 * setItems clamps the selection and recreates the children only when asked to or when their count
 * changed. Both setItems and setSelectedPosition end in bindItems, which marks each item selected
 * or not and pushes it into its child view. A click passes the clicked child to the single menu
 * listener.
 */
package com.bratetia.library.uikit.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.core.library.widget.tab.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of tabs inside DGTabBarView: one DGTabBarItemView per TabItem, of equal width, child i
 * showing item i; the selected item is drawn selected.
 */
public class DGTabBarItemMenuView extends LinearLayout {

    private final List<TabItem> items = new ArrayList<>();
    private int selectedPosition;
    private OnMenuItemClickListener onMenuItemClickListener;

    public DGTabBarItemMenuView(@NonNull Context context) {
        this(context, null);
    }

    public DGTabBarItemMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Replaces the tabs; the selection is kept when it is still in range, else the first tab.
     * rebuild false only redraws the item views when their number is unchanged.
     */
    public void setItems(List<TabItem> items, boolean rebuild) {
        this.items.clear();
        this.items.addAll(items);
        // Example: with tab 3 selected and a new list of two items, the selection falls back to 0;
        // an empty list also leaves it at 0.
        if (selectedPosition >= this.items.size()) {
            selectedPosition = 0;
        }
        if (rebuild || getChildCount() != this.items.size()) {
            removeAllViews();
            for (int i = 0; i < this.items.size(); i++) {
                DGTabBarItemView itemView = new DGTabBarItemView(getContext());
                // The listener field is read at click time, so a listener set after the views were
                // built still receives clicks.
                itemView.setOnClickListener(v -> {
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuClick((DGTabBarItemView) v);
                    }
                });
                // Zero width with weight 1 gives every tab an equal share of the row.
                addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
            }
        }
        bindItems();
    }

    public void setSelectedPosition(int position, boolean animated) {
        // An out-of-range position is ignored and the current selection is kept.
        if (position < 0 || position >= items.size()) {
            return;
        }
        selectedPosition = position;
        bindItems();
    }

    private void bindItems() {
        for (int i = 0; i < items.size(); i++) {
            TabItem item = items.get(i);
            // This writes the selected flag into the caller's own TabItem objects, because the
            // copied list still holds the same objects.
            item.setSelected(i == selectedPosition);
            getItemView(i).bind(item);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getItemCount() {
        return items.size();
    }

    public TabItem getItem(int position) {
        return items.get(position);
    }

    public DGTabBarItemView getItemView(int position) {
        // Returns null outside the child range, whereas getItem throws for a bad position.
        return position >= 0 && position < getChildCount() ? (DGTabBarItemView) getChildAt(position) : null;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public interface OnMenuItemClickListener {
        void onMenuClick(DGTabBarItemView itemView);
    }
}
