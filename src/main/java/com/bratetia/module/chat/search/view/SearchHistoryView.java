/*
 * A recent-searches panel backed by a persisted string set. On creation it loads the stored
 * entries into history. Every change then goes through saveHistory, which writes the list back,
 * refreshes the adapter and switches between the empty label and the list. addHistory keeps the
 * newest word first, removes duplicates and trims to maxCount. Row taps travel through
 * HistoryAdapter to a HistoryListener, which must be set with setOnHistoryListener after
 * construction because none exists while init runs.
 */
package com.bratetia.module.chat.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.LayoutIds;
import app.chat.ViewIds;
import data.storage.KvStore;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 搜索历史视图
 */
public class SearchHistoryView extends RelativeLayout {

    /**
     * In-memory list, newest first. The adapter keeps its own copy, refreshed only by saveHistory.
     */
    public final List<String> history = new ArrayList<>();

    public TextView emptyView;
    public RecyclerView historyList;
    public HistoryAdapter adapter;
    /**
     * Cap applied by addHistory and setMaxHistoryCount; entries loaded from storage in init are
     * not trimmed to it.
     */
    public int maxCount = 5;
    public HistoryListener historyListener;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        inflate(context, LayoutIds.view_search_history, this);

        emptyView = findViewById(ViewIds.tv_history_empty);
        historyList = findViewById(ViewIds.rv_history);
        findViewById(ViewIds.history_clear).setOnClickListener(this::onClearClicked);
        adapter = new HistoryAdapter();
        // historyListener is still null during construction, so this assigns null;
        // setOnHistoryListener supplies the real listener later.
        adapter.listener = historyListener;
        historyList.setAdapter(adapter);
        historyList.setLayoutManager(new LinearLayoutManager(context));

        // The stored set is copied into the list in its iteration order; a null result leaves the
        // list empty.
        Set<String> stringSet = KvStore.INSTANCE.getDefaultKv().getStringSet("chat_search_history_list", new LinkedHashSet<>());
        if (stringSet != null) {
            history.addAll(stringSet);
        }
        // Writing back right after loading also draws the rows and sets the empty-state visibility
        // for the first time.
        saveHistory(history);
    }

    /**
     * Empties both memory and storage, after which the empty label replaces the list.
     */
    private void onClearClicked(View view) {
        history.clear();
        saveHistory(history);
    }

    /**
     * Example with maxCount 5 and [a, b, c, d, e]: adding c gives [c, a, b, d, e]. Adding f then
     * makes six items, so the oldest, e, is dropped. A null or empty word is ignored.
     */
    public void addHistory(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        history.remove(word);
        history.add(0, word);
        if (history.size() > maxCount) {
            history.remove(history.size() - 1);
        }
        saveHistory(history);
    }

    public final void saveHistory(List<String> history) {
        // Built as a LinkedHashSet from the list, so duplicates collapse and the list order is
        // handed to the store. The list itself goes to the adapter, which copies it.
        Set<String> set = new LinkedHashSet<>(history);
        KvStore.INSTANCE.getDefaultKv().putStringSet("chat_search_history_list", set);
        adapter.replaceItems(history);
        if (history.isEmpty()) {
            emptyView.setVisibility(VISIBLE);
            historyList.setVisibility(GONE);
        } else {
            emptyView.setVisibility(GONE);
            historyList.setVisibility(VISIBLE);
        }
    }

    /**
     * The new cap is kept even when no trimming is needed. Example: with seven entries and count
     * 3, the loop removes the last four, keeps the three newest and then persists. A count of 0 or
     * less empties the history.
     */
    public void setMaxHistoryCount(int count) {
        maxCount = count;
        if (history == null || history.size() <= maxCount) {
            return;
        }
        while (!history.isEmpty() && history.size() > count) {
            history.remove(history.size() - 1);
        }
        saveHistory(history);
    }

    /**
     * Stores the listener and also hands it to the adapter, which reads it when rows are next
     * bound.
     */
    public void setOnHistoryListener(HistoryListener listener) {
        historyListener = listener;
        if (adapter != null) {
            adapter.listener = listener;
        }
    }

    /**
     * 历史Adapter
     */
    public static final class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {

        /**
         * Copy of the view's history, replaced wholesale by replaceItems.
         */
        public final List<String> items = new ArrayList<>();
        public HistoryListener listener;

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.item_search_history, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            String text = items.get(position);
            holder.bindText(text);
            // A click handler is attached only when a listener is present at bind time.
            if (listener != null) {
                holder.container.setOnClickListener(v -> onItemClick(text, v));
            }
        }

        private void onItemClick(String text, View v) {
            listener.onHistorySelected(text);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Copies the given list rather than keeping it. Null or empty input just clears the rows,
         * and notifyDataSetChanged redraws the whole list.
         */
        public final void replaceItems(List<String> itemsList) {
            items.clear();
            if (itemsList != null && !itemsList.isEmpty()) {
                items.addAll(itemsList);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 历史点击监听
     */
    public interface HistoryListener {
        void onHistorySelected(String text);
    }

    /**
     * ItemViewHolder
     */
    public static final class HistoryViewHolder extends RecyclerView.ViewHolder {

        public final TextView textView;
        public final RelativeLayout container;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            // Both ids are looked up inside the row layout; the container is the tap target wired
            // in onBindViewHolder.
            textView = itemView.findViewById(ViewIds.tv_history_item);
            container = itemView.findViewById(ViewIds.history_item_container);
        }

        public void bindText(String text) {
            textView.setText(text);
        }
    }
}
