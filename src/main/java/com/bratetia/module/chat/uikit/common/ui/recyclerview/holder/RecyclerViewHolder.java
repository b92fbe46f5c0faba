/*
 * Base for item-type display logic: it keeps its owning adapter, and subclasses bind one data item
 * to a holder through convert.
 */
package com.bratetia.module.chat.uikit.common.ui.recyclerview.holder;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 一种列表项的展示逻辑：inflate 找 View，convert 绑定数据。
 */
public abstract class RecyclerViewHolder<T extends RecyclerView.Adapter, V extends BaseViewHolder, K> {

    private final T adapter;

    public RecyclerViewHolder(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    public abstract void convert(V holder, K data, int position, boolean isScrolling);
}
