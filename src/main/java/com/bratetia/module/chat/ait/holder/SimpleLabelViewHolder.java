/*
 * Binds a label row in the group-member list, showing the index letter of a StringIndexItem in the
 * view found by ViewIds.LABEL. convert looks the view up again on each call before setting the
 * text, so refresh relies on inflate having run.
 */
package com.bratetia.module.chat.ait.holder;

import android.widget.TextView;

import app.chat.ViewIds;

import com.bratetia.module.chat.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;

import app.ui.index.StringIndexItem;

import app.chat.im.kit.ui.adapter.GroupMemberAdapter;

public class SimpleLabelViewHolder extends RecyclerViewHolder<GroupMemberAdapter, BaseViewHolder, StringIndexItem> {

    private TextView textView;
    public SimpleLabelViewHolder(GroupMemberAdapter adapter) {
        super(adapter);
    }

    public void inflate(BaseViewHolder holder) {
        textView = holder.getView(ViewIds.LABEL);
    }

    public void refresh(String data) {
        textView.setText(data);
    }

    @Override
    public void convert(BaseViewHolder holder, StringIndexItem data, int position, boolean isScrolling) {
        inflate(holder);
        refresh(data.getIndexLetter());
    }
}
