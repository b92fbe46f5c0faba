/*
 * Builds a share panel with two horizontal lists, one for the share row and one for the custom
 * row, split by a divider view. The data-taking constructor inflates the layout, sets up both
 * lists and then calls bindData. bindData gives each list its own ShareRowAdapter with the same
 * click callback and hides whatever has no items.
 */
package com.bratetia.library.share.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.library.share.R;

import share.bridge.StringCallback2;
import app.share.panel.ShareRowAdapter;
import com.bratetia.module.share.model.SharePanelModel;

public class SharePanelLayout extends FrameLayout {

    /**
     * Only the data-taking constructor looks these views up; after the other constructors they
     * stay null.
     */
    public RecyclerView platformRecycler;
    public RecyclerView actionRecycler;
    public View actionLine;

    /**
     * These constructors inflate nothing, so bindData must not be called on a panel built through
     * them.
     */
    public SharePanelLayout(@NonNull Context context) {
        super(context);
    }

    public SharePanelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SharePanelLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SharePanelLayout(Context context, SharePanelModel shareData, StringCallback2 onItemClickListener) {
        super(context);
        // Attaching with true puts the inflated views directly under this FrameLayout, which lets
        // the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.share_layout_menu, this, true);

        platformRecycler = findViewById(R.id.rv_share_platform);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        platformRecycler.setLayoutManager(layoutManager);
        platformRecycler.setItemAnimator(null);

        actionRecycler = findViewById(R.id.rv_share_action);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        actionRecycler.setLayoutManager(layoutManager1);
        actionRecycler.setItemAnimator(null);

        actionLine = findViewById(R.id.v_action_line);

        bindData(shareData, onItemClickListener);
    }

    /**
     * Safe to call again to rebind, because the divider is made visible first and a hide from an
     * earlier bind is undone. Both adapters are created before the checks, even for an empty row.
     */
    public final void bindData(SharePanelModel shareData, StringCallback2 onItemClickListener) {
        actionLine.setVisibility(VISIBLE);
        platformRecycler.setAdapter(new ShareRowAdapter(shareData.getShareRow(), onItemClickListener));
        actionRecycler.setAdapter(new ShareRowAdapter(shareData.getCustomRow(), onItemClickListener));

        // 平台或操作项任一为空时隐藏对应列表及分隔线
        if (shareData.getCustomRow() != null && !shareData.getCustomRow().getAll().isEmpty()) {
            actionRecycler.setVisibility(VISIBLE);
        } else {
            actionLine.setVisibility(GONE);
            actionRecycler.setVisibility(GONE);
        }
        // Example: the custom row has two items and the share row is empty. The action list stays
        // visible, but this branch hides the platform list and the divider. The divider is shown
        // only when both rows have items.
        if (shareData.getShareRow() != null && !shareData.getShareRow().getAll().isEmpty()) {
            platformRecycler.setVisibility(VISIBLE);
        } else {
            actionLine.setVisibility(GONE);
            platformRecycler.setVisibility(GONE);
        }
    }
}
