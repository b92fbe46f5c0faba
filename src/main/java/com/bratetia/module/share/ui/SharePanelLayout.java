/*
 * Horizontal share panel with two item rows, one for share targets and one for custom actions,
 * separated by a divider. The four-argument constructor inflates the panel layout into this view
 * and finds both RecyclerViews and the divider. It gives each recycler a horizontal linear layout
 * without item animations, then calls bindModel. bindModel attaches an adapter per row and hides
 * any row that is null or empty.
 */
package com.bratetia.module.share.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.module.share.model.SharePanelModel;

import share.bridge.StringCallback2;
import app.share.panel.ShareRowAdapter;
import com.app.common.share.ShareIds;
import com.app.common.share.ShareLayouts;

public class SharePanelLayout extends FrameLayout {

    public RecyclerView shareRecycler;
    public RecyclerView customRecycler;
    public View divider;

    public SharePanelLayout(Context context) {
        super(context);
    }

    public SharePanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharePanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflation must come first, because the findViewById calls and bindModel only find views once
     * the layout has been added to this frame. bindModel needs the fields set here, and the other
     * constructors leave them null.
     */
    public SharePanelLayout(Context context, SharePanelModel model, StringCallback2 callback) {
        super(context);
        LayoutInflater.from(getContext()).inflate(ShareLayouts.sharePanel, this, true);
        shareRecycler = findViewById(ShareIds.shareRecyclerId);
        shareRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        shareRecycler.setItemAnimator(null);
        customRecycler = findViewById(ShareIds.customRecyclerId);
        customRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        customRecycler.setItemAnimator(null);
        divider = findViewById(ShareIds.dividerId);
        bindModel(model, callback);
    }

    /**
     * The divider starts visible and is hidden if either row is missing or empty, so it shows only
     * when both rows have items. For example, a share row with three items and an empty custom row
     * shows just the share recycler.
     */
    public final void bindModel(SharePanelModel model, StringCallback2 callback) {
        divider.setVisibility(View.VISIBLE);
        shareRecycler.setAdapter(new ShareRowAdapter(model.getShareRow(), callback));
        customRecycler.setAdapter(new ShareRowAdapter(model.getCustomRow(), callback));
        if (model.getCustomRow() != null && !model.getCustomRow().getAll().isEmpty()) {
            customRecycler.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
            customRecycler.setVisibility(GONE);
        }
        if (model.getShareRow() != null && !model.getShareRow().getAll().isEmpty()) {
            shareRecycler.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
            shareRecycler.setVisibility(GONE);
        }
    }
}
