/*
 * Base RecyclerView adapter that owns the item list and its change notifications, while subclasses
 * supply view types, holders and binding. Every mutator updates the list and then sends the
 * matching notify call, so the RecyclerView stays in step with the data.
 */
package com.bratetia.module.chat.uikit.common.ui.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.module.chat.uikit.common.ui.recyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种列表项的适配器：子类给出每项的 viewType 与布局，并绑定数据。
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected final RecyclerView recyclerView;
    protected final Context mContext;
    /**
     * Never null, because the constructor and setNewData swap null for an empty list. A list that
     * is passed in is kept as is, so changes made by its owner show here too.
     */
    protected List<T> mData;

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.recyclerView = recyclerView;
        this.mContext = recyclerView.getContext();
        this.mData = data == null ? new ArrayList<>() : data;
    }

    public Context getContext() {
        return mContext;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    public void addData(int position, List<T> items) {
        // position must lie between 0 and the current size, or addAll throws
        // IndexOutOfBoundsException.
        mData.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    protected View inflate(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
    }
}
