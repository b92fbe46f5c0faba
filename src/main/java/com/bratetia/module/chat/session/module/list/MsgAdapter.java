/*
 * Shows a conversation's messages in a RecyclerView, with one item view type per MsgViewHolderBase
 * subclass. getItemViewType asks MsgViewHolderFactory which holder class draws each message and
 * gives that class an index in holderTypes the first time it appears. onCreateViewHolder turns the
 * index back into a new holder by reflection, inflates the shared item layout and stores the
 * holder as a tag on the row view. onBindViewHolder reads that tag back and lets the holder bind
 * the message. Holders send long presses and failed-send clicks to the screen through the
 * eventListener they read from this adapter.
 */
package com.bratetia.module.chat.session.module.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.module.chat.R;
import com.bratetia.module.chat.session.viewholder.MsgViewHolderBase;
import com.bratetia.module.chat.session.viewholder.MsgViewHolderFactory;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.bratetia.module.chat.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话消息列表：每种 ViewHolder 类一个 viewType，每个列表项持有自己的 MsgViewHolderBase。
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, BaseViewHolder> {

    public interface ViewHolderEventListener {

        void onFailedBtnClick(IMMessage resendMessage);

        void onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item);
    }

    /**
     * The position in this list is the view type. Entries are only ever appended, so an index
     * already given to RecyclerView keeps pointing at the same class. For example, if a text
     * message is seen first and then an image, text gets 0 and image gets 1.
     */
    private final List<Class<? extends MsgViewHolderBase>> holderTypes = new ArrayList<>();
    private ViewHolderEventListener eventListener;

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
        super(recyclerView, data);
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage message = getItem(position);
        if (message == null) {
            return -1;
        }
        Class<? extends MsgViewHolderBase> type = MsgViewHolderFactory.getViewHolderByType(message);
        int index = holderTypes.indexOf(type);
        // This is the first message of a new holder class, so the class is appended and its index
        // is the last slot.
        if (index < 0) {
            holderTypes.add(type);
            index = holderTypes.size() - 1;
        }
        return index;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflate(R.layout.chat_message_item, parent);
        BaseViewHolder holder = new BaseViewHolder(view);
        try {
            // The holder class needs a public constructor that takes
            // BaseMultiItemFetchLoadAdapter, because getConstructor finds only public
            // constructors. A missing or failing constructor surfaces as an IllegalStateException.
            MsgViewHolderBase msgHolder = holderTypes.get(viewType)
                    .getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            msgHolder.inflate(holder);
            // The tag ties the holder to this row view. onBindViewHolder reads it back under the
            // same key, so the two keys must stay the same.
            view.setTag(R.id.message_item_content, msgHolder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no view holder for type " + viewType, e);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The holder created in onCreateViewHolder is reused for every bind of this row, and
        // isScrolling is always passed as false.
        MsgViewHolderBase msgHolder = (MsgViewHolderBase) holder.getConvertView().getTag(R.id.message_item_content);
        msgHolder.convert(holder, getItem(position), position, false);
    }

    /** 按 uuid 找到消息所在位置，没有时为 -1 */
    public int indexOf(IMMessage message) {
        // This is a linear scan that compares with isTheSame and returns the first match, so its
        // cost grows with the number of loaded messages.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isTheSame(message)) {
                return i;
            }
        }
        return -1;
    }
}
